/*
 * Makes a darkened, blurred copy of a bitmap at the requested width and height, or returns null if
 * any step throws.
 */
package com.talnenia.musically.musuikit.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.media.FastBlur;

public class BitmapBlur {
    public static Bitmap createBlurredThumbnail(Bitmap source, int width, int height) {
        int w0 = source.getWidth();
        int h0 = source.getHeight();

        // Blurring works on a copy at 40% size; for example, 1080x1920 becomes 432x768.
        int scaledW = Math.round(w0 * 0.4f);
        int scaledH = Math.round(h0 * 0.4f);

        try {
            Bitmap blurred;
            blurred = FastBlur.fastBlur(Bitmap.createScaledBitmap(source, scaledW, scaledH, false), 5, true);
            Canvas canvas = new Canvas(blurred);
            // Paints black with alpha 0xA0, about 63% opacity, over the whole blurred image.
            canvas.drawColor(0xA0000000);
            // 放大到指定的宽高
            Bitmap scaled = Bitmap.createScaledBitmap(blurred, width, height, true);
            // createScaledBitmap can return its input unchanged when the size already matches, so
            // the blurred bitmap is recycled only when a new one was made.
            if (scaled != blurred) {
                blurred.recycle();
            }
            return scaled;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
