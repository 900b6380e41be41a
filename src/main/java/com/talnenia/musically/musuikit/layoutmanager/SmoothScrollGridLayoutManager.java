/*
 * Grid layout manager whose smooth scroll picks between two scroller speeds, based on how far down
 * the list the visible items reach. It also keeps NpaGridLayoutManager's lack of predictive
 * animations.
 */
package com.talnenia.musically.musuikit.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SmoothScrollGridLayoutManager extends NpaGridLayoutManager {

    public SmoothScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SmoothScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SmoothScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller;
        // Reads the RecyclerView's current manager. If that manager is not a GridLayoutManager,
        // spanSize stays 0 and the fast scroller is used.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int spanSize = 0;
        if (layoutManager instanceof GridLayoutManager) {
            // Despite the name, this is the adapter position of the last visible item, or -1 when
            // none is visible, which also falls below 50.
            spanSize = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Below 50 the 0.1f scroller is used. At 50 or more, calculateTimeForScrolling(dx) is used instead, and it always
        // passes 1500 to super whatever dx is.
        if (spanSize < 50) {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 0.1f;
                }
            };
        } else {
            // Each step is timed as if it covered 1500 px, so step duration no longer depends on
            // distance. A last visible position of 80 lands here, while 30 uses the 0.1f scroller.
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int calculateTimeForScrolling(int dx) {
                    return super.calculateTimeForScrolling(1500);
                }
            };
        }
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
