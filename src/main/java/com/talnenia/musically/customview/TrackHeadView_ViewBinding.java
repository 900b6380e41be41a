/*
 * Sets each bound view field of a TrackHeadView to the child view found by id in the source view,
 * and sets those same fields back to null on unbind. Fields declared with a specific view type use
 * the typed lookup, which also checks the view's class. Plain View fields use the untyped lookup.
 * A missing required view makes the lookup fail while the constructor runs, so no field is left
 * silently null.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class TrackHeadView_ViewBinding<T extends TrackHeadView> implements Unbinder {
  protected T target;

  public TrackHeadView_ViewBinding(T target, View source) {
    this.target = target;

    // The field order follows the declarations in TrackHeadView, and each lookup message names the
    // field it fills.
    target.mHeadBackgroundView = Utils.findRequiredViewAsType(source, R.id.view_background, "field 'mHeadBackgroundView'", HeadBackgroundView.class);
    target.mTrackDetailText = Utils.findRequiredViewAsType(source, R.id.track_detail_tx, "field 'mTrackDetailText'", TextView.class);
    target.mSmallIconYoutubeView = Utils.findRequiredView(source, R.id.jump_to_youtube, "field 'mSmallIconYoutubeView'");
    target.mTrackFrameImageView = Utils.findRequiredViewAsType(source, R.id.track_frame_img, "field 'mTrackFrameImageView'", SimpleDraweeView.class);
    target.mTrackCoverLayout = Utils.findRequiredView(source, R.id.track_cover_layout, "field 'mTrackCoverLayout'");
    target.mTrackCoverYoutubeButton = Utils.findRequiredView(source, R.id.track_cover_youtube_button, "field 'mTrackCoverYoutubeButton'");
    target.mBtnsSegmentChoose = Utils.findRequiredViewAsType(source, R.id.btns_segment_choose, "field 'mBtnsSegmentChoose'", SegmentButtons.class);
    target.mBtnJumpItunes = Utils.findRequiredView(source, R.id.jump_to_itunes, "field 'mBtnJumpItunes'");
    target.mPostVideoBtn = Utils.findRequiredViewAsType(source, R.id.post_video_btn, "field 'mPostVideoBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of unbind, so unbinding twice throws here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadBackgroundView = null;
    target.mTrackDetailText = null;
    target.mSmallIconYoutubeView = null;
    target.mTrackFrameImageView = null;
    target.mTrackCoverLayout = null;
    target.mTrackCoverYoutubeButton = null;
    target.mBtnsSegmentChoose = null;
    target.mBtnJumpItunes = null;
    target.mPostVideoBtn = null;

    this.target = null;
  }
}
