/*
 * Butter Knife binding for SearchTagFragment. The constructor finds the list and the loading view
 * by id and assigns them to the fragment's fields. unbind sets those fields back to null, which
 * the fragment's reply handler checks for.
 */
package com.talnenia.musically.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class SearchTagFragment_ViewBinding implements Unbinder {
  private SearchTagFragment fragment;

  public SearchTagFragment_ViewBinding(SearchTagFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredViewAsType fails if the id is missing or the view has another type. The string
    // names the field in that failure.
    fragment.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    fragment.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", MuseCommonLoadingView.class);
  }

  @Override
  public void unbind() {
    SearchTagFragment fragment = this.fragment;
    // unbind may run only once. A second call throws because the fragment reference has already
    // been cleared.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.listview = null;
    fragment.loadingview = null;
  }
}
