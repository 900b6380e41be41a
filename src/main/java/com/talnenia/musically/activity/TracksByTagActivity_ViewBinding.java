/*
 * Binds the tag track screen's loading view, back icon, track list and tag title by view id, and
 * clears them in unbind. Each lookup throws if its view is missing or has another type. Once
 * unbind has run, the binder holds no target, and a second call throws IllegalStateException.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class TracksByTagActivity_ViewBinding implements Unbinder {
  private TracksByTagActivity target;

  public TracksByTagActivity_ViewBinding(TracksByTagActivity target, View source) {
    this.target = target;

    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingview'", MusFullScreenLoadingView.class);
    target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
    target.singleTrackList = Utils.findRequiredViewAsType(source, R.id.single_track_list, "field 'singleTrackList'", PullToRefreshListView.class);
    target.txTrackDetailTag = Utils.findRequiredViewAsType(source, R.id.tx_track_detail_tag, "field 'txTrackDetailTag'", TextView.class);
  }

  @Override
  public void unbind() {
    TracksByTagActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingview = null;
    target.backIcon = null;
    target.singleTrackList = null;
    target.txTrackDetailTag = null;
  }
}
