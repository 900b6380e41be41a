/*
 * Wraps a native pixel read from a PBO behind a static method that is synchronized on the class,
 * so only one thread runs the native call at a time.
 */
package com.talnenia.musically.musmedia.graphic;

public class OpenGLESUtil {

    static {
        System.loadLibrary("mus_opengles_util");
    }

    private static native void Native_GetPixelFromPBO(int pbo, int x, int y, int w, int h,
                                                      int texture, int format);

    public static synchronized void getPixelsFromPbo(int pbo, int x, int y, int w, int h,
                                                     int texture, int format) {
        Native_GetPixelFromPBO(pbo, x, y, w, h, texture, format);
    }
}
