/*
 * Abstract adapter over BasePagerAdapter that gives every position a page width of 1 and a page
 * weight of 1.
 */
package com.talnenia.lively.uikit.widget.viewpager;

import app.media.BasePagerAdapter;

public abstract class MusPagerAdapter extends BasePagerAdapter {
  public float getPageWidth(int position) {
    return 1.f;
  }

  @Override
  public float getPageWeight(int position) {
    return 1.f;
  }
}
