/*
 * A profile header view that shows a user's avatar or profile video, handle, description, counts
 * and badges, and handles follow, unfollow, messaging, social links and avatar or video edits.
 * bindUserData fills the views from a User and wires either the edit actions, for the signed-in
 * user, or the follow button, for anyone else. followState caches the button's current state so
 * that a rebind only redraws it when the state changes. A follow change is applied to the view
 * first, then confirmed or rolled back in FollowManager callbacks, saved through the resource DAO
 * and posted as a UserHolder on the event bus, which any header bound to the same user picks up in
 * subscribeEvents. Avatar uploads go from the picker through onImage to UserProfileApi, while
 * profile video uploads arrive as bus events and report back through the ProfileVideoView
 * callbacks.
 */
package com.talnenia.musically.customview.headview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.lively.leaderboard.view.TopThreeIconsView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewStateUtils;
import com.talnenia.musically.customview.HeadBackgroundView;
import com.talnenia.musically.customview.badge.UserBadgeLayout;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.musuikit.widget.ExpandableTextView;
import com.talnenia.musically.mvp.view.PostNotifyView;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.media.MediaCallback;
import app.media.MediaChooser;
import app.media.ProfileVideoEvent;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.UmengEventTracker;
import app.media.AppGlobals;
import app.media.ScreenUtils;
import app.media.CollectionUtils;
import app.media.FrescoImageHelper;
import app.media.StringUtils2;
import app.media.UserHolder;
import app.media.ServiceRegistry;
import app.media.DaoFactory;
import app.media.UserProfileApi;
import app.media.RedGradientDrawable;
import app.media.NetworkToastHelper;
import app.media.ConfirmDialogHelper;
import app.media.ShareHelper;
import app.media.MusDialogs;
import app.media.ClickGuard;
import app.media.ErrorListener;
import app.media.UploadCallback;
import app.media.ProfileVideoContract;
import app.media.ProfileVideoPresenter;
import app.media.UserDiscoverRepository;
import app.media.FollowManager;
import app.media.FollowView;
import app.media.AppNavigator;
import app.media.MusicalHelper;
import app.media.UserDtoMapper;
import app.media.PhotoPicker;

import net.torberen.mus.dto.ResponseDTO;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Needs a BaseFragmentActivity as its context, because the constructor casts to it. It listens to
 * the avatar action dialog, serves as the profile video presenter's view, and takes the photo
 * picker's loading and image callbacks.
 */
public class UserProfileHeadView extends RelativeLayout implements MusIosDialog.OnItemClickListener, ProfileVideoContract.ProfileVideoView, PhotoPicker.LoadingListener {
    @BindString(R.string.sign_default)
    String DEFAULT_USER_DESC;
    @BindString(R.string.musicals)
    String MUSICALS_TEXT;
    @BindString(R.string.hearts)
    String HEARTS_TEXT;
    @BindString(R.string.emoji_love)
    String EMOJI_LOVES_TEXT;
    @BindString(R.string.follow)
    String FOLLOW;
    @BindString(R.string.following)
    String FOLLOWING;
    @BindString(R.string.requested)
    String REQUESTED;

    @BindView(R.id.iv_user_icon) UserCycleImgView mIvUserIcon;
    @BindView(R.id.layout_user_info) LinearLayout mLayoutUserInfo;
    @BindView(R.id.tv_handle_name) TextView mTvHandleName;
    @BindView(R.id.tv_user_desc) ExpandableTextView mTvUserDesc;
    @BindView(R.id.tv_following_num)TextView mTvFollowingNum;
    @BindView(R.id.tv_fans_num) TextView mTvFansNum;
    @BindView(R.id.layout_fans) LinearLayout mLayoutFans;
    @BindView(R.id.layout_following) LinearLayout mLayoutFollowing;
    @BindView(R.id.layout_likes) LinearLayout mLayoutLikes;
    @BindView(R.id.tv_likes_num) TextView mTvLikesNum;
    @BindView(R.id.liked_or_emoji_text) TextView mLikedEmojiText;
    @BindView(R.id.layout_buttons) LinearLayout mLayoutButtons;
    @BindView(R.id.btn_profile_follow) TextView mBtnFollow;
    @BindView(R.id.musical_number) FontableTextView mMusicalNum;
    @BindView(R.id.div_profile_share) ViewGroup mDivProfileShare;
    @BindView(R.id.loadingview) MuseCommonLoadingView mMusLoading;
    @BindView(R.id.send_msg) ImageView mBtnSendMessage;
    @BindView(R.id.profile_avatar_video) SimpleDraweeView mProfileAvatarVideo;
    @BindView(R.id.profile_video_featured) ImageView mProfileVideoFeatured;
    @BindView(R.id.btn_edit_profile) TextView mBtnEditProfile;
    @BindView(R.id.layout_user_badge) UserBadgeLayout mLayoutUserBadge;
    @BindView(R.id.user_badge_musical_num_view) View mUserBadeAndMusicalNum;
    @BindView(R.id.third_social_image) ImageView mThirdSocialImage;
    @BindView(R.id.profile_video_view) View mProfileVideoView;
    @BindView(R.id.unfollow_bg) View mUnfollowBg;
    @BindView(R.id.unfollow_user_icon) ImageView mUnfollowIcon;
    @BindView(R.id.unfollow_and_send_message_view) View unFollowAndSendMessage;
    @BindView(R.id.unfollow_user) ImageView unFollowUser;
    @BindView(R.id.board_list) TopThreeIconsView mBoardList;
    /**
     * Created in initView in code rather than bound from the layout. refreshBackground,
     * resizeBackground and the blur methods act on it.
     */
    private HeadBackgroundView mHeadBackgroundView;

