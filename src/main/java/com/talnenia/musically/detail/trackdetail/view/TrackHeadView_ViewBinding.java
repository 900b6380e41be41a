/*
 * Binds TrackHeadView's seven view fields from an inflated view tree and clears them on unbind.
 * The constructor looks up each id with a required lookup, typed where the field has a specific
 * view class. unbind checks that binding is still active, drops its own reference to the target
 * and sets each bound field back to null, so the header stops holding views after it is unbound.
 */
package com.talnenia.musically.detail.trackdetail.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class TrackHeadView_ViewBinding implements Unbinder {
  private TrackHeadView target;

  /**
   * Every lookup is required, so a layout missing one of these ids or holding the wrong view type
   * fails during binding, not later as a null field.
   */
  public TrackHeadView_ViewBinding(TrackHeadView target, View source) {
    this.target = target;

    target.mTrackDetailText = Utils.findRequiredViewAsType(source, R.id.tv_track_detail, "field 'mTrackDetailText'", TextView.class);
    target.mSmallIconYoutubeView = Utils.findRequiredView(source, R.id.jump_to_youtube, "field 'mSmallIconYoutubeView'");
    target.mTrackFrameImageView = Utils.findRequiredViewAsType(source, R.id.sdv_track_frame_img, "field 'mTrackFrameImageView'", SimpleDraweeView.class);
    target.mTrackCoverLayout = Utils.findRequiredView(source, R.id.track_cover_layout, "field 'mTrackCoverLayout'");
    target.mTrackCoverYoutubeButton = Utils.findRequiredView(source, R.id.sdv_track_cover_youtube, "field 'mTrackCoverYoutubeButton'");
    target.mPostVideoBtn = Utils.findRequiredViewAsType(source, R.id.post_video_btn, "field 'mPostVideoBtn'", TextView.class);
    target.mTvTrackAuthor = Utils.findRequiredViewAsType(source, R.id.tv_track_author, "field 'mTvTrackAuthor'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackHeadView target = this.target;
    // Unbinding twice throws, because the first call nulls the stored target before clearing its
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrackDetailText = null;
    target.mSmallIconYoutubeView = null;
    target.mTrackFrameImageView = null;
    target.mTrackCoverLayout = null;
    target.mTrackCoverYoutubeButton = null;
    target.mPostVideoBtn = null;
    target.mTvTrackAuthor = null;
  }
}
