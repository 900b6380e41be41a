package com.talnenia.directly.wrapper.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public final class DisScrollLinearLayoutManager extends LinearLayoutManager {
  public DisScrollLinearLayoutManager(Context context) {
    super(context);
  }

  public DisScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public DisScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Same override as the grid variant: canScrollVertically() always returns false, while construction and layout
   * stay with LinearLayoutManager.
   */
  @Override
  public boolean canScrollVertically() {
    return false;
  }
}
