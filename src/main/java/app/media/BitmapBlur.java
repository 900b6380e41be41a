/*
 * Makes a blurred, tinted copy of a bitmap: it shrinks the source to 40%, blurs it, paints an
 * overlay colour over it and scales the result to the requested size. The shorter overloads fill
 * in a fixed overlay colour and the default radius of 5.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapBlur {
    private static int defaultRadius = 5;

    public static Bitmap blur(Bitmap sourceBitmap, int resultWidth, int resultHeight) {
        return blur(sourceBitmap, resultWidth, resultHeight, -1610612736);
    }

    public static Bitmap blur(Bitmap sourceBitmap, int resultWidth, int resultHeight, int overlayColor) {
        return blur(sourceBitmap, resultWidth, resultHeight, overlayColor, defaultRadius);
    }

    public static Bitmap blur(Bitmap sourceBitmap, int resultWidth, int resultHeight, int overlayColor, int blurRadius) {
        if (sourceBitmap == null) {
            throw new IllegalArgumentException("sourceBitmap can't be null");
        }
        // For example, 1000 by 500 becomes 400 by 200. A 1-pixel side rounds to 0, so
        // createScaledBitmap throws and the method returns null.
        int width = Math.round(sourceBitmap.getWidth() * 0.4f);
        int height = Math.round(sourceBitmap.getHeight() * 0.4f);
        Bitmap result;
        try {
            Bitmap blurBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false);
            Bitmap blurBitmap2 = FastBlur.fastBlur(blurBitmap, blurRadius, true);
            // drawColor blends the overlay over the blurred pixels in place.
            new Canvas(blurBitmap2).drawColor(overlayColor);
            result = Bitmap.createScaledBitmap(blurBitmap2, resultWidth, resultHeight, true);
            // createScaledBitmap can return its input when the size already matches, so the
            // blurred bitmap is recycled only when a new one came back.
            if (result != blurBitmap2) {
                blurBitmap2.recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
