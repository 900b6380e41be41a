/*
 * Fills the fragment's three view fields by looking up their ids in the inflated view, and sets
 * them back to null on unbind. findRequiredViewAsType throws, naming the field, when a view is
 * absent or of another type.
 */
package com.talnenia.musically.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class SearchSongResultFragment_ViewBinding<T extends SearchSongResultFragment> implements Unbinder {
  protected T target;

  public SearchSongResultFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.listview_findtrackresult, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view_song_list, "field 'mEmptyView'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MusFullScreenLoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target at its end, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPullToRefreshListView = null;
    target.mEmptyView = null;
    target.mLoadingView = null;

    this.target = null;
  }
}
