/*
 * Staggered grid layout manager whose smooth scroll chooses its scroller from the furthest visible
 * position across all spans, using the same 50-position threshold as the grid variant. The choice
 * reads the RecyclerView's own layout manager, and if that is not a StaggeredGridLayoutManager the
 * call does nothing and no scroll starts.
 */
package com.talnenia.musically.musuikit.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SmoothStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public SmoothStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SmoothStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
            // The array has getSpanCount() slots, and the largest value it receives picks between the two
            // scrollers. For example, {3, 7, 5} gives 7.
            int[] positions = ((StaggeredGridLayoutManager)layoutManager).findLastVisibleItemPositions(new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()]);
            int spanSize = findMaxValue(positions);
            // Below 50 the fixed 0.1f scroller is used. At 50 or more, calculateTimeForScrolling(dx) always passes 1500 to
            // super.
            if (spanSize < 50) {
                smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 0.1f;
                    }
                };
            } else {
                smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // The real distance dx is ignored, so each step is timed as if it covered
                        // 1500 px.
                        return super.calculateTimeForScrolling(1500);
                    }
                };
            }
            // Reached only inside the type check above. The chosen scroller targets the requested
            // position.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Returns the largest element, starting from array[0], so the array needs at least one
     * element. Spans with nothing visible report -1, so {-1, 12} gives 12.
     */
    private int findMaxValue(int[] array) {
        int max = array[0];
        for (int i : array) {
            if (i > max) {
                max = i;
            }
        }
        return max;
    }
}
