/*
 * Draws a circular play button over an image view. Layers are a background disc and an inner disc,
 * an optional 30 dp background bitmap in the center, and a gradient progress arc starting at the
 * top. On top sits a pause icon while in progress or, unless DefaultIconProvider is enabled, a
 * play icon. Callers drive it with a percentage through setProgress; reaching 100 resets it to
 * idle. Center, size and gradient come from onLayout, so drawing depends on layout having run.
 */
package com.talnenia.directly.wrapper.messagelist.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.wrapper.R;

import app.media.ContextHelper;
import app.media.DefaultIconProvider;
import app.media.ScreenUtils;

public class AudioPlayView extends AutoResizeDraweeView {

    private LinearGradient gradient;
    private int height = 0;
    private int width = 0;
    private int centerY = 0;
    private int centerX = 0;

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint bgPaint;
    private Paint bitmapPaint;
    private ProgressThread progressThread;
    private float progress = 0;
    private RectF arcRect;
    private boolean inProgress = false;
    private int bgResId = 0;
    private Bitmap bgBitmap;
    private Bitmap playBitmap;
    private Bitmap pauseBitmap;
    private long duration;

    /**
     * Gradient used when DefaultIconProvider is enabled; otherwise solidColors, whose two entries
     * are identical, give a flat arc.
     */
    private final static int[] gradientColorsA = {Color.parseColor("#9d32fa"), Color.parseColor("#468afb")};
    private final static int[] solidColors = {Color.parseColor("#0badff"), Color.parseColor("#0badff")};

    /**
     * Arc stroke width in px. The inner disc radius is half the width minus this, and the
     * background disc reaches ringOffset beyond it.
     */
    private final int strokeWidth = ScreenUtils.dpToPx(3);
    private final int ringOffset = ScreenUtils.dpToPx(2);

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resizeToView();
    }

    /**
     * Creates the paints once from the constructor; all sizes come later from onLayout.
     */
    private void resizeToView() {
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(ContextHelper.getColorCompat(getContext(), R.color.chat_white));

        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setStyle(Paint.Style.FILL);
        this.bgPaint.setColor(Color.parseColor("#e9eef3"));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    public void setBg(int resId) {
        bgResId = resId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerY = height / 2;
        centerX = width / 2;
        // Vertical gradient from y 0 to the view height, clamped beyond that range and rebuilt on every
        // layout.
        this.gradient = new LinearGradient(0, 0, 0, height, DefaultIconProvider.isEnabled() ? gradientColorsA : solidColors,
                null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layering: discs, background bitmap, arc, then icon on top.
        super.onDraw(canvas);
        drawRing(canvas);
        drawBgBitmap(canvas);
        drawProgressArc(canvas);
        drawPlayPauseIcon(canvas);
    }

    private void drawRing(Canvas canvas) {
        // Example: a 100 px wide view with a 3 px stroke and 2 px offset has center 50 and draws
        // radii 49 and 47.
        canvas.drawCircle(centerX, centerY, centerX - strokeWidth + ringOffset, bgPaint);
        canvas.drawCircle(centerX, centerY, centerX - strokeWidth, fillPaint);
    }

    private void drawBgBitmap(Canvas canvas) {
        // bgResId 0 means no background. The bitmap is decoded once, scaled to 30 dp square and
        // cached, so a later setBg does not replace a cached bitmap.
        if (bgResId > 0) {
            if (bgBitmap == null) {
                try {
                    bgBitmap = ((BitmapDrawable) getResources().getDrawable(bgResId)).getBitmap();
                } catch (Exception r) {
                    r.printStackTrace();
                } finally {
                    // Returning from finally skips the draw if decoding failed or the drawable is
                    // not a BitmapDrawable. bgBitmap stays null, so loading is tried again on the
                    // next draw.
                    if (bgBitmap == null) return;
                }

                int newWidth = ScreenUtils.dpToPx(30);
                int newHeight = ScreenUtils.dpToPx(30);

                int w = bgBitmap.getWidth();
                int h = bgBitmap.getHeight();
                Matrix m = new Matrix();
                // The x and y factors are separate. At 60 px for 30 dp, a 60x45 bitmap scales by
                // 1.0 and about 1.33.
                m.postScale((float) newWidth / w, (float) newHeight / h);
                bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, w, h, m, true);
            }

            int left = bgBitmap.getWidth() / 2;
            int top = bgBitmap.getHeight() / 2;
            Rect to = new Rect(centerX - left, centerY - top, centerX + left, centerY + top);
            Rect from = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
            canvas.drawBitmap(bgBitmap, from, to, bitmapPaint);
        }
    }

    private void drawProgressArc(Canvas canvas) {
        // Bounds are computed once, inset by half the stroke so the stroke stays inside the view.
        // They are not recomputed if the size changes later.
        if (arcRect == null) {
            arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        }

        // Progress is a percentage: 25 gives a 90 degree sweep clockwise from the top at -90
        // degrees.
        float sweepAngle = progress / 100 * 360;
        strokePaint.setShader(gradient);
        canvas.drawArc(arcRect, -90, sweepAngle, false, strokePaint);
    }


    private void drawPlayPauseIcon(Canvas canvas) {
        Bitmap bitmap = null;
        if (inProgress) {
            if (pauseBitmap == null) {
                pauseBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.chat_im_audio_voice_changer_pause)).getBitmap();
            }
            bitmap = pauseBitmap;
        } else {
            if (!DefaultIconProvider.isEnabled()) {
                if (playBitmap == null) {
                    playBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.chat_im_audio_voice_changer_play)).getBitmap();
                }
                bitmap = playBitmap;
            }
        }
        if (bitmap != null) {
            int left = bitmap.getWidth() / 2;
            int top = bitmap.getHeight() / 2;
            Rect to = new Rect(centerX - left, centerY - top, centerX + left, centerY + top);
            Rect from = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, from, to, bitmapPaint);
        }
    }

    public void setProgress(float progress) {
        // Only values strictly between 0 and 100 count as in progress. 150 clamps to 100, and
        // finishProgress then resets it to 0 before the posted redraw runs, so the next frame
        // shows an empty arc.
        if (progress > 0 && progress < 100) {
            this.inProgress = true;
        } else {
            this.inProgress = false;
        }
        if (progress > 100) progress = 100;
        if (progress < 0) progress = 0;
        this.progress = progress;
        // postInvalidate lets this be called from ProgressThread, off the UI thread.
        postInvalidate();
        if (this.progress >= 100) finishProgress();
    }

    private void finishProgress() {
        resetProgress();
        postInvalidate();
    }

    private void resetProgress() {
        progress = 0;
        inProgress = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running progress thread when the view leaves the window.
        if (inProgress && progressThread != null) {
            progressThread.cancel();
        }
    }

    /**
     * Every 100 ms it sends elapsed divided by totalDuration as a percentage, then adds 100 ms to
     * elapsed. With 2000 ms it sends 0, 5, 10 and so on up to 100, then 105, which setProgress
     * clamps, before the loop exits. cancel ends it sooner.
     */
    class ProgressThread extends Thread {
        private float elapsed;
        private long totalDuration;
        private float value;
        AudioPlayView view;
        private boolean stopped;

        public void cancel() {
            this.stopped = true;
        }

        public void run() {
            super.run();

            while (!stopped && value <= 100) {
                value = (elapsed / totalDuration) * 100;
                view.setProgress(value);
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                elapsed += 100;
            }
        }
    }
}
