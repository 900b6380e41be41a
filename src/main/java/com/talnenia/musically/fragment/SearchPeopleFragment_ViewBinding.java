/*
 * Assigns SearchPeopleFragment's list and loading view from the inflated layout and nulls them on
 * unbind. Both lookups are required and type-checked, so a missing or mistyped view fails
 * construction. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.talnenia.musically.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class SearchPeopleFragment_ViewBinding implements Unbinder {
  private SearchPeopleFragment target;

  public SearchPeopleFragment_ViewBinding(SearchPeopleFragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", MuseCommonLoadingView.class);
  }

  @Override
  public void unbind() {
    SearchPeopleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.listview = null;
    target.loadingview = null;
  }
}
