/*
 * Renders the profile header for a visitor who is not logged in. bindUser fills the avatar,
 * handle, counts, signature, badges and a third-party social icon from a User. Tapping follow,
 * following or fans logs a click event with its position code and then pops a LoginDialog, whose
 * option clicks go to the LoginListener set on this view. The likes area toggles between two
 * counts via showHearts, and the social icon opens one linked account or a chooser. The host
 * context must be a BaseFragmentActivity, and bindUser must run before the likes area is tapped.
 */
package com.talnenia.musically.unlogin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.badge.UserBadgeLayout;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.musuikit.widget.ExpandableTextView;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.util.ArrayList;
import java.util.List;

import app.media.ClickPosition;
import app.media.CollectionUtils;
import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.RedGradientDrawable;
import app.media.ScreenUtils;
import app.media.ShareHelper;
import app.media.StringUtils2;
import app.media.UserDtoMapper;

/**
 * 未登陆的个人主页
 */

public class UnLoginUserHeadView extends RelativeLayout implements MusicallyVideoView.UnLoginListener {
    @BindView(R.id.iv_user_icon)
    UserCycleImgView mIvUserIcon;
    @BindView(R.id.tv_handle_name)
    TextView mTvHandleName;
    @BindView(R.id.user_badge_musical_num_view)
    View mUserBadeAndMusicalNum;
    @BindView(R.id.layout_user_badge)
    UserBadgeLayout mLayoutUserBadge;
    @BindView(R.id.tv_user_desc)
    ExpandableTextView mTvUserDesc;              // 个性签名
    @BindView(R.id.tv_following_num)
    TextView mTvFollowingNum;                   // 关注数
    @BindView(R.id.tv_fans_num)
    TextView mTvFansNum;                        // 粉丝数
    @BindView(R.id.third_social_image)
    ImageView mThirdSocialImage;                // 第三方社交
    @BindView(R.id.btn_profile_follow)
    FontableTextView mBtnFollow;                // 关注按钮
    @BindView(R.id.liked_or_emoji_text)
    TextView mLikedEmojiText;
    @BindView(R.id.tv_likes_num)
    TextView mTvLikesNum;
    @BindString(R.string.sign_default)
    String DEFAULT_USER_DESC;                       // 默认签名
    @BindString(R.string.follow)
    String FOLLOW;
    /**
     * Set by bindUser or setUser; clickLikesLayout and showThirdSocialChoices read it without a
     * null check.
     */
    private User user;
    /**
     * True while the likes area shows the musical-liked count; bindUser resets it to true and
     * clickLikesLayout flips it.
     */
    private boolean showHearts = true;
    /**
     * Social types found on the current user, in Weibo (1), YouTube (2), Instagram (3) order; the
     * first entry picks the icon and the size decides between opening directly and showing a
     * chooser.
     */
    private ArrayList<Integer> thirdSocialTypes = new ArrayList<>();
    BaseFragmentActivity activity;

    LoginDialog loginDialog;

    public UnLoginUserHeadView(Context context) {
        this(context, null);
    }

