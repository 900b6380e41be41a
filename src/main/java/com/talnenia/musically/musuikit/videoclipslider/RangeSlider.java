package com.talnenia.musically.musuikit.videoclipslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Picks a part of a strip (such as a video's frames) with two thumbs. Positions are given in
 * percent of the strip, 0 to 100. The thumbs are kept at least the minimum interval (in pixels)
 * apart; when a drag pushes them together the MinIntervalListener hears the left position.
 * The strip outside the chosen part is dimmed.
 */
public class RangeSlider extends FrameLayout {

    public interface RangeChangeListener {
        void onRangeChanged(RangeSlider slider, int start, int end, boolean fromUser);
    }

    public interface MinIntervalListener {
        void onMinIntervalChanged(int leftPos);
    }

    private static final int THUMB_WIDTH_DP = 12;
    private static final int THUMB_COLOR = 0xFFFFFFFF;
    private static final int MASK_COLOR = 0x99000000;

    private final View leftThumb;
    private final View rightThumb;
    private final Paint maskPaint = new Paint();
    private final int thumbWidth;

    private int minInterval;
    private View draggedThumb;
    private float lastTouchX;

    private RangeChangeListener rangeChangeListener;
    private MinIntervalListener minIntervalListener;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        thumbWidth = Math.round(THUMB_WIDTH_DP * getResources().getDisplayMetrics().density);
        maskPaint.setColor(MASK_COLOR);
        leftThumb = createThumb(context);
        rightThumb = createThumb(context);
        addView(leftThumb, new LayoutParams(thumbWidth, LayoutParams.MATCH_PARENT));
        addView(rightThumb, new LayoutParams(thumbWidth, LayoutParams.MATCH_PARENT));
    }

    private View createThumb(Context context) {
        View thumb = new View(context);
        thumb.setBackgroundColor(THUMB_COLOR);
        return thumb;
    }

    public void setRangeChangeListener(RangeChangeListener listener) {
        rangeChangeListener = listener;
    }

    public void setMinIntervalListener(MinIntervalListener listener) {
        minIntervalListener = listener;
    }

    /**
     * @param minInterval the smallest distance between the thumbs, in pixels
     */
    public void setMinInterval(int minInterval) {
        this.minInterval = Math.max(0, minInterval);
    }

    public View getRightThumb() {
        return rightThumb;
    }

    /**
     * Moves a thumb to the given position in percent and reports the new range.
     */
    public void setThumbInterval(View thumb, int percent) {
        int x = Math.round(travel() * Math.max(0, Math.min(100, percent)) / 100f);
        moveThumb(thumb, x, false);
    }

    /** How far a thumb can move. */
    private int travel() {
        return Math.max(0, getWidth() - thumbWidth);
    }

    private int positionOf(View thumb) {
        int travel = travel();
        return travel == 0 ? 0 : Math.round(thumb.getTranslationX() * 100f / travel);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int oldTravel = Math.max(0, oldw - thumbWidth);
        if (oldw == 0 || oldTravel == 0) {
            // The range starts as the whole strip.
            leftThumb.setTranslationX(0);
            rightThumb.setTranslationX(travel());
        } else if (w != oldw) {
            // Keep the thumbs at the same percentages of the strip.
            float scale = travel() / (float) oldTravel;
            leftThumb.setTranslationX(leftThumb.getTranslationX() * scale);
            rightThumb.setTranslationX(rightThumb.getTranslationX() * scale);
            invalidate();
        }
    }

    private void moveThumb(View thumb, float x, boolean fromUser) {
        boolean atMinInterval = false;
        if (thumb == leftThumb) {
            float max = rightThumb.getTranslationX() - minInterval;
            if (x >= max) {
                x = max;
                atMinInterval = true;
            }
            leftThumb.setTranslationX(Math.max(0, x));
        } else {
            float min = leftThumb.getTranslationX() + minInterval;
            if (x <= min) {
                x = min;
                atMinInterval = true;
            }
            rightThumb.setTranslationX(Math.min(travel(), x));
        }
        invalidate();
        if (atMinInterval && fromUser && minIntervalListener != null) {
            minIntervalListener.onMinIntervalChanged(positionOf(leftThumb));
        }
        if (rangeChangeListener != null) {
            rangeChangeListener.onRangeChanged(this, positionOf(leftThumb), positionOf(rightThumb), fromUser);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float leftCenter = leftThumb.getTranslationX() + thumbWidth / 2f;
                float rightCenter = rightThumb.getTranslationX() + thumbWidth / 2f;
                draggedThumb = Math.abs(x - leftCenter) <= Math.abs(x - rightCenter) ? leftThumb : rightThumb;
                lastTouchX = x;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb != null) {
                    float dx = event.getX() - lastTouchX;
                    lastTouchX = event.getX();
                    moveThumb(draggedThumb, draggedThumb.getTranslationX() + dx, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedThumb = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float left = leftThumb.getTranslationX();
        float right = rightThumb.getTranslationX() + thumbWidth;
        canvas.drawRect(0, 0, left, getHeight(), maskPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), maskPaint);
        super.dispatchDraw(canvas);
    }
}
