/*
 * Tells whether a RecyclerView is scrolled to its end by combining the last child's bottom edge
 * with the last visible adapter position reported by the layout manager.
 */
package com.talnenia.lively.uikit.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class RecyclerViewUtils {


    public static boolean isAtBottom(RecyclerView recyclerView) {
        // A null view, a missing adapter or zero items count as not at the bottom.
        if(recyclerView == null
                || recyclerView.getAdapter() == null
                || recyclerView.getAdapter().getItemCount() == 0) return false;
        RecyclerView.LayoutManager m = recyclerView.getLayoutManager();
        // The last attached child ending within the list's height shows the end is on screen, and
        // the position check confirms that child is the final item: with 10 items the last visible
        // position must be at least 9.
        View lastItem = m.getChildAt(m.getChildCount() - 1);
        return lastItem!=null && lastItem.getBottom() <= recyclerView.getHeight() && findLastVisiblePosition(recyclerView) >= m.getItemCount() - 1;
    }

    public static int findLastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager m = recyclerView.getLayoutManager();
        int lastVisiblePosition = 0;
        // GridLayoutManager is tested first because it is a LinearLayoutManager subclass; any
        // manager that is not one of these types makes the final cast throw.
        if (m instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) m;
            lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
        } else if (m instanceof StaggeredGridLayoutManager) {
            final int[] lastVisibleItemPositions = new int[((StaggeredGridLayoutManager) m).getSpanCount()];
            ((StaggeredGridLayoutManager) m).findLastVisibleItemPositions(lastVisibleItemPositions);
            lastVisiblePosition = findMax(lastVisibleItemPositions);
        } else {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) m;
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        }
        return lastVisiblePosition;
    }

    /**
     * Starts from the first element, so the array must hold at least one value, which a span count
     * of one or more ensures.
     */
    private static int findMax(int[] lastVisiblePositions) {
        int max = lastVisiblePositions[0];
        for (int value : lastVisiblePositions) {
            if (value > max)
                max = value;
        }
        return max;
    }

}
