package app.media;

import java.nio.ByteBuffer;

/**
 * Hands frames on as RGBA pixels, 4 bytes a pixel.
 */
public class RgbaRenderer extends PixelReader {

    private ByteBuffer mapped;

    public ByteBuffer renderToBuffer(int textureId, boolean flip, int keepAlpha) {
        mapped = readPixels(textureId, flip, keepAlpha);
        return mapped;
    }

    /**
     * The buffer handed out by renderToBuffer is overwritten by the next read.
     */
    public void unmapPixels() {
        mapped = null;
    }
}
