/*
 * Copies views from an inflated layout into the fields of a MusicallyVideoDiv, then later clears
 * them. The constructor looks up each view by resource id under the given source view and stores
 * it on the target. unbind nulls those same fields and then drops the target. Build it once the
 * layout exists, and call unbind at most once, because a second call throws.
 */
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
 * The type bound lets any subclass of MusicallyVideoDiv be bound by the same code, and callers
 * keep the Unbinder to release the views later.
 */
public class MusicallyVideoDiv_ViewBinding<T extends MusicallyVideoDiv> implements Unbinder
{
  /**
   * Set by the constructor and reset to null by unbind, so a null value marks a binding that has
   * already been cleared.
   */
  protected T target;

  /**
   * Lookups run immediately, so source must already contain the inflated layout. Each required
   * lookup throws IllegalStateException when its id is missing or the view has the wrong type, and
   * the quoted field text names the field in that message.
   */
  public MusicallyVideoDiv_ViewBinding(T videoDiv, View source)
  {
    this.target = videoDiv;
    videoDiv.videoPart = Utils.findRequiredViewAsType(source, R.id.videoPart, "field 'videoPart'", LinearLayout.class);
    videoDiv.mVideoFirstFrameImg = Utils.findRequiredViewAsType(source, R.id.curtainImg, "field 'mVideoFirstFrameImg'", SimpleDraweeView.class);
    videoDiv.txMarquee = Utils.findRequiredViewAsType(source, R.id.tx_marquee, "field 'txMarquee'", MarqueeTextView.class);
    videoDiv.txIsfeatured = Utils.findRequiredViewAsType(source, R.id.tx_isfeatured, "field 'txIsfeatured'", TextView.class);
    videoDiv.txRecommend = Utils.findRequiredViewAsType(source, R.id.tx_recommend, "field 'txRecommend'", TransparentTextTextView.class);
    videoDiv.txMusicalTagstatus = Utils.findRequiredViewAsType(source, R.id.tx_musical_tagstatus, "field 'txMusicalTagstatus'", AvenirTextView.class);
    videoDiv.mLoadingView = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'mLoadingView'", LoadingView.class);
    videoDiv.icontxMore = Utils.findRequiredViewAsType(source, R.id.icontx_more, "field 'icontxMore'", IconView.class);
    videoDiv.icontxMsg = Utils.findRequiredViewAsType(source, R.id.icontx_msg, "field 'icontxMsg'", IconView.class);
    videoDiv.txMsgNum = Utils.findRequiredViewAsType(source, R.id.tx_msg_num, "field 'txMsgNum'", TextView.class);
    videoDiv.icontxHeartlike = Utils.findRequiredViewAsType(source, R.id.icontx_heartlike, "field 'icontxHeartlike'", IconTextView.class);
    videoDiv.txHeartlikenum = Utils.findRequiredViewAsType(source, R.id.tx_heartlikenum, "field 'txHeartlikenum'", TextView.class);
    videoDiv.fimgVideoviewUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_videoview_usericon, "field 'fimgVideoviewUsericon'", SimpleDraweeView.class);
    videoDiv.iconHeartShoot = Utils.findRequiredViewAsType(source, R.id.icon_heart_shoot, "field 'iconHeartShoot'", IconTextView.class);
    videoDiv.txIsprivated = Utils.findRequiredViewAsType(source, R.id.tx_isprivated, "field 'txIsprivated'", TextView.class);
    videoDiv.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
    videoDiv.viewMoment = Utils.findRequiredViewAsType(source, R.id.view_moment, "field 'viewMoment'", TextView.class);
    videoDiv.shadowViewBottom = Utils.findRequiredViewAsType(source, R.id.shadow_view_bottom, "field 'shadowViewBottom'", ImageView.class);
    videoDiv.shadowViewTop = Utils.findRequiredViewAsType(source, R.id.shadow_view_top, "field 'shadowViewTop'", ImageView.class);
    videoDiv.mAuthorHandleName = Utils.findRequiredViewAsType(source, R.id.tv_author_handle_name, "field 'mAuthorHandleName'", TextView.class);
    videoDiv.mTxBanned = Utils.findRequiredViewAsType(source, R.id.tx_bannedsign, "field 'mTxBanned'", MsgTextView.class);
    videoDiv.mStoryView = Utils.findRequiredViewAsType(source, R.id.story_view, "field 'mStoryView'", CustomStoryView.class);
    videoDiv.mPartyNameText = Utils.findRequiredViewAsType(source, R.id.party_name_text, "field 'mPartyNameText'", AvenirTextView.class);
    // This view is optional, so the field stays null when the layout has no suggest_user_view, and
    // code using it must check for null.
    videoDiv.mSuggestUserView = Utils.findOptionalViewAsType(source, R.id.suggest_user_view, "field 'mSuggestUserView'", SuggestUserView.class);
    // This is a plain findViewById with neither the required check nor the type check, so the
    // field is null when musical_info is absent.
    videoDiv.mMusicalInfoView = source.findViewById(R.id.musical_info);
  }

  /**
   * Releases the view references so the div no longer holds onto views from a discarded layout.
   */
  @Override
  public void unbind()
  {
    T t = this.target;
    // Guards against a repeated unbind, since target is nulled at the end of the first call.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Each field assigned in the constructor, the optional ones included, is cleared here; a field
    // added to the constructor must also be added to this list.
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
    // Clearing target last releases the div itself and arms the guard above for any later call.
    this.target = null;
  }
}
