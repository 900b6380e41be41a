/*
 * Loads the mus_naitve_graphic native library and exposes its init, release and output-pixel read
 * calls.
 */
package com.talnenia.musically.musmedia.graphic;

import java.nio.ByteBuffer;

public class MusNativeGraphic {

    static {
        System.loadLibrary("mus_naitve_graphic");
    }

    public native boolean init();

    public native void release();

    public native void getOutputPixels(ByteBuffer ruffer, int x, int y, int w);

}