    /**
     * Taken from the constructor's context and used for navigation, dialogs, content queries and
     * holding the event-bus subscriptions.
     */
    BaseFragmentActivity activity;
    /**
     * The user currently shown. bindUserData and matching UserHolder events replace it, and follow
     * and unfollow change its flags in place.
     */
    private User user;
    /**
     * Null when bound through bindUser or with a null PostNotifyView; each use checks for null
     * first.
     */
    private FollowView actionListener;
    /**
     * Set in bindUserData. It decides between edit controls and the follow button, and the click
     * handlers and badge logic read it.
     */
    private boolean isSelf;
    /**
     * True while the likes counter shows the musical likes count with the hearts label. The likes
     * click flips it, and bindUserData resets it to true.
     */
    private boolean isLikesShowingEmoji = true;
    /**
     * True while badges fill the badge/count slot; the click handler from bindClickListeners swaps
     * the badges with the musical count and flips this.
     */
    private boolean isMusicalNumShown = true;

    /**
     * Created and opened in initView and handed to statusListener on item 17.
     * forwardActivityResult feeds it activity results, and it is released on detach.
     */
    private PhotoPicker activityResultHandler;
    /**
     * updateSocialIcon fills this list and showSocialDialog reads it. The first entry picks the
     * icon, and the size decides between a direct open and a chooser.
     */
    private ArrayList<Integer> socialTypes = new ArrayList<>();
    /**
     * Created lazily by whichever path needs it first, either removing a video or an incoming
     * video upload event.
     */
    private ProfileVideoPresenter profileVideoHelper;
    /**
     * This id and musicalId go unchanged to FollowManager.follow along with similarScm; both stay
     * 0 unless their setters are called.
     */
    private long triggerMusicalId;
    private long musicalId;
    /**
     * Source string sent with follows; set by bindUserWithSource or setSimialrScm.
     */
    public String similarScm;
    // 1: following, 2: requested, 3: not following
    private int followState = -1;
    /**
     * Non-null from the start of playUnfollowAnimation until its fade ends or a rollback cancels
     * it. The follow callbacks and unfollowUser treat a non-null value as a pending animation.
     */
    private AnimatorSet animatorSet;
    /**
     * Set when a profile video upload reports an icon URL, and passed to the edit screen.
     */
    private String profileVideoUrl;

