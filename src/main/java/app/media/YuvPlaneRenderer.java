package app.media;

import java.nio.ByteBuffer;

/**
 * Hands frames on as I420: a Y plane of width x height, then U and V planes of a quarter of that
 * each (BT.601, video range; chroma from the top-left pixel of each 2x2 block).
 */
public class YuvPlaneRenderer extends PixelReader {

    private ByteBuffer[] planes;

    static int luma(int r, int g, int b) {
        return ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
    }

    static int chromaU(int r, int g, int b) {
        return ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
    }

    static int chromaV(int r, int g, int b) {
        return ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
    }

    public ByteBuffer[] renderPlanes(int textureId, boolean flip, int keepAlpha) {
        ByteBuffer rgba = readPixels(textureId, flip, keepAlpha);
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        if (planes == null || planes[0].capacity() != width * height
                || planes[1].capacity() != chromaWidth * chromaHeight) {
            planes = new ByteBuffer[]{
                    ByteBuffer.allocateDirect(width * height),
                    ByteBuffer.allocateDirect(chromaWidth * chromaHeight),
                    ByteBuffer.allocateDirect(chromaWidth * chromaHeight)};
        }
        ByteBuffer y = planes[0];
        ByteBuffer u = planes[1];
        ByteBuffer v = planes[2];
        y.clear();
        u.clear();
        v.clear();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int index = (row * width + col) * 4;
                int r = rgba.get(index) & 0xff;
                int g = rgba.get(index + 1) & 0xff;
                int b = rgba.get(index + 2) & 0xff;
                y.put((byte) luma(r, g, b));
                if ((row & 1) == 0 && (col & 1) == 0 && row / 2 < chromaHeight && col / 2 < chromaWidth) {
                    u.put((byte) chromaU(r, g, b));
                    v.put((byte) chromaV(r, g, b));
                }
            }
        }
        y.rewind();
        u.rewind();
        v.rewind();
        return planes;
    }

    /**
     * The planes handed out by renderPlanes are overwritten by the next read.
     */
    public void unmapPlanes() {
        if (planes != null) {
            for (ByteBuffer plane : planes) {
                plane.clear();
            }
        }
    }

    public void releasePlanes() {
        release();
        planes = null;
    }
}
