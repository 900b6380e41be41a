/*
 * Connects SongChartActivity's close icon, pager and tab strip fields to views found in source. A
 * debounced listener makes the close icon call clickCloseIcon. unbind nulls the fields and removes
 * the listener, and a second call throws IllegalStateException because target is already cleared.
 */
package com.talnenia.musically.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.widget.PagerSlidingTabStrip;

public class SongChartActivity_ViewBinding implements Unbinder {
  private SongChartActivity target;

  private View closeView;

  public SongChartActivity_ViewBinding(final SongChartActivity target, View source) {
    this.target = target;

    View view;
    // The close view is looked up once and serves both as the mCloseImageView field and as the
    // click target; it is kept in closeView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mCloseImageView' and method 'clickCloseIcon'");
    target.mCloseImageView = Utils.castView(view, R.id.img_back, "field 'mCloseImageView'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCloseIcon();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.pager_header, "field 'mTabs'", PagerSlidingTabStrip.class);
  }

  @Override
  public void unbind() {
    SongChartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseImageView = null;
    target.mViewPager = null;
    target.mTabs = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