    /**
     * Handles the add/remove menu shown when the signed-in user taps their own profile video. Item
     * 305 opens the video import with scene "user_head", which subscribeEvents later matches. Item
     * 306 asks the presenter to remove the video and logs the action.
     */
    private MusIosDialog.OnItemClickListener dialogListener = new MusIosDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int which, int itemId, Object tag) {
            switch (itemId) {
                case 305:
                    AppNavigator.openVideoImportFrom(activity, "user_head");
                    break;
                case 306:
                    if (profileVideoHelper == null) {
                        profileVideoHelper = new ProfileVideoPresenter(UserProfileHeadView.this);
                    }
                    profileVideoHelper.removeVideo();
                    setProfileVideoUserEvent("REMOVE_PROFILE_VIDEO");
                    break;
            }
        }
    };

    /**
     * Lets the host receive the photo picker when the avatar item, 17, is chosen in the permission
     * dialog.
     */
    public interface OnProfileHeadStatusListener {
        void onPhotoPickerReady(PhotoPicker photoPicker);
    }

    OnProfileHeadStatusListener statusListener;

    public UserProfileHeadView(Context context) {
        this(context, null);
    }

    public UserProfileHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Without a BaseFragmentActivity context the cast throws
     * ClassCastException before any view exists.
     */
    public UserProfileHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (BaseFragmentActivity) context;

        initView();
    }

    /**
     * The picker and the bus subscriptions are set up before ButterKnife.bind, so nothing in these
     * steps may touch a bound view.
     */
    private void initView() {
        // The background sits below the inflated content; resizeBackground gives it the head's
        // measured size.
        mHeadBackgroundView = new HeadBackgroundView(getContext());
        addView(mHeadBackgroundView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_profile_head_view, this);

        // This view is the picker's listener, which drives the loading view through
        // setLoadingViewShow.
        activityResultHandler = new PhotoPicker();
        activityResultHandler.setListener(this);
        activityResultHandler.openPicker(activity);

        subscribeEvents();

        ButterKnife.bind(this, this);
    }

    /**
     * Binds with no follow listener and with isFullHead false, so the static avatar is shown even
     * when a video URI exists.
     */
    public void bindUser(User user) {
        bindUserData(user, null, false);
    }

    /**
     * Rebinds everything from user, which must be non-null. The video replaces the avatar only
     * when isFullHead is true and the video URI is not blank. The signed-in user gets click
     * handlers on the avatar and the video. Others get the follow button, redrawn only when the
     * computed state differs from followState. Click listeners are set again on every call.
     */
    public void bindUserData(User user, FollowView followView, boolean isFullHead) {
        this.user = user;
        this.actionListener = followView;

        String videoUrl = user.getVideoIconURI();
        if (StringUtils2.isNotBlank(videoUrl) && isFullHead) {
            showProfileVideo(videoUrl);
        } else {
            mIvUserIcon.setVisibility(VISIBLE);
            mProfileVideoView.setVisibility(GONE);
            FrescoImageHelper.loadCircleImage(UserDtoMapper.getAvatarUrl(user), mIvUserIcon.getSimpleDraweeView(),
                    getResources().getColor(R.color.common_color_e5e5e5), ScreenUtils.dpToPx(1));
        }

        mIvUserIcon.setUserFeaturedEnable(user.isFeatured());
        mTvHandleName.setText("@" + user.getHandle());
        mTvFollowingNum.setText(StringUtils2.abbreviate(user.getFollowNum()));
        mTvFansNum.setText(StringUtils2.abbreviate(user.getFansNum()));
        mTvLikesNum.setText(StringUtils2.abbreviate(user.getMusicalLikedNum()));
        mLikedEmojiText.setText(getResources().getString(R.string.profile_hearts));
        // Keeps the flag in step with the label just set, whatever the toggle showed before.
        isLikesShowingEmoji = true;

        // A blank description falls back to the default signature string.
        String signature = StringUtils2.isBlank(user.getUserDesc()) ? DEFAULT_USER_DESC : user.getUserDesc();
        mTvUserDesc.setTextAndState(signature, true);

        // Tells the listener the post-notify state on every bind.
        if (this.user != null && this.actionListener != null) {
            actionListener.setFollowed(this.user.isPostNotify());
        }

        isSelf = AppGlobals.isCurrentUser(user.getUserId());
        if (isSelf) {
            mBtnEditProfile.setVisibility(VISIBLE);
            mBtnEditProfile.setBackground(RedGradientDrawable.create());
            mBtnFollow.setVisibility(GONE);
            // The avatar tap opens the permission dialog, whose item choices return through
            // onItemClick. ClickGuard drops rapid repeat taps.
            mIvUserIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    // Passes whether UserDtoMapper sees the user's avatar as the default one.
                    PhotoPicker.showPermissionDialog(getContext(), UserProfileHeadView.this,
                            UserDtoMapper.hasDefaultAvatar(user), true);
                }
            });
            mProfileVideoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // add / remove profile video
                    List<Integer> items = new LinkedList<Integer>();
                    // Items 305 and 306 are resolved by dialogListener, not by this view's own
                    // onItemClick.
                    items.add(305);
                    items.add(306);

                    MusDialogs.createIosDialog(getContext(), null, dialogListener, null, -1, items).show();
                }
            });
        } else {
            // For example, rebinding a followed user while followState is already 1 skips the
            // redraw, while the first bind, with followState -1, always redraws.
            int userState = getFollowState(user);
            if (followState != userState) {
                followState = userState;
                updateFollowButton(followState, false);
            }
        }
        updateSocialIcon();
        updateBadges(user.getUserBadgeDTOList());
        bindClickListeners();
    }

    /**
     * Creates two subscriptions and hands both to the activity. The first starts a profile video
     * upload for events from the "user_head" scene. The second refreshes this header when a
     * UserHolder for the same user id is posted, including posts from postUserChanged here.
     */
    private void subscribeEvents() {
        // Observed on the main thread because the handler touches views.
        Subscription s1 = EventBus.getInstance().toObservable(ProfileVideoEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProfileVideoEvent>() {
                    @Override
                    public void call(ProfileVideoEvent profileVideoEvent) {
                        onProfileVideoEvent(profileVideoEvent);
                    }

                    public void onProfileVideoEvent(ProfileVideoEvent profileVideoEvent) {
                        if (profileVideoEvent != null) {
                            String uri = profileVideoEvent.getVideoUri();
                            // Only takes events from the scene this view passes to
                            // openVideoImportFrom; other scenes and blank URIs are ignored.
                            if (StringUtils2.isNotBlank(uri)
                                    && "user_head".equals(profileVideoEvent.getScene())) {
                                if (profileVideoHelper == null) {
                                    profileVideoHelper = new ProfileVideoPresenter(UserProfileHeadView.this);
                                }

                                // The loading view stays up until the presenter calls onUploaded
                                // or onUploadError.
                                showLoading();
                                profileVideoHelper.uploadVideo(uri, profileVideoEvent.getIconUrl());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                    }
                });

        Subscription s2 = EventBus.getInstance().toObservable(UserHolder.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onUserUpdated((UserHolder) o);
            }

            public void onUserUpdated(UserHolder userHolder) {
                // Matches by user id. Each caller sets followState before postUserChanged, so this
                // view's own posts find the state equal and skip the redraw.
                if (user != null && user.getUserId().equals(userHolder.getUser().getUserId())) {
                    // setUser only swaps the reference; counts and labels are not redrawn here.
                    setUser(userHolder.getUser());
                    int userState = getFollowState(userHolder.getUser());
                    if (followState != userState) {
                        followState = userState;
                        updateFollowButton(userState, false);
                    }
                }
            }
        });

        // The lifetime of both subscriptions is left to the activity.
        activity.addSubscription(s1);
        activity.addSubscription(s2);
    }

    /**
     * Called on every bind, so each listener set here replaces the one from the previous bind.
     */
    private void bindClickListeners() {
        unFollowUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFollowButton();
            }
        });
        this.mLayoutLikes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, the first tap shows the lively hearts count with the emoji label,
                // and the second tap restores the musical likes count with the hearts label.
                if (isLikesShowingEmoji) {
                    mLikedEmojiText.setText(getResources().getString(R.string.profile_emoji_love));
                    mTvLikesNum.setText(StringUtils2.abbreviate(user.getLivelyHearts()));
                    isLikesShowingEmoji = false;
                } else {
                    mLikedEmojiText.setText(getResources().getString(R.string.profile_hearts));
                    mTvLikesNum.setText(StringUtils2.abbreviate(user.getMusicalLikedNum()));
                    isLikesShowingEmoji = true;
                }
            }
        });
        // Only set up for the signed-in user with at least one badge; in other cases this method
        // sets no listener on the slot.
        if (isSelf && !CollectionUtils.isEmpty(user.getUserBadgeDTOList())) {
            mUserBadeAndMusicalNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While badges show, a tap hides them and shows the musical count; the next
                    // tap redraws the badges from user.
                    if (isMusicalNumShown) {
                        mLayoutUserBadge.setVisibility(GONE);
                        mMusicalNum.setVisibility(VISIBLE);
                        mMusicalNum.setText(getResources().getString(R.string.profile_musical_num, StringUtils2.abbreviate(user.getMusicalNum())));
                        isMusicalNumShown = false;
                    } else {
                        mLayoutUserBadge.setVisibility(VISIBLE);
                        updateBadges(user.getUserBadgeDTOList());
                        mMusicalNum.setVisibility(GONE);
                        isMusicalNumShown = true;
                    }
                }
            });
        }
    }

    /**
     * When isFollowable holds, the icon is hidden and socialTypes keeps its previous contents.
     */
    private void updateSocialIcon() {
        if (user != null) {
            if (UserDtoMapper.isFollowable(user, isSelf)) {
                mThirdSocialImage.setVisibility(GONE);
            } else {
                // 1: weibo, 2: youtube, 3: instagram
                socialTypes.clear();
                // The order of these checks fixes the icon: with all three ids present, type 1's
                // icon is shown.
                if (!StringUtils2.isBlank(user.getSocialId())) {
                    socialTypes.add(1);
                }
                if (!StringUtils2.isBlank(user.getYoutubeChannelId())) {
                    socialTypes.add(2);
                }
                if (!StringUtils2.isBlank(user.getInstagramId())) {
                    socialTypes.add(3);
                }
                if (!CollectionUtils.isEmpty(socialTypes)) {
                    mThirdSocialImage.setImageResource(getSocialIconRes(socialTypes.get(0)));
                    mThirdSocialImage.setVisibility(VISIBLE);
                    // The listener reads socialTypes at click time, so it follows any later refill
                    // of the list.
                    mThirdSocialImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSocialDialog();
                            MusicallyApplication.getInstance().getPageStackTracker()
                                    .newUserEvent("USER_CLICK", (Object) "CLICK_SOCIAL_ICON")
                                    .putData("user_id", user.getUserId())
                                    .send();
                        }
                    });
                } else {
                    mThirdSocialImage.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Any type other than 1, 2 or 3 gives 0.
     */
    private int getSocialIconRes(int type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = R.drawable.ic_weibo_logo;
                break;
            case 2:
                resId = R.drawable.ic_youtube_logo;
                break;
            case 3:
                resId = R.drawable.ic_ins_logo;
                break;
        }

        return resId;
    }

    /**
     * With one type, opens that link directly. With several, lists them in the order 1, 3, 2,
     * keeping types parallel to texts so the tapped index maps back to a type. For example, a
     * social id plus a youtube channel id gives types [1, 2], and tapping index 1 opens type 2. An
     * empty list does nothing.
     */
    private void showSocialDialog() {
        int size = socialTypes.size();
        if (size == 1) {
            openSocialLink(socialTypes.get(0));
        } else if (size > 1) {
            AlertDialog.Builder builder = new MusAlertDialog.Builder(getContext());
            final ArrayList<Integer> types = new ArrayList<>();
            ArrayList<String> texts = new ArrayList<>();
            if (!StringUtils2.isBlank(user.getSocialId())) {
                types.add(1);
                texts.add(getContext().getString(R.string.profile_weibo, user.getSocialScreenName()));
            }
            if (!StringUtils2.isBlank(user.getInstagramId())) {
                types.add(3);
                texts.add(getContext().getString(R.string.profile_instagram, user.getInstagramId()));
            }
            if (!StringUtils2.isBlank(user.getYoutubeChannelId())) {
                types.add(2);
                texts.add(getContext().getString(R.string.third_social_youtube_link));
            }

            builder.setItems(texts.toArray(new String[texts.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Keeps the tapped index inside the types list.
                    if (which < types.size()) {
                        openSocialLink(types.get(which));
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Opens the link for the given type. For type 1, openWeiboProfile runs when ShareHelper
     * reports the SHARE_TYPE_SINAWEIBO app as not installed, and openSinaWeiboApp runs otherwise.
     * Any other type opens nothing but still logs an event with an empty name and id.
     */
    private void openSocialLink(int which) {
        if (user != null) {
            String socialName = "";
            String id = "";
            switch (which) {
                case 1:
                    socialName = "weibo";
                    id = user.getSocialId();
                    if (!ShareHelper.getInstance().isAppInstalled(ShareType.SHARE_TYPE_SINAWEIBO)) {
                        ShareHelper.getInstance().openWeiboProfile(getContext(), id);
                    } else {
                        ShareHelper.getInstance().openSinaWeiboApp(getContext(), id);
                    }
                    break;
                case 2:
                    socialName = "youtube";
                    id = user.getYoutubeChannelId();
                    AppNavigator.openYouTubeChannel(getContext(), id);
                    break;
                case 3:
                    socialName = "instagram";
                    id = user.getInstagramId();
                    ShareHelper.getInstance().openInstagramProfile(getContext(), id);
                    break;
            }
            MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "CLICK_SOCIAL")
                    .putData("user_id", user.getUserId())
                    .putData("social", socialName)
                    .putData("social_id", id)
                    .send();
        }
    }


    /**
     * Binds another user's full profile. The source is sent with a follow started from this head,
     * and the screen is told the post-notify state and follow messages.
     */
    public void bindUserWithSource(User user, String source, final PostNotifyView postNotifyView) {
        this.similarScm = source;
        // The wrapper forwards only messages and post-notify changes. onFollowFlowDone and
        // onRefresh do nothing, so the refresh at the end of the follow animation has no effect
        // for this caller.
        bindUserData(user, postNotifyView == null ? null : new FollowView() {
            @Override
            public void showToast(String text) {
                postNotifyView.showMessage(text);
            }

            @Override
            public void setFollowed(boolean followed) {
                postNotifyView.onPostNotifyChanged(followed);
            }

            @Override
            public void onFollowFlowDone() {
            }

            @Override
            public void onRefresh() {
            }
        }, true);
    }

    public void hideLeaderBoard() {
        mBoardList.setVisibility(GONE);
    }

    /**
     * Frees the background bitmap; it is decoded again on the next draw.
     */
    public void refreshBackground() {
        if (mHeadBackgroundView != null) {
            mHeadBackgroundView.recycleBitmap();
        }
    }

    /**
     * Uses measured sizes, so it must be called after layout measurement.
     */
    public void resizeBackground() {
        // If called before measurement, both sizes read 0 and the background gets no size.
        LayoutParams layoutParams = (LayoutParams) mHeadBackgroundView.getLayoutParams();
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        mHeadBackgroundView.setLayoutParams(layoutParams);
    }

    /**
     * Resizes the background after the next layout pass, when the measured sizes are known.
     */
    public void resizeOnLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs once, not on every later layout pass.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                resizeBackground();
            }
        });
    }

    /**
     * Shows the given musical count in the header.
     */
    public void updateMusicalNum(int musicalNum) {
        mMusicalNum.setVisibility(VISIBLE);
        mMusicalNum.setText(getResources().getString(R.string.profile_musical_num, StringUtils2.abbreviate(musicalNum)));
    }

    public void applyBackgroundBlur() {
        ViewStateUtils.applyState(mHeadBackgroundView, 1);
    }

    public void resetBackgroundBlur() {
        ViewStateUtils.applyState(mHeadBackgroundView, 2);
    }

    public void setSimialrScm(String scm) {
        this.similarScm = scm;
    }

    public void setFromMusicalId(long musicalId) {
        this.musicalId = musicalId;
    }

    public void setTriggerMusicalId(long triggerMusicalId) {
        this.triggerMusicalId = triggerMusicalId;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Reads the cached mention record, and a missing record counts as state 3. Unlike
     * bindUserData, it redraws even when nothing changed and leaves followState as it was.
     */
    public void refreshFollowState(Long userId) {
        MentionUser mentionUser = DaoFactory.getResourceDao().findMentionById(userId);
        int state = mentionUser != null ? getFollowStateFromMention(mentionUser) : 3;
        updateFollowButton(state, false);
    }

    /**
     * Draws the follow controls for a state: 1 for followed, 2 for requested, and anything else
     * for not following. In state 1 with direct inbox disabled, a following label is shown. With
     * direct inbox enabled, isNeedAnimation chooses between playing the collapse animation and
     * jumping straight to the unfollow/send-message row.
     */
    private void updateFollowButton(int stateRequest, boolean isNeedAnimation) {
        switch (stateRequest) {
            case 1:
                if (!MusicalHelper.isDirectInboxEnabled()) {
                    mBtnFollow.setVisibility(VISIBLE);
                    mBtnFollow.setBackgroundResource(R.drawable.bg_unfollow_user);
                    mBtnFollow.setText(FOLLOWING);
                    mBtnFollow.setTextColor(Color.BLACK);
                    mBtnFollow.setTextSize(17);
                    mUnfollowBg.setVisibility(GONE);
                    mUnfollowIcon.setVisibility(GONE);
                    unFollowAndSendMessage.setVisibility(GONE);
                } else {
                    mBtnFollow.setVisibility(GONE);
                    // The views the animation moves are made visible first; the animation's end
                    // handlers then swap in the unfollow/send-message row.
                    if (isNeedAnimation) {
                        mUnfollowBg.setVisibility(VISIBLE);
                        mUnfollowIcon.setVisibility(VISIBLE);
                        playUnfollowAnimation();
                    } else {
                        mUnfollowBg.setVisibility(GONE);
                        mUnfollowIcon.setVisibility(GONE);
                        unFollowAndSendMessage.setVisibility(VISIBLE);
                    }
                }
                break;
            case 2:
                mBtnFollow.setVisibility(VISIBLE);
                mBtnFollow.setBackgroundResource(R.drawable.bg_unfollow_user);
                mBtnFollow.setText(getResources().getString(R.string.profile_request));
                mBtnFollow.setTextColor(Color.BLACK);
                mBtnFollow.setTextSize(17);
                mUnfollowBg.setVisibility(GONE);
                mUnfollowIcon.setVisibility(GONE);
                unFollowAndSendMessage.setVisibility(GONE);
                break;
            default:
                // A running follow animation is cancelled and cleared before the not-following
                // layout is drawn.
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.cancel();
                    animatorSet = null;
                }
                mBtnFollow.setTextColor(Color.WHITE);
                mBtnFollow.setVisibility(VISIBLE);
                mBtnFollow.setBackground(RedGradientDrawable.create());
                mBtnFollow.setText(FOLLOW);
                mBtnFollow.setTextSize(18);
                unFollowAndSendMessage.setVisibility(GONE);
                mUnfollowBg.setVisibility(GONE);
                mUnfollowIcon.setVisibility(GONE);
                break;
        }
    }

    @OnClick(R.id.btn_profile_follow)
    public void clickFollowButton() {
        if (user == null) {
            return;
        } else if (ClickGuard.isFastClick()) {
            return;
        }

        if (!user.isFollowed() && !user.isRequestedAndSecret()) {
            followUser();
        } else {
            unfollowUser();
        }
    }

    /**
     * Saves the user through the resource DAO and passes the post-notify flag to the listener.
     */
    private void notifyUserUpdated() {
        DaoFactory.getResourceDao().update(user);

        if (actionListener != null) {
            actionListener.setFollowed(user.isPostNotify());
        }
    }

    /**
     * Changes the flag and the button before the request is sent. Non-secret users move to state 1
     * with the animation, and secret users move to state 2. The change is posted on the bus before
     * the network call.
     */
    private void followUser() {
        if (user != null && !user.getSecret()) {
            this.user.setFollowed(true);
            followState = 1;
            updateFollowButton(followState, true);
        } else if (user != null) {
            this.user.setRequested(true);
            followState = 2;
            updateFollowButton(followState, true);
        }

        postUserChanged();

        // On success, the button is redrawn without animation only if no animation is pending
        // (state 2, direct inbox disabled, or an animation already ended); a running animation
        // finishes the layout itself. On failure, everything rolls back to state 3 and is saved
        // and posted again.
        FollowManager.follow(user, similarScm, musicalId, triggerMusicalId, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                notifyUserUpdated();
                if (animatorSet == null) {
                    updateFollowButton(followState, false);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.cancel();
                    animatorSet = null;
                }
                UserProfileHeadView.this.user.setFollowed(false);
                UserProfileHeadView.this.user.setRequested(false);
                followState = 3;
                updateFollowButton(followState, false);
                notifyUserUpdated();
                postUserChanged();
            }
        });
    }

    /**
     * Ignored while the follow animation runs. State changes only in the callbacks. Success clears
     * followed, requested and post-notify and shows state 3; failure restores followed and state
     * 1. Both save and post the user.
     */
    private void unfollowUser() {
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                user.setFollowed(false);
                user.setRequested(false);
                user.setPostNotify(false);
                followState = 3;
                updateFollowButton(followState, false);

                notifyUserUpdated();
                postUserChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                user.setFollowed(true);
                followState = 1;
                updateFollowButton(followState, false);

                notifyUserUpdated();
                postUserChanged();
            }
        });
    }

    @OnClick(R.id.layout_fans)
    public void clickFansLayout() {
        if (ClickGuard.isFastClick()) {
            return;
        } else if (UserDtoMapper.isFollowable(user, isSelf)) {
            return;
        } else if (user == null) {
            return;
        }

        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_FANS")
            .putData("user_id", user.getUserId()).send();
        AppNavigator.openFansList(getContext(), user.getUserId());
    }

    @OnClick(R.id.layout_following)
    public void clickFollowingLayout() {
        if (ClickGuard.isFastClick()) {
            return;
        } else if (UserDtoMapper.isFollowable(user, isSelf)) {
            return;
        } else if (user == null) {
            return;
        }

        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_FOLLOWING")
            .putData("user_id", user.getUserId()).send();
        if (AppGlobals.isCurrentUser(user.getUserId())) {
            AppNavigator.openFollowList(getContext(), user.getUserId());
        } else {
            AppNavigator.openFollowFriends(getContext(), user.getUserId());
        }
    }

    @OnClick(R.id.send_msg)
    public void clickSendMessageButton() {
        if (ClickGuard.isFastClick()) {
            return;
        } else if (user == null) {
            return;
        }

        UmengEventTracker.getInstance().recordDirectClick(getContext());
        if (ServiceRegistry.getMusicService().isChatEnable()) {
            createDirectChatWithUser();
        } else {
            startChat();
        }
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_PROFILE_DIRECT")
                 .putData("user_id", user.getUserId()).send();
    }

    @OnClick(R.id.btn_edit_profile)
    public void clickEditProfileButton() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        AppNavigator.openProfileEdit(getContext(), profileVideoUrl);
    }

    /**
     * A non-empty list always replaces the count with badges. An empty or null list shows the
     * musical count only for the signed-in user and leaves the slot untouched for others.
     */
    public void updateBadges(List<UserBadgeDTO> userBadgeDTOs) {
        if (CollectionUtils.isEmpty(userBadgeDTOs)) {
            if (isSelf) {
                mUserBadeAndMusicalNum.setVisibility(VISIBLE);
                mMusicalNum.setVisibility(VISIBLE);
                mLayoutUserBadge.setVisibility(GONE);
                mMusicalNum.setText(getResources().getString(R.string.profile_musical_num, StringUtils2.abbreviate(user.getMusicalNum())));
            }
        } else {
            mUserBadeAndMusicalNum.setVisibility(VISIBLE);
            mMusicalNum.setVisibility(GONE);
            mLayoutUserBadge.setVisibility(VISIBLE);
            mLayoutUserBadge.setBadges(userBadgeDTOs);
        }
    }

    ////////////////////////////////////////////////////////////////
    ///                For editing profile                      ////
    ////////////////////////////////////////////////////////////////
    @Override
    public void onItemClick(int which, int itemId, Object tag) {
        switch (itemId) {
            case 17: //choose avatar
                if (statusListener != null) {
                    statusListener.onPhotoPickerReady(activityResultHandler);
                }
                break;
            case 307:
                AppNavigator.openVideoImportFrom(activity, "user_head");
                setProfileVideoUserEvent("ADD_PROFILE_VIDEO");
                break;
            case 308://choose video
            case 309://choose video
                MediaChooser.getInstance().pickVideo(activity, new MediaCallback() {
                    @Override
                    public void onMediaSelected(List<MediaInfo> mediaInfoList) {
                        super.onMediaSelected(mediaInfoList);

                        // Only the first picked item is used. Its scaledPath is wrapped as a file
                        // URI and sent through onImage, the avatar upload path.
                        if (mediaInfoList != null && mediaInfoList.size() >= 1) {
                            MediaInfo info = mediaInfoList.get(0);
                            onImage(Uri.fromFile(new File(info.scaledPath)));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Shows loading before the upload so a thrown exception can hide it again.
     */
    @Override
    public void onImage(Uri data) {
        // Failures while resolving the file or starting the upload are printed and reported.
        try {
            showLoading();
            uploadAvatar(data);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
            showToast(activity.getString(R.string.network_issue_tip));
        }
    }

    @Override
    public void setLoadingViewShow(boolean isVisiable) {
        if (isVisiable) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * toFile runs before the request, so exceptions while resolving the path reach onImage's
     * catch. A failed result shows a confirm dialog about the network issue. On success, the
     * avatar shows the local uri directly. Progress reports are ignored.
     */
    private void uploadAvatar(final Uri uri) throws FileNotFoundException {
        UserProfileApi.uploadProfileIcon(UserDtoMapper.getPrimaryNavigateTarget(),
                UserDtoMapper.getSecondaryNavigateTarget(), toFile(uri),
                new UploadCallback<ResponseDTO<Boolean>>() {
                    @Override
                    public void onProgress(int mWritten, int mTotal, double mAverageSpeed) {

                    }

                    @Override
                    public void onResult(ResponseDTO<Boolean> result) {
                        if (!result.isSuccess()) {
                            if (activity != null) {
                                ConfirmDialogHelper dialog = new ConfirmDialogHelper();
                                dialog.showPositive(activity, activity.getString(R.string.network_issue_tip),
                                        activity.getString(R.string.network_issue),
                                        activity.getString(R.string.got_it), true);
                            }
                            hideLoading();
                        } else {
                            mIvUserIcon.getSimpleDraweeView().setImageURI(uri);
                            hideLoading();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (activity != null) {
                            showToast(activity.getString(R.string.network_issue_tip));
                        }
                        hideLoading();
                    }
                });
    }

    private void showToast(String message) {
        NetworkToastHelper.showToast(activity, message);
    }

    private File toFile(Uri uri) {
        String path = getPathFromUri(uri);
        return new File(path);
    }

    /**
     * Queries the content resolver and returns the DATA column of the first row. A null cursor, an
     * empty result or a missing column all fall back to uri.getPath(). The cursor is closed in
     * every case.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (cursor.moveToFirst() && idx >= 0) {
                return cursor.getString(idx);
            }
            return uri.getPath();
        } finally {
            cursor.close();
        }
    }

    /**
     * Acts only when chat is disabled. It fetches a chat URL for the user and opens the chat page
     * only for a non-empty URL, with loading shown until the result or an error.
     */
    private void startChat() {
        if (!ServiceRegistry.getMusicService().isChatEnable()) {
            showLoading();
            UserDiscoverRepository.fetchDirectPermission(user.getUserId().longValue())
                .subscribe(new MusCommonSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        onUrlReceived((String)o);
                    }

                    public void onUrlReceived(String s) {
                        super.onNext(s);
                        hideLoading();
                        if (!TextUtils.isEmpty(s)) {
                            ServiceRegistry.getUserOperateService().openChatPage(UserProfileHeadView.this.getContext(), s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }
                });
        }
    }

    private void createDirectChatWithUser() {
        ServiceRegistry.getMusicService().createDirectChat(getContext(), user.getUserId());
    }

    /**
     * Both loading helpers do nothing unless isLoadingVisible holds, so calls made while the
     * activity is finishing or while the head is hidden have no effect.
     */
    private void showLoading() {
        if (isLoadingVisible()) {
            mMusLoading.setVisibility(VISIBLE);
        }
    }

    private void hideLoading() {
        if (isLoadingVisible()) {
            try {
                mMusLoading.setVisibility(GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The click reads the user field at tap time, so it follows later rebinds.
     */
    public void setTopContributors(List<String> uriList) {
        mBoardList.setCircular(true);
        mBoardList.setVisibility(VISIBLE);
        mBoardList.bindImageUris(uriList);
        mBoardList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                AppNavigator.openTopContributors(getContext(), user);
            }
        });
    }

    private boolean isLoadingVisible() {
        // Checks that the loading view is bound, the activity is not finishing and this head is
        // visible; getContext must be an Activity for the cast.
        return mMusLoading != null && !((Activity) getContext()).isFinishing() && getVisibility() == VISIBLE;
    }

    ////////////////////////////////////////////////////////////////
    ///                For editing profile video                ////
    ////////////////////////////////////////////////////////////////
    @Override
    public void onUploadError() {
        // Hides loading and shows a toast, but only while activity is set.
        if (activity != null) {
            hideLoading();
            Toast.makeText(activity, StringUtils2.getString(R.string.network_issue_tip), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUploaded(String iconUrl) {
        hideLoading();
        if (StringUtils2.isNotBlank(iconUrl)) {
            showProfileVideo(iconUrl);
            this.profileVideoUrl = iconUrl;
        }
    }

    @Override
    public void onUploadSuccess() {
        mIvUserIcon.setVisibility(VISIBLE);
        mProfileVideoView.setVisibility(GONE);
        FrescoImageHelper.loadCircleImageWhenMeasured(UserDtoMapper.getAvatarUrl(user),
                mIvUserIcon.getSimpleDraweeView(), getResources().getColor(R.color.common_color_e5e5e5),
                ScreenUtils.dpToPx(1));
        user.setVideoIconURI(null);
        DaoFactory.getResourceDao().update(user);
    }

    /**
     * Swaps the avatar for the video view, sizes the image request from the video view's layout
     * params, and shows the featured mark only when user.isFeatured() is true.
     */
    private void showProfileVideo(String videoUrl) {
        mProfileVideoView.setVisibility(VISIBLE);
        mIvUserIcon.setVisibility(GONE);
        FrescoImageHelper.loadCircleImageSized(videoUrl, mProfileAvatarVideo, mProfileAvatarVideo.getLayoutParams());
        mProfileVideoFeatured.setVisibility(user.isFeatured() ? VISIBLE : GONE);
    }

    /**
     * The host must call this from its result handling, or picked photos never reach the picker.
     */
    public void forwardActivityResult(int requestCode, Fragment fragment, int resultCode, Intent data) {
        if (activityResultHandler != null) {
            activityResultHandler.onFragmentResult(requestCode, fragment, resultCode, data);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (activityResultHandler != null) {
            activityResultHandler.release();
        }
    }

    /**
     * Posts the changed user; subscribers, this view included, match it by user id.
     */
    private void postUserChanged() {
        UserHolder userHolder = new UserHolder(user);
        EventBus.getInstance().post(userHolder);
    }

    public void setOnProfileHeadStatusListener(OnProfileHeadStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Followed wins over requested: a user with both flags gives 1, and one with neither gives 3.
     */
    private int getFollowState(User user) {
        int userState = 3;
        if (user.isFollowed()) {
            userState = 1;
        } else if (user.isRequested()) {
            userState = 2;
        }
        return userState;
    }

    /**
     * Applies the same mapping to the cached mention record.
     */
    private int getFollowStateFromMention(MentionUser mentionUser) {
        int userState = 3;
        if (mentionUser.isFollowed()) {
            userState = 1;
        } else if (mentionUser.isRequested()) {
            userState = 2;
        }
        return userState;
    }

    /**
     * Collapses the unfollow background while sliding its icon, then fades in the send-message
     * button, and skips if a previous run is still going. The first set takes 200 ms, followed by
     * a 100 ms delay and a 200 ms fade, so about 500 ms in all.
     */
    private void playUnfollowAnimation() {
        if (mUnfollowBg == null || (animatorSet != null && animatorSet.isRunning())) {
            return;
        }

        // Scaling pivots 140 dp from the view's left edge. scaleX ends at 0.31 while the icon
        // moves 48 dp to the right.
        mUnfollowBg.setPivotX(ScreenUtils.dpToPx(140));
        mUnfollowBg.invalidate();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mUnfollowBg, "scaleX", 1f, 0.31f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mUnfollowIcon, "translationX", 0f, ScreenUtils.dpToPx(48));

        animatorSet = new AnimatorSet();
        AnimatorSet setOne = new AnimatorSet();
        setOne.playTogether(animator2, animator1);
        setOne.setDuration(200);
        setOne.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end of the collapse the row appears with the send button INVISIBLE, so it
                // keeps its space for the fade.
                unFollowAndSendMessage.setVisibility(VISIBLE);
                mBtnSendMessage.setVisibility(INVISIBLE);
                mUnfollowIcon.setVisibility(GONE);
                mUnfollowBg.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mBtnSendMessage, "alpha", 0f, 1f);
        animator3.setDuration(200);
        animator3.setStartDelay(100);
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mBtnSendMessage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Clearing animatorSet here marks the animation as done for the follow callbacks
                // and unfollowUser. The unfollow button is then shown, and for non-secret users
                // the listener is asked to refresh.
                animatorSet = null;
                unFollowUser.setVisibility(VISIBLE);
                if (!user.getSecret() && actionListener != null) {
                    actionListener.onRefresh();
                }
            }
        });
        animatorSet.playSequentially(setOne, animator3);
        animatorSet.start();
    }

    /**
     * Logs a click event whose action is the given name, with no extra data.
     */
    private void setProfileVideoUserEvent(String eventAction) {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) eventAction).send();
    }
}
