/*
 * Grid layout manager for RecyclerView that reports no vertical scrolling, so a vertical grid lays
 * out all its rows but never moves them itself.
 */
package com.talnenia.directly.wrapper.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public final class DisScrollGridLayoutManager extends GridLayoutManager {

  public DisScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public DisScrollGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  public DisScrollGridLayoutManager(Context context, int spanCount, int orientation,
      boolean reverseLayout) {
    super(context, spanCount, orientation, reverseLayout);
  }

  /**
   * canScrollVertically() always returns false in this subclass; all three constructors pass their arguments to
   * GridLayoutManager unchanged.
   */
  @Override
  public boolean canScrollVertically() {
    // RecyclerView checks this before scrolling on a vertical drag or fling, so with false it does
    // neither.
    return false;
  }
}
