/*
 * Connects SearchSongResultView's three bound fields to views found by id in the source view,
 * failing if any is absent or of the wrong type. unbind nulls those fields and may run once.
 */
package com.talnenia.musically.search.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class SearchSongResultView_ViewBinding implements Unbinder {
  private SearchSongResultView target;

  public SearchSongResultView_ViewBinding(SearchSongResultView target, View source) {
    this.target = target;

    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.listview_findtrackresult, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.no_songs_found_view, "field 'mEmptyView'", LinearLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MusFullScreenLoadingView.class);
  }

  @Override
  public void unbind() {
    SearchSongResultView target = this.target;
    // Clearing target first makes any further unbind call fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshListView = null;
    target.mEmptyView = null;
    target.mLoadingView = null;
  }
}