    public UnLoginUserHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnLoginUserHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws ClassCastException if the view is built with any context that is not a
        // BaseFragmentActivity, such as an application context or a wrapping context.
        this.activity = (BaseFragmentActivity) context;//强转过来这里
        initView();
    }


    @Override
    public void onUnLogin() {

    }

    /*
    * 个人页
    * */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the header layout as its children, so the
        // following bind finds the views in this view's own hierarchy.
        inflater.inflate(R.layout.layout_profile_head_view, this);
        // Binding must follow inflation; it fills the annotated view fields, the two strings and
        // the four click handlers, and fails if a required view is absent from the layout.
        ButterKnife.bind(this, this);
    }


    /**
     * Handed to the LoginDialog only when showLoginDialog first creates it; a later
     * setLoginListener call does not reach a dialog that already exists.
     */
    private LoginListener loginListener;

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public interface LoginListener {
        void onPhoneLoginClick();

        void onQqLoginClick();

        void onWechatLoginClick();

        void onWeiboLoginClick();
    }

    /**
     * Expects a non-null user; each call rewrites every field, so it can be called again when the
     * shown user changes.
     */
    public void bindUser(User user) {
        this.user = user;
        // 头像
        if (StringUtils2.isNotBlank(user.getIconURL())) {
            // The avatar is loaded only when an icon URL is present; otherwise the image view
            // keeps what it showed before.
            FrescoImageHelper.loadCircleImage(UserDtoMapper.getAvatarUrl(user), mIvUserIcon.getSimpleDraweeView(), -1, ScreenUtils.dpToPx(2));
        }
        mIvUserIcon.setUserFeaturedEnable(user.isFeatured());
        // 用户名
        mTvHandleName.setText("@" + user.getHandle());
        // 关注数据
        mTvFollowingNum.setText(StringUtils2.abbreviate(user.getFollowNum()));
        // 粉丝数
        mTvFansNum.setText(StringUtils2.abbreviate(user.getFansNum()));
        // 获赞数
        mTvLikesNum.setText(StringUtils2.abbreviate(user.getMusicalLikedNum()));
        // Resets the likes area to the hearts label and count, undoing any toggle left from a
        // previous bind.
        mLikedEmojiText.setText(getResources().getString(R.string.profile_hearts));
        showHearts = true;
        // 个性签名
        String desc = StringUtils2.isBlank(user.getUserDesc()) ? DEFAULT_USER_DESC : user.getUserDesc();
        mTvUserDesc.setText(desc);

        // 关注按钮
        mBtnFollow.setVisibility(VISIBLE);
        // The button is always given the not-followed style here.
        styleFollowButton();

        // 第三方社交图标
        updateThirdSocialIcon();

        //绑定用户徽章
        bindUserBadges(user.getUserBadgeDTOList());
    }


    /**
     * 设置未关注的样式
     */
    private void styleFollowButton() {
        mBtnFollow.setBackground(RedGradientDrawable.create());
        mBtnFollow.setText(FOLLOW);
        mBtnFollow.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 显示第三方社交icon
     */
    private void updateThirdSocialIcon() {
        if (user != null) {
            // The list is rebuilt from scratch so types from a previously bound user do not
            // linger.
            thirdSocialTypes.clear();
            if (!StringUtils2.isBlank(user.getSocialId())) {
                thirdSocialTypes.add(1);
            }

            if (!StringUtils2.isBlank(user.getYoutubeChannelId())) {
                thirdSocialTypes.add(2);
            }

            if (!StringUtils2.isBlank(user.getInstagramId())) {
                thirdSocialTypes.add(3);
            }

            if (!CollectionUtils.isEmpty(thirdSocialTypes)) {
                // Only the first type found sets the icon; for example a user with YouTube and
                // Instagram ids gets [2, 3] and shows the YouTube logo.
                mThirdSocialImage.setImageResource(getSocialIconRes(thirdSocialTypes.get(0)));
                mThirdSocialImage.setVisibility(VISIBLE);
                mThirdSocialImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showThirdSocialChoices();
                    }
                });
            } else {
                mThirdSocialImage.setVisibility(GONE);
            }
        }
    }

    private int getSocialIconRes(int type) {
        // Any type other than 1, 2 or 3 returns 0.
        int iconRes = 0;
        switch (type) {
            case 1:
                iconRes = R.drawable.ic_weibo_logo;
                break;
            case 2:
                iconRes = R.drawable.ic_youtube_logo;
                break;
            case 3:
                iconRes = R.drawable.ic_ins_logo;
                break;
            default:
                break;
        }
        return iconRes;
    }

    private void showThirdSocialChoices() {
        int size = thirdSocialTypes.size();
        // With one type the account opens directly; with none, nothing happens.
        if (size == 1) {
            openThirdSocial(thirdSocialTypes.get(0));
        } else if (size > 1) {
            AlertDialog.Builder builder = new MusAlertDialog.Builder(getContext());
            final ArrayList<Integer> socialTypes = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();

            // The types are rebuilt here in Weibo, Instagram, YouTube order, which differs from
            // the icon order. socialTypes and labels are filled in step, so a tapped label's index
            // maps to its type; for example, Weibo and YouTube ids give labels [Weibo, YouTube]
            // and types [1, 2].
            if (!StringUtils2.isBlank(user.getSocialId())) {
                socialTypes.add(1);
                labels.add(getContext().getString(R.string.profile_weibo, user.getSocialScreenName()));
            }

            if (!StringUtils2.isBlank(user.getInstagramId())) {
                socialTypes.add(3);
                labels.add(getContext().getString(R.string.profile_instagram, user.getInstagramId()));
            }

            if (!StringUtils2.isBlank(user.getYoutubeChannelId())) {
                socialTypes.add(2);
                labels.add(getContext().getString(R.string.third_social_youtube_link));
            }

            builder.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Checks the tapped index against the types list before opening.
                    if (i < socialTypes.size()) {
                        openThirdSocial(socialTypes.get(i));
                    }
                }
            });
            builder.show();
        }
    }

    private void openThirdSocial(int type) {
        if (user != null) {
            switch (type) {
                case 1:
                    // Without the Weibo app installed the profile opens through openWeiboProfile;
                    // with it installed, through openWeiboProfileInApp.
                    if (!ShareHelper.getInstance().isAppInstalled(ShareType.SHARE_TYPE_SINAWEIBO)) {
                        ShareHelper.getInstance().openWeiboProfile(getContext(), user.getSocialId());
                    } else {
                        ShareHelper.getInstance().openWeiboProfileInApp(getContext(), user.getSocialId());
                    }
                    break;
                case 2:
                    AppNavigator.openYouTubeChannel(getContext(), user.getYoutubeChannelId());
                    break;
                case 3:
                    ShareHelper.getInstance().openInstagramProfile(getContext(), user.getInstagramId());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 展示用户的徽章
     */
    public void bindUserBadges(List<UserBadgeDTO> userBadges) {
        // An empty badge list hides the whole badge-and-count row; otherwise both the row and the
        // badge layout are made visible before the badges are set.
        if (CollectionUtils.isEmpty(userBadges)) {
            mUserBadeAndMusicalNum.setVisibility(GONE);
        } else {
            mUserBadeAndMusicalNum.setVisibility(VISIBLE);
            mLayoutUserBadge.setVisibility(VISIBLE);
            mLayoutUserBadge.setBadges(userBadges);
        }
    }

    /**
     * 设置用户信息
     */
    public void setUser(User user) {
        // Only stores the user; no view is refreshed, unlike bindUser.
        this.user = user;
    }


    @OnClick(R.id.layout_following)
    public void clickFollowingLayout() {
        // The click is tracked before the dialog appears; each of the three login-gated taps sends
        // a USER_CLICK event with its own position code.
        trackFollowClick(ClickPosition.FOLLOWING_LAYOUT);
        showLoginDialog();
    }

    @OnClick(R.id.layout_fans)
    public void clickFansLayout() {
        trackFollowClick(ClickPosition.FANS_LAYOUT);
        showLoginDialog();
    }


    @OnClick(R.id.layout_likes)
    public void clickLikesLayout() {
        // Each tap swaps label and count between musical likes and lively hearts; for example, the
        // first tap after bindUser shows the lively-hearts count and sets showHearts to false.
        if (showHearts) {
            mLikedEmojiText.setText(getResources().getString(R.string.profile_emoji_love));
            mTvLikesNum.setText(StringUtils2.abbreviate(user.getLivelyHearts()));
            showHearts = false;
        } else {
            mLikedEmojiText.setText(getResources().getString(R.string.profile_hearts));
            mTvLikesNum.setText(StringUtils2.abbreviate(user.getMusicalLikedNum()));
            showHearts = true;
        }
    }

    @OnClick(R.id.btn_profile_follow)
    public void clickFollowButton() {
        trackFollowClick(ClickPosition.FOLLOW_BUTTON);
        showLoginDialog();
    }

    //弹出登录弹窗
    private void showLoginDialog() {
        // A SYS_POP_UP event is sent each time the dialog is requested.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_POP_UP", (Object) "WITHOUT_LOGIN_CARD").send();
        // The dialog is created once and reused; initView runs on every call so the content is set
        // before show.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(getContext());
            loginDialog.setLoginListener(loginListener);
        }
        loginDialog.initView();
        loginDialog.show();
    }

    private void trackFollowClick(int position) {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_WITHOUT_LOGIN_ICON")
                .putData("position_code", position)
                .send();
    }
}
