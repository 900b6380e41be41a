/*
 * Connects ProfileHeadView's annotated fields to the children of its inflated layout and to three
 * string resources, and later clears them. The constructor looks up each required id under source,
 * checks its type, stores it on the target, wires the YouTube row's click to clickYoutubeButton
 * through a debouncing listener, then reads the strings. unbind nulls the view fields, removes
 * that listener and may run only once.
 */
package com.talnenia.musically.customview.headview;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.HeadBackgroundView;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

/**
 * Typed on T so it also serves subclasses of the header view.
 */
public class ProfileHeadView_ViewBinding<T extends ProfileHeadView> implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept apart from the target's field so unbind can still remove its listener after the field is
   * nulled.
   */
  private View youtubeLayoutView;

  public ProfileHeadView_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // A missing id throws at once; the description string names the field in that error.
    view = Utils.findRequiredView(source, R.id.view_background, "field 'mHeadBackgroundView'");
    target.mHeadBackgroundView = Utils.castView(view, R.id.view_background, "field 'mHeadBackgroundView'", HeadBackgroundView.class);
    view = Utils.findRequiredView(source, R.id.fimg_profile_usercycleimg, "field 'userCycleImgView'");
    target.userCycleImgView = Utils.castView(view, R.id.fimg_profile_usercycleimg, "field 'userCycleImgView'", UserCycleImgView.class);
    view = Utils.findRequiredView(source, R.id.tx_proflie_userdescription, "field 'txProflieUserdescription'");
    target.txProflieUserdescription = Utils.castView(view, R.id.tx_proflie_userdescription, "field 'txProflieUserdescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_following_num, "field 'userFollowingNum'");
    target.userFollowingNum = Utils.castView(view, R.id.user_following_num, "field 'userFollowingNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_fans_num, "field 'userFansNum'");
    target.userFansNum = Utils.castView(view, R.id.user_fans_num, "field 'userFansNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_like_num, "field 'userLikeNum'");
    target.userLikeNum = Utils.castView(view, R.id.user_like_num, "field 'userLikeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_profile_setting, "field 'btnProfileSetting'");
    target.btnProfileSetting = Utils.castView(view, R.id.btn_profile_setting, "field 'btnProfileSetting'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.tx_profile_musical_status, "field 'txProfileMusicalStatus'");
    target.txProfileMusicalStatus = Utils.castView(view, R.id.tx_profile_musical_status, "field 'txProfileMusicalStatus'", TextView.class);
    // Fields typed as plain View need no cast.
    target.divProfileFollowing = Utils.findRequiredView(source, R.id.div_profile_following, "field 'divProfileFollowing'");
    target.divProfileFans = Utils.findRequiredView(source, R.id.div_profile_fans, "field 'divProfileFans'");
    target.divProfileLikes = Utils.findRequiredView(source, R.id.div_profile_likes, "field 'divProfileLikes'");
    view = Utils.findRequiredView(source, R.id.tx_profile_likename, "field 'txProfileLikename'");
    target.txProfileLikename = Utils.castView(view, R.id.tx_profile_likename, "field 'txProfileLikename'", AvenirTextView.class);
    target.divInstgmImg = Utils.findRequiredView(source, R.id.div_instgm_img, "field 'divInstgmImg'");
    view = Utils.findRequiredView(source, R.id.handleName, "field 'handleName'");
    target.handleName = Utils.castView(view, R.id.handleName, "field 'handleName'", AvenirTextView.class);
    target.divUserinformationMyprofile = Utils.findRequiredViewAsType(source, R.id.div_userinformation_myprofile, "field 'divUserinformationMyprofile'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.board_list, "field 'leaderBoardList'");
    target.leaderBoardList = Utils.castView(view, R.id.board_list, "field 'leaderBoardList'", RecyclerView.class);
    target.boardListContainer = Utils.findRequiredView(source, R.id.leader_board, "field 'boardListContainer'");
    // The description names both the field and the click method because one view serves both.
    view = Utils.findRequiredView(source, R.id.layout_youtube, "field 'mLayoutYoutube' and method 'clickYoutubeButton'");
    target.mLayoutYoutube = Utils.castView(view, R.id.layout_youtube, "field 'mLayoutYoutube'", RelativeLayout.class);
    youtubeLayoutView = view;
    // The debouncing listener drops repeat clicks that come before it re-enables itself, so a
    // quick double tap opens the channel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickYoutubeButton();
      }
    });

    // Strings come from the source view's resources and are not cleared by unbind.
    Resources res = source.getResources();
    target.heartsText = res.getString(R.string.hearts); 
    target.emojiLovesText = res.getString(R.string.emoji_love); 
    target.musicalsText = res.getString(R.string.musicals); 
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadBackgroundView = null;
    target.userCycleImgView = null;
    target.txProflieUserdescription = null;
    target.userFollowingNum = null;
    target.userFansNum = null;
    target.userLikeNum = null;
    target.btnProfileSetting = null;
    target.txProfileMusicalStatus = null;
    target.divProfileFollowing = null;
    target.divProfileFans = null;
    target.divProfileLikes = null;
    target.txProfileLikename = null;
    target.divInstgmImg = null;
    target.handleName = null;
    target.divUserinformationMyprofile = null;
    target.leaderBoardList = null;
    target.boardListContainer = null;
    target.mLayoutYoutube = null;

    // The listener is removed before the reference is dropped, so the detached view no longer
    // calls back into the target.
    youtubeLayoutView.setOnClickListener(null);
    youtubeLayoutView = null;

    // Releases the target and marks this binding as used up.
    this.target = null;
  }
}
