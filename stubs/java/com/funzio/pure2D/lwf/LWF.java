// Stand-in for LWF's player: a() loads the native LWF library, which is absent here, so it answers false; an instance plays nothing.
package com.funzio.pure2D.lwf;

public class LWF {
    private final LWFData data;
    private int width;
    private int height;

    LWF(LWFData data) {
        this.data = data;
    }

    public static boolean a() {
        return false;
    }

    /** Fits the animation to the given size. */
    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
