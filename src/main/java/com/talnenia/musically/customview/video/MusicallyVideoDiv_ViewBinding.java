package com.talnenia.musically.customview.video;

import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.CustomStoryView;
import com.talnenia.musically.customview.SuggestUserView;
import com.talnenia.musically.customview.span.MarqueeTextView;
import com.talnenia.musically.directly.view.msgview.MsgTextView;
import com.talnenia.musically.musuikit.customview.TransparentTextTextView;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

/**
 * Binds MusicallyVideoDiv fields to views in its layout. Every field set in the constructor must
 * also be cleared in unbind().
 */
public class MusicallyVideoDiv_ViewBinding<T extends MusicallyVideoDiv> implements Unbinder
{
  protected T target;

  public MusicallyVideoDiv_ViewBinding(T paramT, View paramView)
  {
    this.target = paramT;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // stated type.
    paramT.videoPart = Utils.findRequiredViewAsType(paramView, R.id.videoPart, "field 'videoPart'", LinearLayout.class);
    paramT.mVideoFirstFrameImg = Utils.findRequiredViewAsType(paramView, R.id.curtainImg, "field 'mVideoFirstFrameImg'", SimpleDraweeView.class);
    paramT.txMarquee = Utils.findRequiredViewAsType(paramView, R.id.tx_marquee, "field 'txMarquee'", MarqueeTextView.class);
    paramT.txIsfeatured = Utils.findRequiredViewAsType(paramView, R.id.tx_isfeatured, "field 'txIsfeatured'", TextView.class);
    paramT.txRecommend = Utils.findRequiredViewAsType(paramView, R.id.tx_recommend, "field 'txRecommend'", TransparentTextTextView.class);
    paramT.txMusicalTagstatus = Utils.findRequiredViewAsType(paramView, R.id.tx_musical_tagstatus, "field 'txMusicalTagstatus'", AvenirTextView.class);
    paramT.mLoadingView = Utils.findRequiredViewAsType(paramView, R.id.video_loading, "field 'mLoadingView'", LoadingView.class);
    paramT.icontxMore = Utils.findRequiredViewAsType(paramView, R.id.icontx_more, "field 'icontxMore'", IconView.class);
    paramT.icontxMsg = Utils.findRequiredViewAsType(paramView, R.id.icontx_msg, "field 'icontxMsg'", IconView.class);
    paramT.txMsgNum = Utils.findRequiredViewAsType(paramView, R.id.tx_msg_num, "field 'txMsgNum'", TextView.class);
    paramT.icontxHeartlike = Utils.findRequiredViewAsType(paramView, R.id.icontx_heartlike, "field 'icontxHeartlike'", IconTextView.class);
    paramT.txHeartlikenum = Utils.findRequiredViewAsType(paramView, R.id.tx_heartlikenum, "field 'txHeartlikenum'", TextView.class);
    paramT.fimgVideoviewUsericon = Utils.findRequiredViewAsType(paramView, R.id.fimg_videoview_usericon, "field 'fimgVideoviewUsericon'", SimpleDraweeView.class);
    paramT.iconHeartShoot = Utils.findRequiredViewAsType(paramView, R.id.icon_heart_shoot, "field 'iconHeartShoot'", IconTextView.class);
    paramT.txIsprivated = Utils.findRequiredViewAsType(paramView, R.id.tx_isprivated, "field 'txIsprivated'", TextView.class);
    paramT.btnShare = Utils.findRequiredViewAsType(paramView, R.id.btn_share, "field 'btnShare'", ImageView.class);
    paramT.viewMoment = Utils.findRequiredViewAsType(paramView, R.id.view_moment, "field 'viewMoment'", TextView.class);
    paramT.shadowViewBottom = Utils.findRequiredViewAsType(paramView, R.id.shadow_view_bottom, "field 'shadowViewBottom'", ImageView.class);
    paramT.shadowViewTop = Utils.findRequiredViewAsType(paramView, R.id.shadow_view_top, "field 'shadowViewTop'", ImageView.class);
    paramT.mAuthorHandleName = Utils.findRequiredViewAsType(paramView, R.id.tv_author_handle_name, "field 'mAuthorHandleName'", TextView.class);
    paramT.mTxBanned = Utils.findRequiredViewAsType(paramView, R.id.tx_bannedsign, "field 'mTxBanned'", MsgTextView.class);
    paramT.mStoryView = Utils.findRequiredViewAsType(paramView, R.id.story_view, "field 'mStoryView'", CustomStoryView.class);
    paramT.mPartyNameText = Utils.findRequiredViewAsType(paramView, R.id.party_name_text, "field 'mPartyNameText'", AvenirTextView.class);
    // An optional view is left null when the layout has no such id, so callers must check before
    // using it.
    paramT.mSuggestUserView = Utils.findOptionalViewAsType(paramView, R.id.suggest_user_view, "field 'mSuggestUserView'", SuggestUserView.class);
    // This is a plain lookup with no type check and no error. It yields null when the id is
    // absent.
    paramT.mMusicalInfoView = paramView.findViewById(R.id.musical_info);
  }

  /**
   * Clears every view reference so the target no longer holds the layout's views after it goes
   * away.
   */
  @Override
  public void unbind()
  {
    T t = this.target;
    // A second unbind() fails here because the target was nulled by the first.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    t.videoPart = null;
    t.mVideoFirstFrameImg = null;
    t.txMarquee = null;
    t.txIsfeatured = null;
    t.txRecommend = null;
    t.txMusicalTagstatus = null;
    t.mLoadingView = null;
    t.icontxMore = null;
    t.icontxMsg = null;
    t.txMsgNum = null;
    t.icontxHeartlike = null;
    t.txHeartlikenum = null;
    t.fimgVideoviewUsericon = null;
    t.iconHeartShoot = null;
    t.txIsprivated = null;
    t.btnShare = null;
    t.viewMoment = null;
    t.shadowViewBottom = null;
    t.shadowViewTop = null;
    t.mAuthorHandleName = null;
    t.mTxBanned = null;
    t.mStoryView = null;
    t.mPartyNameText = null;
    t.mSuggestUserView = null;
    t.mMusicalInfoView = null;
    // The target is cleared last, so a failure above leaves it set and the call can be repeated.
    this.target = null;
  }
}
