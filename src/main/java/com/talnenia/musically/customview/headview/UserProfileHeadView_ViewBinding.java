/*
 * Wires a UserProfileHeadView to its layout. The constructor looks up each child view by id into
 * the target's fields, and attaches debounced click listeners that forward to five click methods
 * on the target. It also reads seven display strings from resources into target fields. The five
 * clickable views are held in this binding's own fields as well, because unbind needs them to
 * remove the listeners after it has nulled the target's fields. unbind may be called once; it
 * drops the target, clears the view fields and detaches the listeners.
 */
package com.talnenia.musically.customview.headview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.leaderboard.view.TopThreeIconsView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.badge.UserBadgeLayout;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.widget.ExpandableTextView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class UserProfileHeadView_ViewBinding implements Unbinder {
  private UserProfileHeadView target;

  /**
   * Kept apart from target.mLayoutFollowing so the listener can still be removed in unbind after
   * that field is set to null; the four fields below serve the same purpose for their views.
   */
  private View viewLayoutFollowing;

  private View viewLayoutFans;

  private View viewBtnEditProfile;

  private View viewBtnFollow;

  private View viewBtnSendMessage;

  /**
   * target is final because the anonymous click listeners capture it, and they keep it until
   * unbind detaches them.
   */
  public UserProfileHeadView_ViewBinding(final UserProfileHeadView target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once as a plain View, cast to the field's
    // type, stored for unbind and given its listener.
    View view;
    target.mDivProfileShare = Utils.findRequiredViewAsType(source, R.id.div_profile_share, "field 'mDivProfileShare'", ViewGroup.class);
    target.mIvUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mIvUserIcon'", UserCycleImgView.class);
    target.mTvHandleName = Utils.findRequiredViewAsType(source, R.id.tv_handle_name, "field 'mTvHandleName'", TextView.class);
    // Kept as a plain View, so no class check is made for this id.
    target.mUserBadeAndMusicalNum = Utils.findRequiredView(source, R.id.user_badge_musical_num_view, "field 'mUserBadeAndMusicalNum'");
    target.mLayoutUserBadge = Utils.findRequiredViewAsType(source, R.id.layout_user_badge, "field 'mLayoutUserBadge'", UserBadgeLayout.class);
    target.mMusicalNum = Utils.findRequiredViewAsType(source, R.id.musical_number, "field 'mMusicalNum'", FontableTextView.class);
    target.mTvUserDesc = Utils.findRequiredViewAsType(source, R.id.tv_user_desc, "field 'mTvUserDesc'", ExpandableTextView.class);
    target.mTvFollowingNum = Utils.findRequiredViewAsType(source, R.id.tv_following_num, "field 'mTvFollowingNum'", TextView.class);
    // The message names both the field and the click method, so a missing view reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.layout_following, "field 'mLayoutFollowing' and method 'clickFollowingLayout'");
    target.mLayoutFollowing = Utils.castView(view, R.id.layout_following, "field 'mLayoutFollowing'", LinearLayout.class);
    viewLayoutFollowing = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap does not call
    // clickFollowingLayout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollowingLayout();
      }
    });
    target.mTvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTvFansNum'", TextView.class);
    // Same steps as the following layout: find, cast to LinearLayout, keep for unbind, then
    // forward debounced clicks to clickFansLayout.
    view = Utils.findRequiredView(source, R.id.layout_fans, "field 'mLayoutFans' and method 'clickFansLayout'");
    target.mLayoutFans = Utils.castView(view, R.id.layout_fans, "field 'mLayoutFans'", LinearLayout.class);
    viewLayoutFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFansLayout();
      }
    });
    target.mLikedEmojiText = Utils.findRequiredViewAsType(source, R.id.liked_or_emoji_text, "field 'mLikedEmojiText'", TextView.class);
    target.mTvLikesNum = Utils.findRequiredViewAsType(source, R.id.tv_likes_num, "field 'mTvLikesNum'", TextView.class);
    // The likes layout is bound without any click listener, unlike the following and fans layouts.
    target.mLayoutLikes = Utils.findRequiredViewAsType(source, R.id.layout_likes, "field 'mLayoutLikes'", LinearLayout.class);
    target.mLayoutUserInfo = Utils.findRequiredViewAsType(source, R.id.layout_user_info, "field 'mLayoutUserInfo'", LinearLayout.class);
    target.mBoardList = Utils.findRequiredViewAsType(source, R.id.board_list, "field 'mBoardList'", TopThreeIconsView.class);
    // The edit button is cast to TextView, and its clicks go to clickEditProfileButton.
    view = Utils.findRequiredView(source, R.id.btn_edit_profile, "field 'mBtnEditProfile' and method 'clickEditProfileButton'");
    target.mBtnEditProfile = Utils.castView(view, R.id.btn_edit_profile, "field 'mBtnEditProfile'", TextView.class);
    viewBtnEditProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEditProfileButton();
      }
    });
    // The follow button follows the same find, cast, keep and listen sequence, and forwards to
    // clickFollowButton.
    view = Utils.findRequiredView(source, R.id.btn_profile_follow, "field 'mBtnFollow' and method 'clickFollowButton'");
    target.mBtnFollow = Utils.castView(view, R.id.btn_profile_follow, "field 'mBtnFollow'", TextView.class);
    viewBtnFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollowButton();
      }
    });
    target.unFollowAndSendMessage = Utils.findRequiredView(source, R.id.unfollow_and_send_message_view, "field 'unFollowAndSendMessage'");
    // The send button must be an ImageView; castView throws if the view with this id is some other
    // class.
    view = Utils.findRequiredView(source, R.id.send_msg, "field 'mBtnSendMessage' and method 'clickSendMessageButton'");
    target.mBtnSendMessage = Utils.castView(view, R.id.send_msg, "field 'mBtnSendMessage'", ImageView.class);
    viewBtnSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendMessageButton();
      }
    });
    target.mLayoutButtons = Utils.findRequiredViewAsType(source, R.id.layout_buttons, "field 'mLayoutButtons'", LinearLayout.class);
    target.mThirdSocialImage = Utils.findRequiredViewAsType(source, R.id.third_social_image, "field 'mThirdSocialImage'", ImageView.class);
    target.unFollowUser = Utils.findRequiredViewAsType(source, R.id.unfollow_user, "field 'unFollowUser'", ImageView.class);
    target.mProfileVideoView = Utils.findRequiredView(source, R.id.profile_video_view, "field 'mProfileVideoView'");
    target.mProfileAvatarVideo = Utils.findRequiredViewAsType(source, R.id.profile_avatar_video, "field 'mProfileAvatarVideo'", SimpleDraweeView.class);
    target.mProfileVideoFeatured = Utils.findRequiredViewAsType(source, R.id.profile_video_featured, "field 'mProfileVideoFeatured'", ImageView.class);
    target.mUnfollowBg = Utils.findRequiredView(source, R.id.unfollow_bg, "field 'mUnfollowBg'");
    target.mUnfollowIcon = Utils.findRequiredViewAsType(source, R.id.unfollow_user_icon, "field 'mUnfollowIcon'", ImageView.class);
    target.mMusLoading = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mMusLoading'", MuseCommonLoadingView.class);
    // The strings are read through the source view's context, so they follow that context's
    // resources, for example its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    // These fields are filled after every view lookup, so a missing view throws before any of them
    // is set.
    target.DEFAULT_USER_DESC = res.getString(R.string.sign_default);
    target.REQUESTED = res.getString(R.string.requested);
    target.FOLLOW = res.getString(R.string.follow);
    target.FOLLOWING = res.getString(R.string.following);
    target.HEARTS_TEXT = res.getString(R.string.hearts);
    target.EMOJI_LOVES_TEXT = res.getString(R.string.emoji_love);
    target.MUSICALS_TEXT = res.getString(R.string.musicals);
  }

  /**
   * Must run at most once per binding. A second call throws IllegalStateException because target
   * is already null.
   */
  @Override
  public void unbind() {
    UserProfileHeadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields removes its references to the views; after this the target
    // must not use them.
    target.mDivProfileShare = null;
    target.mIvUserIcon = null;
    target.mTvHandleName = null;
    target.mUserBadeAndMusicalNum = null;
    target.mLayoutUserBadge = null;
    target.mMusicalNum = null;
    target.mTvUserDesc = null;
    target.mTvFollowingNum = null;
    target.mLayoutFollowing = null;
    target.mTvFansNum = null;
    target.mLayoutFans = null;
    target.mLikedEmojiText = null;
    target.mTvLikesNum = null;
    target.mLayoutLikes = null;
    target.mLayoutUserInfo = null;
    target.mBoardList = null;
    target.mBtnEditProfile = null;
    target.mBtnFollow = null;
    target.unFollowAndSendMessage = null;
    target.mBtnSendMessage = null;
    target.mLayoutButtons = null;
    target.mThirdSocialImage = null;
    target.unFollowUser = null;
    target.mProfileVideoView = null;
    target.mProfileAvatarVideo = null;
    target.mProfileVideoFeatured = null;
    target.mUnfollowBg = null;
    target.mUnfollowIcon = null;
    target.mMusLoading = null;

    // Listeners are removed through this binding's own copies, because the target's fields were
    // nulled above. Without this step the views would keep listeners that call into the target.
    viewLayoutFollowing.setOnClickListener(null);
    viewLayoutFollowing = null;
    viewLayoutFans.setOnClickListener(null);
    viewLayoutFans = null;
    viewBtnEditProfile.setOnClickListener(null);
    viewBtnEditProfile = null;
    viewBtnFollow.setOnClickListener(null);
    viewBtnFollow = null;
    viewBtnSendMessage.setOnClickListener(null);
    viewBtnSendMessage = null;
  }
}
