// Stand-in for the absent native library MusCommon behind MusicallyNative (Robolectric shadow). Its package is
// instrumented (robolectric.properties), so System.loadLibrary is a no-op and the other native methods answer
// false/null; the key and signature calls answer plainly labelled stand-ins and compute nothing.
package stubshadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnenia.musically.common.jni.MusicallyNative")
public class ShadowMusicallyNative {
    static final String STAND_IN_KEY = "STAND-IN-CERT-KEY";
    static final String STAND_IN_SIGNATURE = "STAND-IN-SIGNATURE";

    @Implementation
    protected String getCertKey(Context context) {
        return STAND_IN_KEY;
    }

    @Implementation
    protected String requestSign(Context context, String[] arrays) {
        return STAND_IN_SIGNATURE;
    }

    @Implementation
    protected String socialSigning(Context context, String imei, String socialType, String socialId) {
        return STAND_IN_SIGNATURE;
    }
}
