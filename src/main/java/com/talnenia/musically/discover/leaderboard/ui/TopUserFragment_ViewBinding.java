/*
 * Connects TopUserFragment's loading view and list fields to views looked up by id in the given
 * root view, and clears them again on unbind.
 */
package com.talnenia.musically.discover.leaderboard.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class TopUserFragment_ViewBinding implements Unbinder {
  private TopUserFragment target;

  public TopUserFragment_ViewBinding(TopUserFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a layout missing either id, or holding the wrong view
    // class, fails here rather than later.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.top_user_loading, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.top_user_container, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    TopUserFragment target = this.target;
    // Bindings can be cleared once only; a second unbind throws because the target reference is
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mListView = null;
  }
}
