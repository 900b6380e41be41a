package app.media;

/**
 * Reads the filter stage's frames back on the render thread itself and hands them to its
 * listener, in the layout its reader type names. The reader is set up on the first frame and
 * again whenever the sizes change.
 */
public class SecondaryFilter extends SurfaceDataReader {

    private int clipWidth;
    private int clipHeight;
    private int frameWidth;
    private int frameHeight;

    public SecondaryFilter(int readerType) {
        super(readerType);
    }

    @Override
    public void onFrameAvailable(int textureId, int clipWidth, int clipHeight, int frameWidth,
                                 int frameHeight, boolean doMirror, boolean doSwizzle,
                                 boolean doSecondPass, boolean forceJavaReader) {
        if (started && (clipWidth != this.clipWidth || clipHeight != this.clipHeight
                || frameWidth != this.frameWidth || frameHeight != this.frameHeight)) {
            PreviewFrameListener current = listener;
            super.stop();
            setListener(current);
        }
        if (!started) {
            this.clipWidth = clipWidth;
            this.clipHeight = clipHeight;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            start(clipWidth, clipHeight, frameWidth, frameHeight);
            started = true;
        }
        super.onFrameAvailable(textureId, clipWidth, clipHeight, frameWidth, frameHeight, doMirror,
                doSwizzle, doSecondPass, forceJavaReader);
    }

    public void release() {
        stop();
    }
}
