/*
 * Assigns NetSoundFragment's four bound view fields from the inflated layout and clears them again
 * on unbind. Every lookup is required and type-checked, so a missing id or a view of the wrong
 * class fails the constructor instead of leaving a field null. No listeners are registered here;
 * the fragment wires its own in initViews. unbind nulls the target reference first, so a second
 * call throws IllegalStateException.
 */
package com.talnenia.musically.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshGridView;
import com.talnenia.musically.search.view.SearchSongResultView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusSearchView;

public class NetSoundFragment_ViewBinding implements Unbinder {
  private NetSoundFragment target;

  public NetSoundFragment_ViewBinding(NetSoundFragment target, View source) {
    this.target = target;

    target.mTrackList = Utils.findRequiredViewAsType(source, R.id.track_list, "field 'mTrackList'", PullToRefreshGridView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MusSearchView.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.result_view, "field 'mResultView'", SearchSongResultView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.tag_loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
  }

  @Override
  public void unbind() {
    NetSoundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mTrackList = null;
    target.mSearchView = null;
    target.mResultView = null;
    target.mLoadingView = null;
  }
}
