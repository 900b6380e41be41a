package app.media;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding for textures. outSize receives the content size (after the options' scale);
 * the returned bitmap is that size, or the next power-of-two size with the content at its top
 * left when the options ask for scaling (GL without non-power-of-two textures).
 */
public class TextureUtils {
    private static final String TAG = "TextureUtils";

    protected TextureUtils() {
    }

    public static boolean isPowerOfTwo(int value) {
        return value > 0 && (value & (value - 1)) == 0;
    }

    /**
     * The smallest power of two not below value, e.g. 100 gives 128 and 128 gives 128.
     */
    public static int nextPowerOfTwo(int value) {
        int result = 1;
        while (result < value) {
            result <<= 1;
        }
        return result;
    }

    public static Bitmap loadBitmap(Resources resources, int resId, BitmapOptions options, int[] outSize) {
        if (options == null) {
            options = BitmapOptions.createDefault();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        return prepare(bitmap, options, outSize);
    }

    public static Bitmap loadBitmap(AssetManager assets, String assetPath, BitmapOptions options, int[] outSize) {
        if (options == null) {
            options = BitmapOptions.createDefault();
        }
        InputStream in = null;
        try {
            in = assets.open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return prepare(bitmap, options, outSize);
        } catch (IOException e) {
            Log.e(TAG, "Failed to load " + assetPath, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap prepare(Bitmap bitmap, BitmapOptions options, int[] outSize) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * options.scaleX));
        int height = Math.max(1, Math.round(bitmap.getHeight() * options.scaleY));
        if (outSize != null && outSize.length >= 2) {
            outSize[0] = width;
            outSize[1] = height;
        }

        int textureWidth = options.scalingEnabled ? nextPowerOfTwo(width) : width;
        int textureHeight = options.scalingEnabled ? nextPowerOfTwo(height) : height;
        if (textureWidth == bitmap.getWidth() && textureHeight == bitmap.getHeight()
                && width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }

        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(textureWidth, textureHeight, config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();
        return result;
    }
}
