/*
 * Wires ShowFacebookMusersActivity to its layout: the constructor looks up the list and loading
 * views, stores them in the activity's fields, and attaches a click listener on btn_next that
 * calls goNext. unbind clears those fields and the listener so the views are no longer held, and
 * may run only once per binding.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ShowFacebookMusersActivity_ViewBinding implements Unbinder {
  private ShowFacebookMusersActivity target;

  private View nextButton;

  public ShowFacebookMusersActivity_ViewBinding(final ShowFacebookMusersActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.follow_friends_pull_to_refresh_list_view, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.mLoadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingview'", MuseCommonLoadingView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'goNext'");
    nextButton = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap triggers a single bulk follow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShowFacebookMusersActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshListView = null;
    target.mLoadingview = null;

    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}
