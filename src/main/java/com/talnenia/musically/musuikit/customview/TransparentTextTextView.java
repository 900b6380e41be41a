package com.talnenia.musically.musuikit.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is cut out of its background: the background is drawn, and the glyphs
 * punch holes into it, so what lies behind the view shows through the letters. Without a
 * background it draws as a plain TextView.
 */
public class TransparentTextTextView extends TextView {

    private static final Xfermode CUT_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /** The background, kept here so the view itself draws none under the cut-out. */
    private Drawable cutBackground;

    private Bitmap bitmap;

    private Canvas bitmapCanvas;

    public TransparentTextTextView(Context context) {
        super(context);
    }

    public TransparentTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentTextTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        cutBackground = background;
        super.setBackgroundDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (cutBackground == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(0);
        cutBackground.setBounds(0, 0, width, height);
        cutBackground.draw(bitmapCanvas);

        TextPaint paint = getPaint();
        Xfermode oldMode = paint.getXfermode();
        paint.setXfermode(CUT_OUT);
        super.onDraw(bitmapCanvas);
        paint.setXfermode(oldMode);

        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
