package com.talnenia.musically.musuikit.blurringview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.media.FastBlur;

/**
 * Draws a blurred copy of the part of another view that lies under it. The copy is taken at a
 * reduced size, blurred, and scaled back up on each draw; call invalidate after the blurred view
 * changes.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE_FACTOR = 8;
    private static final int BLUR_RADIUS = 8;

    private View blurredView;
    private Bitmap bitmapToBlur;
    private Canvas blurringCanvas;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int scaledWidth = Math.max(1, getWidth() / DOWNSAMPLE_FACTOR);
        int scaledHeight = Math.max(1, getHeight() / DOWNSAMPLE_FACTOR);
        if (bitmapToBlur == null || bitmapToBlur.getWidth() != scaledWidth
                || bitmapToBlur.getHeight() != scaledHeight) {
            bitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            blurringCanvas = new Canvas(bitmapToBlur);
        }
        bitmapToBlur.eraseColor(0);

        // Draws the blurred view shifted so that the part under this view lands at the origin.
        blurringCanvas.save();
        blurringCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
        blurringCanvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
        blurredView.draw(blurringCanvas);
        blurringCanvas.restore();

        Bitmap blurred = FastBlur.fastBlur(bitmapToBlur, BLUR_RADIUS, true);
        if (blurred == null) {
            return;
        }
        canvas.save();
        canvas.scale(DOWNSAMPLE_FACTOR, DOWNSAMPLE_FACTOR);
        canvas.drawBitmap(blurred, 0, 0, null);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmapToBlur != null) {
            bitmapToBlur.recycle();
            bitmapToBlur = null;
            blurringCanvas = null;
        }
    }
}
