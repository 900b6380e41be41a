package app.media;

import android.view.Surface;

/**
 * An EGL window surface over an Android Surface (such as an encoder's input surface).
 */
public class SurfaceRenderer extends EglSurfaceBase {

    private Surface surface;
    private final boolean releaseSurface;

    /**
     * @param releaseSurface whether releaseWithSurface() also releases the Surface
     */
    public SurfaceRenderer(EglCore core, Surface surface, boolean releaseSurface) {
        super(core);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    /**
     * Makes the window surface again on another EglCore; the old EGL surface must have been
     * released first.
     */
    public void setContext(EglCore newCore) {
        if (surface == null) {
            throw new IllegalStateException("surface already released");
        }
        core = newCore;
        createWindowSurface(surface);
    }

    /**
     * Releases the EGL surface and, when asked at construction, the Surface; after this the
     * object cannot be used again.
     */
    public void releaseWithSurface() {
        release();
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            surface = null;
        }
    }
}
