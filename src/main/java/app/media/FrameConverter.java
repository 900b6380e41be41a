package app.media;

/**
 * NV21 camera frames: cropping the centre of a frame and turning it into ARGB pixels.
 */
public class FrameConverter {

    /**
     * Converts an NV21 frame of the given size into opaque ARGB pixels.
     */
    public static void convert(byte[] nv21, int[] argb, int width, int height) {
        final int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvIndex = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                int uvOffset = uvIndex + (i & ~1);
                int v = (0xff & nv21[uvOffset]) - 128;
                int u = (0xff & nv21[uvOffset + 1]) - 128;

                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);

                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }

    /**
     * Holds the cropped NV21 frame of a fixed size, reused for every frame.
     */
    public static class CropBuffer {
        private final int width;
        private final int height;
        private byte[] buffer;

        public CropBuffer(int width, int height) {
            this.width = width;
            this.height = height;
            this.buffer = new byte[width * height * 3 / 2];
        }

        public byte[] getBuffer() {
            return buffer;
        }

        /**
         * Copies the centre of the source frame into the buffer, then runs onCropped. The offsets
         * are even so the chroma pairs stay aligned.
         */
        public void crop(byte[] nv21, int srcWidth, int srcHeight, Runnable onCropped) {
            if (buffer == null) {
                return;
            }
            int cropWidth = Math.min(width, srcWidth);
            int cropHeight = Math.min(height, srcHeight);
            int left = ((srcWidth - cropWidth) / 2) & ~1;
            int top = ((srcHeight - cropHeight) / 2) & ~1;

            for (int row = 0; row < cropHeight; row++) {
                System.arraycopy(nv21, (top + row) * srcWidth + left, buffer, row * width, cropWidth);
            }
            int srcUv = srcWidth * srcHeight;
            int dstUv = width * height;
            for (int row = 0; row < cropHeight / 2; row++) {
                System.arraycopy(nv21, srcUv + (top / 2 + row) * srcWidth + left, buffer, dstUv + row * width, cropWidth);
            }

            if (onCropped != null) {
                onCropped.run();
            }
        }

        public void release() {
            buffer = null;
        }
    }
}
