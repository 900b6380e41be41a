package app.media;

import android.view.Surface;

/**
 * An EGL window surface on an encoder's input Surface, with its own recordable GLES 2 context.
 * Frames drawn while it is current reach the encoder when swapBuffers is called, stamped with the
 * last presentation time set.
 */
class InputSurface {
    private Surface surface;
    private EglCore eglCore;
    private EglSurfaceBase eglSurface;

    InputSurface(Surface surface) {
        if (surface == null) {
            throw new NullPointerException();
        }
        this.surface = surface;
        eglCore = new EglCore(null, 1);
        eglSurface = new EglSurfaceBase(eglCore);
        eglSurface.createWindowSurface(surface);
    }

    void makeCurrent() {
        eglSurface.makeCurrent();
    }

    boolean swapBuffers() {
        return eglSurface.swapBuffers();
    }

    /**
     * @param nsecs timestamp in nanoseconds
     */
    void setPresentationTime(long nsecs) {
        eglSurface.setPresentationTime(nsecs);
    }

    /**
     * Releases the EGL surface and context, and the Surface, which belongs to the encoder.
     */
    void release() {
        eglSurface.release();
        eglCore.release();
        surface.release();
        surface = null;
    }
}
