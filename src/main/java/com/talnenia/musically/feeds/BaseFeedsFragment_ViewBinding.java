/*
 * Wires the feed fragment's view fields to views looked up by id in a given root view, and clears
 * them again. The constructor assigns each field from the source view, checking the class where a
 * specific type is expected. unbind later nulls the same fields. Each binding can be unbound only
 * once, because the first unbind drops the target reference.
 */
package com.talnenia.musically.feeds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.StreamingLoadingView;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.similar.view.SimilarMusicalView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class BaseFeedsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and the first unbind; null afterwards marks the
   * binding as cleared.
   */
  private BaseFeedsFragment target;

  public BaseFeedsFragment_ViewBinding(BaseFeedsFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the description string, so a missing or mistyped view is
    // reported against that field. A required view absent from the source stops the constructor,
    // leaving later fields unassigned.
    target.mHasNewFeedsView = Utils.findRequiredView(source, R.id.newFreshText, "field 'mHasNewFeedsView'");
    target.mMusicalCategoryIconBg = Utils.findRequiredView(source, R.id.musical_category_bg, "field 'mMusicalCategoryIconBg'");
    target.mMusicalCategoryIcon = Utils.findRequiredViewAsType(source, R.id.musical_category_icon, "field 'mMusicalCategoryIcon'", SimpleDraweeView.class);
    // Bound as required, so mSwipeLayout is non-null once this constructor completes; the
    // fragments' null checks on it only matter before binding or after unbind.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swip, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mImgTrackAlbum = Utils.findRequiredViewAsType(source, R.id.img_track_album, "field 'mImgTrackAlbum'", SimpleDraweeView.class);
    target.mSongZone = Utils.findRequiredView(source, R.id.song_zone, "field 'mSongZone'");
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.musical_icon, "field 'mCoverView'", SimpleDraweeView.class);
    target.mAdGoUrlView = Utils.findRequiredViewAsType(source, R.id.btn_ad_go, "field 'mAdGoUrlView'", ImageView.class);
    target.mTrackDiv = Utils.findRequiredViewAsType(source, R.id.homepage_trackdiv, "field 'mTrackDiv'", ViewGroup.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.feeds_loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mStreamingLoadingView = Utils.findRequiredViewAsType(source, R.id.iv_streaming_loading, "field 'mStreamingLoadingView'", StreamingLoadingView.class);
    target.mSimilarMusicalView = Utils.findRequiredViewAsType(source, R.id.smv_similar, "field 'mSimilarMusicalView'", SimilarMusicalView.class);
    target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.verViewPager, "field 'mVerticalViewPager'", VerticalViewPager.class);
  }

  @Override
  public void unbind() {
    BaseFeedsFragment target = this.target;
    // A second unbind call fails here instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above trips on any later call.
    this.target = null;

    // Nulls the same 13 fields the constructor assigned, so the fragment keeps no view references
    // after unbind.
    target.mHasNewFeedsView = null;
    target.mMusicalCategoryIconBg = null;
    target.mMusicalCategoryIcon = null;
    target.mSwipeLayout = null;
    target.mImgTrackAlbum = null;
    target.mSongZone = null;
    target.mCoverView = null;
    target.mAdGoUrlView = null;
    target.mTrackDiv = null;
    target.mLoadingView = null;
    target.mStreamingLoadingView = null;
    target.mSimilarMusicalView = null;
    target.mVerticalViewPager = null;
  }
}
