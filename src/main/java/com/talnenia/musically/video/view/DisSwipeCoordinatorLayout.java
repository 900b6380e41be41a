/*
 * A CoordinatorLayout whose touch handling can be switched on or off as a whole.
 */
package com.talnenia.musically.video.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisSwipeCoordinatorLayout extends CoordinatorLayout {

    /**
     * Defaults to false, so the layout neither intercepts nor handles touches until
     * setCanScroll(true) is called.
     */
    private boolean canScroll;

    public DisSwipeCoordinatorLayout(Context context) {
        super(context);
    }

    public DisSwipeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When touches are disabled, interception returns false, so child views still receive the
        // events.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }
}
