/*
 * Pull-to-refresh container that records the x of each touch-down and stops intercepting once a
 * move drifts sideways past the system touch slop, so children keep horizontal gestures.
 */
package com.talnenia.musically.musuikit.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX;
    private int touchSlop;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // Leave horizontal drags to the children
                if (Math.abs(startX - x) > touchSlop) {
                    return false;
                }
                break;
        }
        // Vertical and small moves reach the standard refresh handling, e.g. with an 8 px slop a 5
        // px sideways drift is still intercepted.
        return super.onInterceptTouchEvent(ev);
    }
}
