/*
 * Binds LocalSoundFragment's five view fields to views found by id under the given root view, and
 * clears them again on unbind. The constructor looks up each view as a required view, casting it
 * to the field's type where a class is given. unbind works only once per binding.
 */
package com.talnenia.musically.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.search.view.SearchSongResultView;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;
import com.talnenia.musically.uikit.widget.MusSearchView;

public class LocalSoundFragment_ViewBinding implements Unbinder {
  private LocalSoundFragment target;

  @UiThread
  public LocalSoundFragment_ViewBinding(LocalSoundFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails during binding instead of later through a
    // null field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview_localsong, "field 'mListView'", PullToRefreshListView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MusSearchView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view_local_song, "field 'mEmptyView'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.tag_loading_view, "field 'mLoadingView'", MusFullScreenLoadingView.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.result_view, "field 'mResultView'", SearchSongResultView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalSoundFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's null checks on mResultView and mLoadingView detect these cleared fields after
    // unbinding.
    target.mListView = null;
    target.mSearchView = null;
    target.mEmptyView = null;
    target.mLoadingView = null;
    target.mResultView = null;
  }
}
