/*
 * Lets a finger slide along a row or column of children, pressing whichever child lies under it
 * and clicking that child on release. Small movements reach the children as usual. Once the finger
 * moves past the touch slop along the layout's axis, this layout intercepts the touch and maps its
 * position to a child index by splitting the measured size evenly. setCurrentChild marks one child
 * as selected and clears the previous one.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SlideLinearLayout extends LinearLayout {
    private final int touchSlop;
    private float downCoord;
    /**
     * -1 means no child; getChildAt returns null for it, so the null checks below skip it.
     */
    private int pressedIndex = -1;
    private int currentIndex = -1;

    public SlideLinearLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downCoord = getTouchCoord(event);
                break;

            case MotionEvent.ACTION_UP:
                // Cleared on up or cancel so that the next gesture measures from its own down
                // position.
                downCoord = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                downCoord = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = getTouchCoord(event) - downCoord;
                // Only the axis of the orientation counts; if the slop were 16 px, a 20 px slide
                // would start intercepting while a tap stays with the child.
                if (Math.abs(deltaX) > touchSlop) {
                    result = true;
                }

                break;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setPressedChild(getChildIndex(event));
                break;

            case MotionEvent.ACTION_UP:
                View view = getChildAt(getChildIndex(event));
                if (view != null) {
                    view.performClick();
                }
                break;
        }

        // Returns false for every event, reporting none as consumed.
        return false;
    }

    private float getTouchCoord(MotionEvent event) {
        return getOrientation() == HORIZONTAL ? event.getX() : event.getY();
    }

    private int getChildIndex(MotionEvent event) {
        int count = getChildCount();
        if (count == 0) {
            return -1;
        }
        int length;
        if (getOrientation() == HORIZONTAL) {
            // Assumes equal child sizes. A width of 300 with 3 children gives 100 per child, so x
            // 250 maps to index 2, x 350 clamps to 2, and x -150 clamps to 0.
            length = getMeasuredWidth() / count;
        } else {
            length = getMeasuredHeight() / count;
        }

        // Math.max keeps the divisor at least 1 when the size is smaller than the child count,
        // such as 0 before measuring.
        int index = ((int) getTouchCoord(event)) / Math.max(length, 1);
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }

        return index;
    }

    private void setPressedChild(int index) {
        // Only the previously pressed child is released, and only when the index changes.
        if (pressedIndex != index) {
            View view = getChildAt(pressedIndex);
            if (view != null) {
                view.setPressed(false);
            }
        }

        pressedIndex = index;
        View view = getChildAt(pressedIndex);
        if (view != null) {
            view.setPressed(true);
        }
    }

    public void setCurrentChild(int index) {
        if (currentIndex != index) {
            View view = getChildAt(currentIndex);
            if (view != null) {
                view.setPressed(false);
                view.setSelected(false);
            }
        }

        currentIndex = index;
        // Syncs pressedIndex so that the next slide releases the pressed state from the selected
        // child.
        pressedIndex = currentIndex;
        View view = getChildAt(currentIndex);
        if (view != null) {
            view.setPressed(false);
            view.setSelected(true);
        }
    }
}
