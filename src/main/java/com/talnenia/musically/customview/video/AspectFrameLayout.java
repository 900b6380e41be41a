package com.talnenia.musically.customview.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a given width-to-height ratio, such as that of a camera preview: it
 * shrinks one side of the space offered so the ratio holds. Without a ratio it measures as a
 * plain FrameLayout.
 */
public class AspectFrameLayout extends FrameLayout {

    private double targetAspect = -1.0;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param aspectRatio width divided by height; must be positive
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0) {
            throw new IllegalArgumentException("aspect ratio must be positive");
        }
        if (targetAspect != aspectRatio) {
            targetAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (targetAspect > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);
            int horizPadding = getPaddingLeft() + getPaddingRight();
            int vertPadding = getPaddingTop() + getPaddingBottom();
            initialWidth -= horizPadding;
            initialHeight -= vertPadding;
            if (initialWidth > 0 && initialHeight > 0) {
                double viewAspectRatio = (double) initialWidth / initialHeight;
                double aspectDiff = targetAspect / viewAspectRatio - 1;
                if (Math.abs(aspectDiff) > 0.01) {
                    if (aspectDiff > 0) {
                        // Limited by the width: the height follows from it.
                        initialHeight = (int) (initialWidth / targetAspect);
                    } else {
                        // Limited by the height: the width follows from it.
                        initialWidth = (int) (initialHeight * targetAspect);
                    }
                    initialWidth += horizPadding;
                    initialHeight += vertPadding;
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
