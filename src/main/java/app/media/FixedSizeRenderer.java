package app.media;

/**
 * An off-screen (pbuffer) EGL surface of a fixed size, for a thread that only needs a current
 * context.
 */
public class FixedSizeRenderer extends EglSurfaceBase {

    public FixedSizeRenderer(EglCore core, int width, int height) {
        super(core);
        createPbufferSurface(width, height);
    }

    public void releaseSurface() {
        release();
    }
}
