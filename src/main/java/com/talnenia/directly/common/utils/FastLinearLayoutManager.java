/*
 * LinearLayoutManager whose smooth scrolls run faster than the default. Each
 * smoothScrollToPosition call builds a new LinearSmoothScroller with a shorter time per pixel,
 * targets the requested adapter position and starts it through the layout manager.
 */
package com.talnenia.directly.common.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * Custom linear layout manager to speed up smooth scrolling
 *
 */

public class FastLinearLayoutManager extends LinearLayoutManager {

    public FastLinearLayoutManager(Context context) {
        super(context);
    }

    public FastLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FastLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. The stock scroller uses 25f / densityDpi, so 10f scrolls
                // 2.5 times faster; at 480 dpi this gives 10 / 480 ≈ 0.021 ms per pixel.
                final float speed = 10f / displayMetrics.densityDpi;
                return speed;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
