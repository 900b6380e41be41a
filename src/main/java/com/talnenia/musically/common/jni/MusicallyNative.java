/*
 * Loads the MusCommon native library once, when the class is first used, and calls its native
 * methods through a single eagerly created shared instance.
 */
package com.talnenia.musically.common.jni;

import android.content.Context;

/**
 * 管理jni层方法的类
 *
 */
public class MusicallyNative {

    static {
        // loadLibrary runs during class initialization; if the library cannot be found it throws
        // UnsatisfiedLinkError and the class fails to load.
        System.loadLibrary("MusCommon");
    }

    private static MusicallyNative sInstance = new MusicallyNative();

    public static MusicallyNative getInstance() {
        return sInstance;
    }


    public native boolean init(Context context);

    public native boolean CheckEnvironment();

    public native String getCertKey(Context context);

    public native String requestSign(Context context, String[] arrays);

    /**
     * 第三方登录签名
     */
    public native String socialSigning(Context context, String imei, String socialType, String socialId);


}
