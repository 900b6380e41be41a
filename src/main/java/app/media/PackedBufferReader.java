package app.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Hands frames on as packed YUVA, 4 bytes a pixel (BT.601, video range).
 */
public class PackedBufferReader extends PixelReader {

    private ByteBuffer packed;

    public ByteBuffer renderToBuffer(int textureId, boolean flip, int keepAlpha) {
        ByteBuffer rgba = readPixels(textureId, flip, keepAlpha);
        if (packed == null || packed.capacity() != rgba.capacity()) {
            packed = ByteBuffer.allocateDirect(rgba.capacity()).order(ByteOrder.nativeOrder());
        }
        packed.clear();
        int count = width * height;
        for (int i = 0; i < count; i++) {
            int r = rgba.get() & 0xff;
            int g = rgba.get() & 0xff;
            int b = rgba.get() & 0xff;
            int a = rgba.get() & 0xff;
            packed.put((byte) YuvPlaneRenderer.luma(r, g, b));
            packed.put((byte) YuvPlaneRenderer.chromaU(r, g, b));
            packed.put((byte) YuvPlaneRenderer.chromaV(r, g, b));
            packed.put((byte) a);
        }
        packed.rewind();
        return packed;
    }

    /**
     * The buffer handed out by renderToBuffer is overwritten by the next read.
     */
    public void unmapBuffer() {
        if (packed != null) {
            packed.clear();
        }
    }

    @Override
    public void release() {
        super.release();
        packed = null;
    }
}
