/*
 * Scroller whose scrolls always last a fixed 1500 ms, ignoring any duration a caller passes.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定滑动时长
 */
public class ViewpagerFixedSpeedScroller extends Scroller {

  /**
   * Fixed scroll length in milliseconds, used by both startScroll overloads, so changing it
   * changes every scroll this instance runs.
   */
  private int duration = 1500;

  public ViewpagerFixedSpeedScroller(Context context) {
    super(context);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    super.startScroll(startX, startY, dx, dy, this.duration);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy) {
    super.startScroll(startX, startY, dx, dy, this.duration);
  }
}
