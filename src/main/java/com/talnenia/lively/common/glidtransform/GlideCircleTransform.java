/*
 * Glide transformation that crops an image to a centered square and paints it as a circle. It can
 * add a stroked ring whose width is given in dp and converted to pixels with the system density.
 * The border settings feed both the drawing and getId, so bordered variants are cached apart from
 * plain ones.
 */
package com.talnenia.lively.common.glidtransform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;

    public GlideCircleTransform(Context context) {
        super(context);
    }

    public GlideCircleTransform(Context context, int borderWidth_, int borderColor) {
        super(context);
        borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth_;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Shrinks the square by half the border width. For a 200x100 bitmap with a 2 dp border at
        // density 2 (4 px), newSize is 98, x is 51 and y is 1. Without a border the width is 0 and
        // the square is the shorter side.
        int newSize = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        int x = (source.getWidth() - newSize) / 2;
        int y = (source.getHeight() - newSize) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, newSize, newSize);

        // Reuses a pooled bitmap of the needed size when one is available, otherwise allocates a
        // new one.
        Bitmap result = pool.get(newSize, newSize, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = newSize / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderPaint != null) {
            // The stroke is centered on its radius, so pulling it in by half the width keeps the
            // ring inside the bitmap: r 49 and width 4 give radius 47.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }

        return result;
    }

    @Override
    public String getId() {
        return borderPaint == null ? getClass().getName()
                : getClass().getName() + ".border" + borderWidth + "." + borderPaint.getColor();
    }
}
