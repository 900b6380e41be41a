package com.talnenia.musically.activity.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells whether a list has been scrolled to its last row, for loading the next page.
 */
public class ScrollUtils {

    public static boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    public static boolean isAtEnd(RecyclerView recyclerView) {
        return isAtBottom(recyclerView);
    }
}
