/*
 * Builds two 64x64 textures once, at class load, as direct buffers of 16384 bytes. One holds
 * sixteen 16x16 colour patches from the palette, and the other holds four 32x32 quadrants of
 * checkerboards. Every pixel is stored as blue, green, red, alpha, with the colour channels
 * premultiplied by alpha.
 */
package com.talnenia.musically.activity.gles;

import java.nio.ByteBuffer;

/**
 * Procedurally generated 64x64 RGBA texture data.
 */
public class GeneratedTexture {
    /**
     * createPaletteBuffer reads this during static initialisation, so it must stay declared above
     * paletteBuffer, or it would still be null there; each index is a patch number, row-major
     * across the 4x4 grid.
     */
    private static final int[] palette = new int[]{
            0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFF00FF,
            0xFFFFFFFF, 0x400000FF, 0x4000FF00, 0xFF00FFFF,
            0xFFFF00FF, 0x0000FF00, 0x800000FF, 0xFF000000,
            0xFFFFFF00, 0xFFFF00FF, 0xFFFFFF00, 0xFFFF0000
    };
    private static final ByteBuffer paletteBuffer = createPaletteBuffer();
    private static final ByteBuffer checkerBuffer = createCheckerBuffer();

    private static ByteBuffer createPaletteBuffer() {
        byte[] array = new byte[16384];    // 64 x 64 x RGBA
        final int patchWidth = 16;
        final int patchHeight = 16;
        final int patchWidthCount = 4;
        final int imgWidth = patchWidth * patchWidthCount;

        for (int i = 0; i < array.length; i += 4) {
            // output RGB is computed from alpha
            int colorIdx = i / 4;

            // Example: byte 4100 is pixel 1025, at row 16, column 1, so patch column 0, patch row
            // 1, patch number 4.
            int rowIdx = colorIdx / imgWidth;
            int colIdx = colorIdx % imgWidth;
            int patchColIdx = colIdx / patchWidth;
            int patchRowIdx = rowIdx / patchHeight;
            int patchNum = patchRowIdx * patchWidthCount + patchColIdx;

            int pixelRGB = palette[patchNum];
            // The first and last pixels are forced to opaque white whatever their patch colour.
            if (i == 0)
                pixelRGB = 0xFFFFFFFF;
            else if (i == array.length - 4)
                pixelRGB = 0xFFFFFFFF;

            int red = (pixelRGB >> 16) & 0xff;
            int green = (pixelRGB >> 8) & 0xff;
            int blue = (pixelRGB) & 0xff;
            int alpha = (pixelRGB >> 24) & 0xff;

            // Premultiply: 0x400000FF has alpha 64, factor about 0.251, so blue 255 becomes 64 and
            // the bytes are 64, 0, 0, 64.
            float multFactor = alpha / 255.0f;

            array[i] = (byte) (blue * multFactor);
            array[i + 1] = (byte) (green * multFactor);
            array[i + 2] = (byte) (red * multFactor);
            array[i + 3] = (byte) (alpha);
        }

        ByteBuffer buf = ByteBuffer.allocateDirect(array.length);
        buf.put(array);
        // Rewinds after put so readers start from the first pixel.
        buf.position(0);
        return buf;
    }

    public enum Image {
        COARSE,
        FINE
    }

    private static void fillChecker(byte[] array, int x0, int y0, int xend, int yend, int colorEven, int colorOdd, int squareSize) {
        for (int y = y0; y < yend; y++) {
            // Byte offset of the pixel at (x0, y) with a fixed stride of 64 pixels times 4 bytes;
            // xend and yend are exclusive.
            int idx = y * 64 * 4 + x0 * 4;
            for (int x = x0; x < xend; x++) {

                // output RGB is computed from alpha
                int pixelRGB = 0;
                // squareSize is a single bit, so colours alternate every squareSize pixels: with
                // 4, x=5 and y=1 give 5^1=4, which selects colorOdd.
                if (((x ^ y) & squareSize) == 0) {
                    pixelRGB = colorEven;
                } else {
                    pixelRGB = colorOdd;
                }
                int red = (pixelRGB >> 16) & 0xff;
                int green = (pixelRGB >> 8) & 0xff;
                int blue = (pixelRGB) & 0xff;
                int alpha = (pixelRGB >> 24) & 0xff;

                float multFactor = alpha / 255.0f;

                array[idx++] = (byte) (blue * multFactor);
                array[idx++] = (byte) (green * multFactor);
                array[idx++] = (byte) (red * multFactor);
                array[idx++] = (byte) (alpha);
            }
        }
    }

    private static ByteBuffer createCheckerBuffer() {
        byte[] array = new byte[16384];    // 64 x 64 x RGBA

        // The four calls cover the four non-overlapping 32x32 quadrants, so every pixel is
        // written, using square sizes 1, 2, 4 and 8.
        fillChecker(array, 0, 0, 32, 32, 0xFF0000FF, 0xFFFF0000, 1);
        fillChecker(array, 32, 32, 64, 64, 0xFF0000FF, 0xFF00FF00, 2);
        fillChecker(array, 0, 32, 32, 64, 0xFFFF0000, 0xFF00FF00, 4);
        fillChecker(array, 32, 0, 64, 32, 0xFFFFFFFF, 0xFF000000, 8);

        ByteBuffer buf = ByteBuffer.allocateDirect(array.length);
        buf.put(array);
        buf.position(0);
        return buf;
    }
}
