/*
 * Draws a bitmap decoded from a raw resource as the view's background. The resource comes from the
 * HeadBackgroundView styleable and defaults to bg_transparent. Decoding is lazy: onDraw calls
 * loadBackground while loaded is false, and recycleBitmap frees the bitmap and clears the flag so
 * that the next draw decodes it again. decodeBackground first reads only the image size, chooses a
 * sample size against the stored screen size, then decodes the image in RGB_565.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.R;

import app.media.FileHelper;
import app.media.ScreenUtils;

import java.io.InputStream;

public class HeadBackgroundView extends View {

    private Bitmap bitmap = null;
    private Rect bounds = null;

    /**
     * Set to true after any decode attempt, including a failed one, so a failing resource is not
     * decoded again on every draw. Only recycleBitmap resets it.
     */
    private boolean loaded = false;

    private int backgroundResId = R.drawable.bg_transparent;

    public HeadBackgroundView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public HeadBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HeadBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, com.talnenia.musically.musuikit.R.styleable.HeadBackgroundView);

        // Reads index 0, the first attribute of the styleable. With no attrs or no value, the
        // default resource stays.
        backgroundResId = typedArray.getResourceId(0, backgroundResId);

        typedArray.recycle();
    }

    public void loadBackground() {
        try {
            bitmap = decodeBackground(backgroundResId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        loaded = true;
    }

    /**
     * Frees the decoded bitmap. The next draw decodes it again.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        loaded = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            loadBackground();
        }
        if (bitmap != null) {
            if (bounds == null) {
                // The rect covers the full width and 110% of the height, so a 200 px tall view
                // gives a 220 px rect. It serves as both source and destination, so the bitmap is
                // drawn 1:1 from its top-left corner with no scaling. The rect is reused on later
                // draws instead of allocating a new one.
                bounds = new Rect(0, 0, getWidth(), (int) (getHeight() * 1.1));
            } else {
                bounds.set(0, 0, getWidth(), (int) (getHeight() * 1.1));
            }
            canvas.drawBitmap(bitmap, bounds, bounds, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Divides the shorter image side by the matching requested side and rounds the result. For a
     * 1080x1920 image with a 540x960 request, width is not greater than height, so the result is
     * round(1080/540) = 2. For 1000x500 against 800x1200, width exceeds 800, so the height branch
     * gives round(500/1200) = 0, which is raised to 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight && reqHeight != 0 || width > reqWidth && reqWidth != 0) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return (inSampleSize >= 1) ? inSampleSize : 1;
    }

    public Bitmap decodeBackground(int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels. That stream
        // is consumed, so the resource is opened a second time for the real decode.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = getContext().getResources().openRawResource(resId);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            FileHelper.closeQuietly(boundsStream);
        }

        int width = ScreenUtils.getStoredScreenWidth();
        int height = ScreenUtils.getStoredScreenHeight();
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        InputStream stream = getContext().getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            FileHelper.closeQuietly(stream);
        }
    }
}
