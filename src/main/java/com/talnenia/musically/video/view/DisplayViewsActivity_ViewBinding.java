/*
 * Binds DisplayViewsActivity's title, list and loading-view fields, wires the close icon to
 * clickCloseIcon, and clears all of this in unbind. Every lookup is required, so a layout that
 * lacks any of these ids fails in the constructor.
 */
package com.talnenia.musically.video.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class DisplayViewsActivity_ViewBinding implements Unbinder {
  private DisplayViewsActivity target;

  /**
   * The close icon has no field in the activity; the view is kept here only so its listener can be
   * removed in unbind.
   */
  private View closeIconView;

  public DisplayViewsActivity_ViewBinding(final DisplayViewsActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mViewersListView = Utils.findRequiredViewAsType(source, R.id.viewers_list_view, "field 'mViewersListView'", PullToRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    view = Utils.findRequiredView(source, R.id.close_icon, "method 'clickCloseIcon'");
    closeIconView = view;
    // A debounced click forwards to clickCloseIcon, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloseIcon();
      }
    });
  }

  @Override
  public void unbind() {
    DisplayViewsActivity target = this.target;
    // A second unbind throws. After unbind the activity's bound fields are null, so any code that
    // touches them later sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mViewersListView = null;
    target.mLoadingView = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
