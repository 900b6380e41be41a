/*
 * A ViewPager that can be locked in place. While setFix(true) is in force, both
 * onInterceptTouchEvent and onTouchEvent return false without calling ViewPager, so the pager
 * neither intercepts nor consumes gestures. When unlocked, both methods defer to ViewPager.
 */
package com.talnenia.lively.uikit.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixableViewPager extends ViewPager {
  private boolean fixed;

  public FixableViewPager(Context context) {
    super(context);
  }

  public FixableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * When fixed is true, the ViewPager ignores touch events and cannot be scrolled.
   */
  public void setFix(boolean fixed) {
    this.fixed = fixed;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The result defaults to false, so a locked pager reports the event as unhandled. If ViewPager
    // throws an IllegalArgumentException while handling the event, the exception is printed and
    // false is returned instead of crashing.
    boolean result = false;
    if (!fixed) {
      try {
        result = super.onTouchEvent(ev);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Follows the same rule as onTouchEvent: false while locked, and false again if ViewPager
    // throws an IllegalArgumentException.
    boolean result = false;
    if (!fixed) {
      try {
        result = super.onInterceptTouchEvent(ev);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    return result;
  }
}
