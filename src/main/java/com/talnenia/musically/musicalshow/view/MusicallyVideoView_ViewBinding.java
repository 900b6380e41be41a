/*
 * Fills the view fields of MusicallyVideoView from a source view by id and wires the icon_views
 * view to the target's clickViewsIcon method. Most fields are required lookups that throw when
 * absent, while a few optional ones are left null when their ids are not in the layout. unbind
 * reverses this: it clears every field, detaches the click listener and refuses a second call.
 */
package com.talnenia.musically.musicalshow.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.CustomStoryView;
import com.talnenia.musically.customview.FeedsShareIcon;
import com.talnenia.musically.customview.SuggestUserView;
import com.talnenia.musically.customview.span.MarqueeTextView;
import com.talnenia.musically.musuikit.MusLikeView;
import com.talnenia.musically.musuikit.customview.BannedTextView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;
import com.talnenia.musically.video.view.ViewsIcon;

public class MusicallyVideoView_ViewBinding implements Unbinder {
  private MusicallyVideoView target;

  /**
   * Kept apart from the target's fields so unbind can still reach the view and remove its listener
   * after mViewsIcon has been nulled.
   */
  private View viewsIconView;

  /**
   * target is final so the anonymous click listener below can capture it.
   */
  public MusicallyVideoView_ViewBinding(final MusicallyVideoView target, View source) {
    this.target = target;

    target.videoPart = Utils.findRequiredViewAsType(source, R.id.videoPart, "field 'videoPart'", LinearLayout.class);
    target.mVideoFirstFrameImg = Utils.findRequiredViewAsType(source, R.id.img_musical_frame_bg, "field 'mVideoFirstFrameImg'", SimpleDraweeView.class);
    target.txMarquee = Utils.findRequiredViewAsType(source, R.id.tx_marquee, "field 'txMarquee'", MarqueeTextView.class);
    target.txMusicalTagstatus = Utils.findRequiredViewAsType(source, R.id.tx_musical_tagstatus, "field 'txMusicalTagstatus'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mFeedsShareIcon = Utils.findRequiredViewAsType(source, R.id.ic_feeds_share, "field 'mFeedsShareIcon'", FeedsShareIcon.class);
    target.icontxMsg = Utils.findRequiredViewAsType(source, R.id.icontx_msg, "field 'icontxMsg'", MusAlphaImageView.class);
    target.txMsgNum = Utils.findRequiredViewAsType(source, R.id.tx_msg_num, "field 'txMsgNum'", TextView.class);
    target.mBtnIconLike = Utils.findRequiredViewAsType(source, R.id.icontx_heartlike, "field 'mBtnIconLike'", MusLikeView.class);
    target.txHeartlikenum = Utils.findRequiredViewAsType(source, R.id.tx_heartlikenum, "field 'txHeartlikenum'", TextView.class);
    target.fimgVideoviewUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_videoview_usericon, "field 'fimgVideoviewUsericon'", SimpleDraweeView.class);
    target.iconHeartShoot = Utils.findRequiredViewAsType(source, R.id.icon_heart_shoot, "field 'iconHeartShoot'", ImageView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
    target.viewMoment = Utils.findRequiredViewAsType(source, R.id.view_moment, "field 'viewMoment'", TextView.class);
    target.shadowViewBottom = Utils.findRequiredView(source, R.id.shadow_view_bottom, "field 'shadowViewBottom'");
    target.shadowViewTop = Utils.findRequiredView(source, R.id.shadow_view_top, "field 'shadowViewTop'");
    target.mAuthorHandleName = Utils.findRequiredViewAsType(source, R.id.tv_author_handle_name, "field 'mAuthorHandleName'", TextView.class);
    target.mTxBanned = Utils.findRequiredViewAsType(source, R.id.tx_bannedsign, "field 'mTxBanned'", BannedTextView.class);
    target.mStoryView = Utils.findRequiredViewAsType(source, R.id.story_view, "field 'mStoryView'", CustomStoryView.class);
    // Optional lookup: mSuggestUserView stays null when the layout lacks this id, so target code
    // must check it before use.
    target.mSuggestUserView = Utils.findOptionalViewAsType(source, R.id.suggest_user_view, "field 'mSuggestUserView'", SuggestUserView.class);
    // Plain findViewById returns null when the id is absent, so mMusicalInfoView is effectively
    // optional too, and no type check is made.
    target.mMusicalInfoView = source.findViewById(R.id.musical_info);
    // The description names the click method, because this one lookup serves both the listener
    // and, after the cast below, the mViewsIcon field.
    View view = Utils.findRequiredView(source, R.id.icon_views, "method 'clickViewsIcon'");
    target.mViewsIcon = Utils.castView(view, R.id.icon_views, "field 'mViewsIcon'", ViewsIcon.class);
    viewsIconView = view;
    // The debouncing listener filters rapid repeated taps before doClick forwards them to the
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickViewsIcon();
      }
    });
    target.mBtnSimilar = Utils.findRequiredView(source, R.id.btn_similar, "field 'mBtnSimilar'");
    target.mBgSimilar = Utils.findRequiredView(source, R.id.vw_similar_bg, "field 'mBgSimilar'");
    target.mBtnUserFollow = Utils.findRequiredViewAsType(source, R.id.btn_user_follow, "field 'mBtnUserFollow'", MusAlphaImageView.class);
    target.mBtnUserFollowFinish = Utils.findRequiredViewAsType(source, R.id.btn_user_follow_finish, "field 'mBtnUserFollowFinish'", ImageView.class);
    // Like mMusicalInfoView, mCommentSendDiv and the three optional lookups that follow may be
    // null in layouts without these ids.
    target.mCommentSendDiv = source.findViewById(R.id.div_comments_send);
    target.mSendCommentIcon = Utils.findOptionalViewAsType(source, R.id.send_comment_icon, "field 'mSendCommentIcon'", MusAlphaImageView.class);
    target.mEditComment = Utils.findOptionalViewAsType(source, R.id.edit_comments_send, "field 'mEditComment'", EditText.class);
    target.mUserIcon = Utils.findOptionalViewAsType(source, R.id.user_icon, "field 'mUserIcon'", SimpleDraweeView.class);
    target.mBottomInfo = Utils.findRequiredView(source, R.id.layout_bottom_info, "field 'mBottomInfo'");
    // The nested label view is a required child; its own fields are bound when it is constructed
    // during inflation, not here.
    target.mMusicalLabelView = Utils.findRequiredViewAsType(source, R.id.muslabel, "field 'mMusicalLabelView'", MusicalLabelView.class);
  }

  @Override
  public void unbind() {
    MusicallyVideoView target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPart = null;
    target.mVideoFirstFrameImg = null;
    target.txMarquee = null;
    target.txMusicalTagstatus = null;
    target.mLoadingView = null;
    target.mFeedsShareIcon = null;
    target.icontxMsg = null;
    target.txMsgNum = null;
    target.mBtnIconLike = null;
    target.txHeartlikenum = null;
    target.fimgVideoviewUsericon = null;
    target.iconHeartShoot = null;
    target.btnShare = null;
    target.viewMoment = null;
    target.shadowViewBottom = null;
    target.shadowViewTop = null;
    target.mAuthorHandleName = null;
    target.mTxBanned = null;
    target.mStoryView = null;
    target.mSuggestUserView = null;
    target.mMusicalInfoView = null;
    target.mViewsIcon = null;
    target.mBtnSimilar = null;
    target.mBgSimilar = null;
    target.mBtnUserFollow = null;
    target.mBtnUserFollowFinish = null;
    target.mCommentSendDiv = null;
    target.mSendCommentIcon = null;
    target.mEditComment = null;
    target.mUserIcon = null;
    target.mBottomInfo = null;
    target.mMusicalLabelView = null;

    // Without this the listener would keep calling clickViewsIcon on the target after unbind; it
    // runs last, once the fields are cleared.
    viewsIconView.setOnClickListener(null);
    viewsIconView = null;
  }
}
