/*
 * Butter Knife view binding for DiscoverForYouFragment: the constructor looks up each required
 * view in the inflated layout and assigns it to the matching fragment field, and unbind clears
 * them again. Lookups by findRequiredView fail when an id is absent from the layout.
 */
package com.talnenia.musically.discover.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

public class DiscoverForYouFragment_ViewBinding implements Unbinder {
  private DiscoverForYouFragment target;

  public DiscoverForYouFragment_ViewBinding(DiscoverForYouFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.discover_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchTitleBar = Utils.findRequiredViewAsType(source, R.id.discover_title_bar, "field 'mSearchTitleBar'", MuseTitleBarLayout.class);
    target.mBtnAddFriend = Utils.findRequiredViewAsType(source, R.id.img_add_friend, "field 'mBtnAddFriend'", MusAlphaImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.discover_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.discover_pull_to_refresh, "field 'mPullToRefreshView'", RelativeLayout.class);
    target.mBtnSearch = Utils.findRequiredView(source, R.id.img_search, "field 'mBtnSearch'");
  }

  /**
   * Nulls every bound field so code run after unbind sees null views, which is why the fragment
   * checks views for null before use. A second call throws because target was cleared by the
   * first.
   */
  @Override
  public void unbind() {
    DiscoverForYouFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchTitleBar = null;
    target.mBtnAddFriend = null;
    target.mSwipeRefreshLayout = null;
    target.mPullToRefreshView = null;
    target.mBtnSearch = null;
  }
}
