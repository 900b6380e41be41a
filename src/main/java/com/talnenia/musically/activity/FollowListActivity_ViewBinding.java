/*
 * Binds the list, loading view and empty tip onto FollowListActivity, and routes taps on the close
 * icon to exit. The binding implements Unbinder directly, so its unbind clears all three fields
 * and removes the click listener itself, with no base class involved.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class FollowListActivity_ViewBinding implements Unbinder {
  public FollowListActivity_ViewBinding(final FollowListActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_pinned_section_list_view, "field 'mListView'", PullToRefreshPinnedSectionListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.tv_empty_tip, "field 'mEmptyView'");
    // The close icon's view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.close_icon, "method 'exit'");
    closeIconView = view;
    // DebouncingOnClickListener drops taps that follow one another too closely, so a quick double
    // tap calls exit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    FollowListActivity target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;

    // Removing the listener drops the listener's reference to the target activity.
    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }

  private FollowListActivity target;

  private View closeIconView;
}
