/*
 * Looks up views of the MusPreviewActivity layout by id and stores them in twenty of the
 * activity's fields, then clears those fields on unbind. No click listeners are set here. Unlike
 * the mash-up binding, it keeps no views of its own, so unbind only nulls fields.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.span.MarqueeTextView;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.resize.ResizeRelativeLayout;

public class MusPreviewActivity_ViewBinding<T extends MusPreviewActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to tell whether the bindings are still
   * live.
   */
  protected T target;

  /**
   * Each lookup throws through Utils if the view is missing or, for typed lookups, is of another
   * class. So the layout must hold all twenty ids with matching view types, and the activity's
   * field types must accept these classes.
   */
  public MusPreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLayoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'mLayoutVideo'", RelativeLayout.class);
    target.mTxMarquee = Utils.findRequiredViewAsType(source, R.id.tx_marquee, "field 'mTxMarquee'", MarqueeTextView.class);
    // The close icon is looked up untyped, so no class check is made and the field gets a plain
    // View.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon'");
    target.mImgTrackAlbum = Utils.findRequiredViewAsType(source, R.id.img_track_album, "field 'mImgTrackAlbum'", SimpleDraweeView.class);
    target.mBtnFindMusic = Utils.findRequiredViewAsType(source, R.id.btn_find_music, "field 'mBtnFindMusic'", RelativeLayout.class);
    target.mBtnMusicCut = Utils.findRequiredViewAsType(source, R.id.btn_music_cut, "field 'mBtnMusicCut'", ImageView.class);
    // Lookups go by id, so a field may be bound to an id with a different name, as here and with
    // img_preview_colormix and img_cover_image below.
    target.mBtnTimeMachine = Utils.findRequiredViewAsType(source, R.id.img_preview_timemachine, "field 'mBtnTimeMachine'", ImageView.class);
    target.mBtnAudioMix = Utils.findRequiredViewAsType(source, R.id.btn_audiomix, "field 'mBtnAudioMix'", ImageView.class);
    target.mBtnColorMix = Utils.findRequiredViewAsType(source, R.id.img_preview_colormix, "field 'mBtnColorMix'", ImageView.class);
    target.mBtnCoverImage = Utils.findRequiredViewAsType(source, R.id.img_cover_image, "field 'mBtnCoverImage'", ImageView.class);
    target.mBtnCreateParty = Utils.findRequiredViewAsType(source, R.id.btn_create_party, "field 'mBtnCreateParty'", ImageView.class);
    target.mChangeDiv = Utils.findRequiredViewAsType(source, R.id.change_div, "field 'mChangeDiv'", LinearLayout.class);
    target.mEmptyDiv = Utils.findRequiredViewAsType(source, R.id.empty_div, "field 'mEmptyDiv'", RelativeLayout.class);
    target.mTxControlStatus = Utils.findRequiredViewAsType(source, R.id.tx_control_status, "field 'mTxControlStatus'", AvenirTextView.class);
    target.mTxPartyIndicator = Utils.findRequiredViewAsType(source, R.id.tx_party_indicator, "field 'mTxPartyIndicator'", AvenirTextView.class);
    target.mBtnControlDone = Utils.findRequiredViewAsType(source, R.id.btn_control_done, "field 'mBtnControlDone'", ImageView.class);
    target.mDivControl = Utils.findRequiredViewAsType(source, R.id.div_control, "field 'mDivControl'", RelativeLayout.class);
    target.mDivMenuplace = Utils.findRequiredViewAsType(source, R.id.div_menuplace, "field 'mDivMenuplace'", RelativeLayout.class);
    target.mLoadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingview'", LoadingView.class);
    target.mGroupRootView = Utils.findRequiredViewAsType(source, R.id.group_root_view, "field 'mGroupRootView'", ResizeRelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field releases the views, so the activity keeps no references to them after
    // unbind. This list must match the constructor's fields one for one, or a view stays
    // referenced.
    target.mLayoutVideo = null;
    target.mTxMarquee = null;
    target.mCloseIcon = null;
    target.mImgTrackAlbum = null;
    target.mBtnFindMusic = null;
    target.mBtnMusicCut = null;
    target.mBtnTimeMachine = null;
    target.mBtnAudioMix = null;
    target.mBtnColorMix = null;
    target.mBtnCoverImage = null;
    target.mBtnCreateParty = null;
    target.mChangeDiv = null;
    target.mEmptyDiv = null;
    target.mTxControlStatus = null;
    target.mTxPartyIndicator = null;
    target.mBtnControlDone = null;
    target.mDivControl = null;
    target.mDivMenuplace = null;
    target.mLoadingview = null;
    target.mGroupRootView = null;

    this.target = null;
  }
}
