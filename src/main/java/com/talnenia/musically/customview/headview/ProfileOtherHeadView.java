/*
 * Renders the profile header for another user and handles the follow, post-notification,
 * direct-message and navigation actions on it. bindUser stores the User, takes the avatar view out
 * of the cycle image view, fills every label, wires the click targets, prepares the messaging
 * login helper and builds the contributor adapter, so it must run before clicks or
 * setTopContributors. Follow, unfollow and post-notify changes update the shared User object and
 * the UI first, then send the request and persist the user through UserManager. The post-notify
 * icon and tip popup draw into an image view that the host supplies through setPopAimView.
 */
package com.talnenia.musically.customview.headview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewStateUtils;
import app.media.ContributorAdapter;
import com.talnenia.musically.common.analytics.tracker.AnalyticsTracker;
import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.FileHelper;
import app.media.ImageUtils;
import com.talnenia.musically.common.utils.ScreenUtils;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.customview.HeadBackgroundView;
import com.talnenia.musically.customview.popup.PopupTip;
import com.talnenia.musically.customview.canvasview.RectangleTriangleView;
import com.talnenia.musically.directly.sync.LoginRetryController;
import com.talnenia.musically.directly.utils.DirectlyUtils;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.api.direct.DirectApiClient;
import com.talnenia.musically.musservice.UserManager;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.dialog.DialogUtils;
import app.media.ErrorDialogs;
import com.talnenia.musically.musuikit.dialog.IconViewUtils;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.loadingview.LoadingDialog;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.ShareManager;
import com.talnenia.musically.network.callback.ErrorCallback;
import app.media.ResponseCallback;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.TopBoardGiftsBean;
import com.talnenia.musically.callback.SyncCallback;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.utils.ActivityNavigator;
import com.talnenia.musically.muscenter.cache.MusicalApi;
import com.talnenia.musically.muscenter.channel.ModuleRegistry;

import java.util.List;

import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;

public class ProfileOtherHeadView extends RelativeLayout implements View.OnClickListener {
    // UI
    @BindView(R.id.div_profile_following)
    View divProfileFollowing;
    @BindView(R.id.div_profile_fans)
    View divProfileFans;
    @BindView(R.id.div_profile_likes)
    View divProfileLikes;
    @BindView(R.id.user_fans_num)
    TextView userFansNum;
    @BindView(R.id.user_following_num)
    TextView userFollowingNum;
    @BindView(R.id.div_instgm_img)
    View divInstgmImg;
    @BindView(R.id.fimg_profile_usercycleimg)
    UserCycleImgView userCycleImgView;
    @BindView(R.id.tx_proflie_userdescription)
    TextView txProflieUserdescription;
    @BindView(R.id.btn_send_message)
    View btnSendMessage;
    @BindView(R.id.btn_profile_follow)
    IconTextView btnProfileFollow;
    @BindView(R.id.handleName)
    AvenirTextView handleName;
    @BindView(R.id.btn_post_notification)
    View btnPostNotification;
    /**
     * Not bound by ButterKnife; bindUser copies it from userCycleImgView, and refreshUi does
     * nothing while it is still null.
     */
    SimpleDraweeView avatarImage;
    @BindView(R.id.tx_profile_musical_status)
    TextView txProfileMusicalStatus;
    @BindView(R.id.user_like_num)
    TextView userLikeNum;
    @BindView(R.id.leader_board)
    View boardListContainer;
    @BindView(R.id.board_list)
    RecyclerView leaderBoardList;

    /**
     * Built lazily on the first showPostNotifyTip call and reused afterwards; release dismisses
     * it.
     */
    private PopupTip popup;

    private LoadingDialog loadingDialog;
    /**
     * Created by initDirectly on each bindUser; sendDirectMessage calls retry on it when the
     * messaging session is not logged in.
     */
    private LoginRetryController directlyHelper;

    /**
     * Created in bindUser with the bound user; setTopContributors and ItemSpacingDecoration both
     * read it, so neither has items to work with before binding.
     */
    private ContributorAdapter contributorsAdapter;

    // Vars
    private User user;
    /**
     * Supplied by the host; receives the post-notify icon image and anchors the tip popup.
     */
    private SimpleDraweeView popAimView = null;
    /**
     * Passed with every follow request; when it is not blank, a follow also turns post
     * notifications on for the user.
     */
    private String followChannel;

    @BindString(R.string.hearts)
    String heartsText;
    @BindString(R.string.musicals)
    String musicalsText;
    @BindString(R.string.emoji_love)
    String emojiLovesText;

    @BindView(R.id.layout_youtube)
    RelativeLayout mYoutubeLayout;
    @BindView(R.id.view_background)
    HeadBackgroundView mHeadBackgroundView;

    public ProfileOtherHeadView(Context context) {
        this(context, null);
    }

    public ProfileOtherHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the header layout into this view itself and binds the annotated fields, so the
     * bound views exist only after ButterKnife.bind. The contributor list is set up here once, as
     * a horizontal row of fixed size.
     */
    public ProfileOtherHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_profile_other_headview, this);
        ButterKnife.bind(this, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        leaderBoardList.setLayoutManager(layoutManager);
        leaderBoardList.setHasFixedSize(true);
        // The negative spacing makes each contributor item overlap the next by 8dp; the decoration
        // gives the last item no overlap.
        int itemSpacing = ScreenUtils.dipToPx(-8);
        leaderBoardList.addItemDecoration(new ItemSpacingDecoration(itemSpacing));
    }

    /**
     * Set the info
     */
    private void refreshUi() {
        // Guards against a call before bindUser, when no avatar view has been taken yet.
        if (avatarImage != null) {
            ImageUtils.loadCircleBorderedImage(user.getIconURL(), avatarImage, -1, ScreenUtils.dipToPx(2));

            handleName.setText("@" + user.getHandle());
            // The listener is set even when the Instagram entry is hidden; a GONE view cannot be
            // tapped, so this is harmless.
            divInstgmImg.setVisibility(TextUtils.isEmpty(user.getInstagramId())
                    ? View.GONE
                    : View.VISIBLE);
            divInstgmImg.setOnClickListener(this);

            userFollowingNum.setText(TextUtil.formatCompactNumber(user.getFollowNum()));
            userFansNum.setText(TextUtil.formatCompactNumber(user.getFansNum()));
            userLikeNum.setText(TextUtil.formatCompactNumber(user.getLikesNum()));

            // Only a null description falls back to the default signature text; an empty string is
            // shown as it is.
            if (user.getUserDesc() == null) {
                txProflieUserdescription.setText(getResources().getString(R.string.sign_default));
            } else {
                txProflieUserdescription.setText(user.getUserDesc());
            }

            // The following calls each derive part of the header from the user's flags, so a later
            // flag change needs the matching update call to show.
            updatePostNotifyIcon();

            ViewStateUtils.applyState(userCycleImgView, 5);
            userCycleImgView.setUserFeaturedEnable(user.isFeatured());

            updateFollowButton();

            updateMusicalStatus();

            mYoutubeLayout.setVisibility(TextUtil.isBlankString(user.getYoutubeChannelId()) ? GONE : VISIBLE);
        }
    }

    private void bindClickListeners() {
        btnProfileFollow.setOnClickListener(this);
        btnPostNotification.setOnClickListener(this);
        divProfileFans.setOnClickListener(this);
        divProfileFollowing.setOnClickListener(this);
        divProfileLikes.setOnClickListener(this);
        // The send-message button is shown and clickable only while direct messaging is enabled;
        // otherwise it takes no layout space.
        if (DirectlyUtils.isDirectlyEnabled()) {
            btnSendMessage.setVisibility(VISIBLE);
            btnSendMessage.setOnClickListener(this);
        } else {
            btnSendMessage.setVisibility(GONE);
        }
    }

    /**
     * Private accounts that are not followed hide the status line completely. Otherwise the text
     * is always set, and a zero musical count uses INVISIBLE so the line keeps its space.
     */
    private void updateMusicalStatus() {
        if (!user.isSecret() || user.isFollowed()) {
            updateStatusText();
            txProfileMusicalStatus.setVisibility(user.getMusicalNum() > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            txProfileMusicalStatus.setVisibility(View.GONE);
        }

    }

    private void updateStatusText() {
        String musicalsFormatted = TextUtil.formatCompactNumber(user.getMusicalNum());
        String likesFormatted = TextUtil.formatCompactNumber(user.getMusicalLikedNum());
        String lovesFormatted = TextUtil.formatCompactNumber(user.getLivelyHearts());

        // A user with any lively hearts gets a status of liked count plus lively hearts; anyone
        // else gets musical count plus liked count.
        boolean friendsUser = user.getLivelyHearts() > 0;

        // For example, with 12 musicals, 3400 likes and 0 lively hearts, the text is the formatted
        // 12 in bold with the musicals label, then the formatted 3400 in bold with the hearts
        // label. Html.fromHtml turns the b tags into bold spans.
        String statusText = friendsUser
                ? "<b>" + likesFormatted + "</b> " + heartsText + ", <b>" + lovesFormatted + "</b> " + emojiLovesText

                : "<b>" + musicalsFormatted + "</b> " + musicalsText + ", <b>" + likesFormatted + "</b> " + heartsText;

        txProfileMusicalStatus.setText(Html.fromHtml(statusText));
    }

    /**
     * The button has three states, and followed is checked before requested: green with a check
     * for following, gray with a clock for a pending request, and white with a plus for not
     * following. Each label joins an icon string and a text string with a space.
     */
    private void updateFollowButton() {
        String requestedText = getResources().getString(R.string.fa_clock_o) + " " + getResources().getString(R.string.requested);

        if (user.isFollowed()) {
            btnProfileFollow.setBackgroundResource(R.drawable.bg_radius_solid_green);
            String followingText = getResources().getString(R.string.fa_check) + " " + getResources().getString(R.string.following);
            btnProfileFollow.setText(followingText);
        } else if (user.isRequested()) {
            btnProfileFollow.setBackgroundResource(R.drawable.bg_radius_solid_gray);
            btnProfileFollow.setText(requestedText);
        } else {
            btnProfileFollow.setBackgroundResource(R.drawable.bg_radius_solid_white);
            String followText = getResources().getString(R.string.fa_plus) + " " + getResources().getString(R.string.follow);
            btnProfileFollow.setText(followText);
        }
    }

    /**
     * Does nothing while direct messaging is disabled. When the messaging session is not logged
     * in, the retry helper logs in first, and its onLoginSuccess calls this method again.
     * Otherwise the relation is fetched; a successful result syncs the direct users and opens the
     * chat for the returned account, and a failed result shows the server's error message in an
     * alert.
     */
    private void sendDirectMessage() {
        if (DirectlyUtils.isDirectlyEnabled()) {
            if (!DirectlyUtils.isLoggedIn2()) {
                directlyHelper.retry();
            } else {
                showLoading();
                DirectApiClient.fetchDirectRelation(user.getUserId(),
                        new ResponseCallback<ResponseDTO<DirectRelationDTO>>() {
                            @Override
                            public void onSuccess(ResponseDTO<DirectRelationDTO> directRelationDTO) {
                                hideLoading();
                                if (directRelationDTO.isSuccess()) {
                                    DirectRelationDTO dto = directRelationDTO.getResult();
                                    DirectlyUtils.syncDirectUsers(dto);
                                    ModuleRegistry.getInstance().showChatPage(getContext(), dto.getDirectAccount());
                                } else {
                                    DialogUtils.showAlert(getContext(), getContext().getResources().getString(R.string.directly_no_permission),
                                            directRelationDTO.getErrorMsg());
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onError(Exception e) {
                                hideLoading();
                                showError(e);
                            }
                        });
            }
        }
    }

    /**
     * A pending request counts as following, so a tap on a requested account cancels it through
     * unfollow. Both branches can change postNotify, which is why the icon is redrawn and the user
     * saved after them.
     */
    private void toggleFollow() {
        // Following -> Non-following
        if (user.isFollowed() || user.isRequested()) {
            unfollow();
        }
        // Non-following -> Following
        else {
            follow();
        }

        UserManager.getInstance().saveUser(user);
        updatePostNotifyIcon();
    }

    /**
     * Ignored for private accounts the viewer does not follow. The request carries the flag value
     * from before the toggle, and the local flag is flipped as soon as the request is sent,
     * without waiting for the response.
     */
    private void togglePostNotify() {
        if (user.isSecret() && !user.isFollowed()) {
            return;
        }

        final boolean postNotifyBefore = user.isPostNotify();
        UserApi.updatePostNotify(user.getUserId(), user.isPostNotify(), new ResponseCallback<ResponseDTO<String>>() {
            @Override
            public void onSuccess(ResponseDTO<String> responseDTO) {
                if (!responseDTO.isSuccess()) {
                    ErrorDialogs.showResponseError(getContext(), responseDTO);
                } else {
                    // The warning toast appears only when notifications were just turned on,
                    // meaning the flag was false before, and the server reports success.
                    if (!postNotifyBefore) {
                        NetworkToast.showToast(getContext(), getContext().getString(R.string.post_notify_user_warning));
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                showError(e);
            }
        });

        user.setPostNotify(!user.isPostNotify());
        updatePostNotifyIcon();
        UserManager.getInstance().saveUser(user);
    }

    /**
     * The popup view is built once and attached to the host, which must be an Activity because of
     * the cast. Each call shows it 10 pixels from popAimView if it is not already showing.
     */
    private void showPostNotifyTip() {
        if (userCycleImgView != null) {
            if (popup == null) {
                popup = new PopupTip();
                RectangleTriangleView v = new RectangleTriangleView(getContext());
                v.setTypeface(0);
                v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                v.setPadding(50, 50, 50, 50);
                v.setGravity(Gravity.CENTER);
                v.setTextColor(Color.WHITE);
                v.setText(getContext().getString(R.string.turn_on_post_notification));
                popup.attach(v, (Activity) getContext());
                popup.setPosition(1);
            }
            if (!popup.isShowing()) {
                popup.showAt(popAimView, 0, 10);
                // getHandler is null while the view is detached, so the 2000 ms auto-dismiss is
                // scheduled only when attached.
                if (popup != null && getHandler() != null) {
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            popup.dismiss();
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * The listener ties the login flow to this view's loading dialog: it shows the dialog on a
     * retry, hides it before a login dialog appears, and resumes sendDirectMessage after a
     * successful login.
     */
    private void initDirectly() {
        directlyHelper = new LoginRetryController(getContext(), 1,
                new LoginRetryController.RetryListener() {
                    @Override
                    public void onRetry() {
                        showLoading();
                    }

                    @Override
                    public void onLoginSuccess() {
                        sendDirectMessage();
                    }

                    @Override
                    public void onBeforeDialog() {
                        hideLoading();
                    }

                    @Override
                    public void onDialogDismissed() {
                    }
                });
    }

    private void showLoading() {
        if (canShowLoading()) {
            loadingDialog.showLoading();
        }
    }

    private void hideLoading() {
        if (canShowLoading()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both showLoading and hideLoading need this to be true: a dialog exists, the host Activity is
     * not finishing, and this view is VISIBLE. The context is cast to Activity.
     */
    private boolean canShowLoading() {
        return loadingDialog != null && !((Activity) getContext()).isFinishing() && getVisibility() == View.VISIBLE;
    }

    private void openUserProfile() {
        ActivityNavigator.openMusicalByIdRemote(getContext(), user.getUserId());
    }

    /**
     * Picks the selected or normal drawable from the current postNotify flag, builds a resource
     * URI with the app's package name, and loads it as a circle into popAimView.
     */
    public void updatePostNotifyIcon() {
        if (user.isPostNotify()) {
            ImageUtils.loadCircleImageFromUri(
                    FileHelper.getResourceUri(
                            R.drawable.post_notification_selected, ContextUtils.getPackageName(getContext())
                    ),
                    popAimView);
        } else {
            ImageUtils.loadCircleImageFromUri(
                    FileHelper.getResourceUri(
                            R.drawable.post_notification_normal, ContextUtils.getPackageName(getContext())
                    ),
                    popAimView);
        }
    }

    /**
     * The order matters here. The user is set first, the avatar view is fetched before refreshUi
     * because refreshUi checks it, and the adapter is built last with the same user. A second call
     * rebinds everything and replaces the helper and the adapter.
     */
    public void bindUser(User user) {
        this.user = user;
        avatarImage = userCycleImgView.getSimpleDraweeView();
        refreshUi();
        bindClickListeners();
        initDirectly();

        contributorsAdapter = new ContributorAdapter(getContext(), this.user);
        leaderBoardList.setAdapter(contributorsAdapter);
    }

    protected void showError(Exception e) {
        NetworkToast.showOfflineWarning(getContext(), e);
    }

    /**
     * Public accounts become followed at once, and private ones become requested until the owner
     * approves. The button is updated before the network call, and a statistics event for the
     * click is created and sent with the request together with the user's scm value.
     */
    public void follow() {
        if (user != null && !user.isSecret()) {
            user.setFollowed(true);

            //set postNotify when channel is not empty first follow.
            if (TextUtil.isNotBlank(followChannel)) {
                user.setPostNotify(true);
            }

            updateFollowButton();
        } else if (user != null) {
            user.setRequested(true);
            updateFollowButton();
        }

        SUserEvent sUserEvent = MusicallyApplication.getInstance().getStatisticsRecorder()
                .createUserEvent("USER_CLICK", (Object) "FOLLOW");

        MusicalApi.followSocialFriend2(user.getUserId(), followChannel, user.getScm(), sUserEvent).subscribe(new SyncCallback<MusResponse<Boolean>>() {
            @Override
            public void onNext(MusResponse<Boolean> response) {
                super.onNext(response);
                // A private account gives only a pending request, so it is neither synced as
                // followed nor added to the local following list.
                if (response.isSuccess() && !user.isSecret()) {
                    ModuleRegistry.getInstance().syncRelationship(user, UserOperateType.FOLLOW);
                    UserManager.getInstance().addFollowing(user);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * All three flags are cleared locally before the request is sent. If the request fails, the
     * previous flags are restored and an error is shown.
     */
    public void unfollow() {
        // These previous flags are kept so the error callback can restore the exact prior state,
        // whether followed, requested or notifying.
        final boolean followedBefore = user.isFollowed();
        final boolean requestedBefore = user.isRequested();
        final boolean postNotifyBefore = user.isPostNotify();
        // un-follow
        user.setFollowed(false);
        user.setRequested(false);
        user.setPostNotify(false);
        updateFollowButton();

        UserApi.unfollowUser(user.getUserId(), new ResponseCallback<ResponseDTO<Boolean>>() {
            @Override
            public void onSuccess(ResponseDTO<Boolean> responseDTO) {
                // On success, the relationship change is passed to the other modules and the user
                // is removed from the local following list.
                if (responseDTO.isSuccess()) {
                    ModuleRegistry.getInstance().syncRelationship(user, UserOperateType.UN_FOLLOW);
                    UserManager.getInstance().removeFollowing(user);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                user.setFollowed(followedBefore);
                user.setRequested(requestedBefore);
                user.setPostNotify(postNotifyBefore);
                updateFollowButton();
                updatePostNotifyIcon();
                UserManager.getInstance().saveUser(user);
                showError(e);
            }
        });

    }

    /**
     * Bound through ButterKnife rather than onClick; the layout is visible only when the user has
     * a non-blank YouTube channel id.
     */
    @OnClick(R.id.layout_youtube)
    public void clickYoutubeButton() {
        ActivityNavigator.openYouTubeChannel(getContext(), user.getYoutubeChannelId());
    }

    public void applyHeadBackground() {
        ViewStateUtils.applyState(mHeadBackgroundView, 1);
    }

    /**
     * Sizes the background view to this header's measured size, so it must be called after a
     * measure pass; before one, both values are zero.
     */
    public void resizeHeadBackground() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mHeadBackgroundView.getLayoutParams();
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        mHeadBackgroundView.setLayoutParams(layoutParams);
    }

    /**
     * Offered when the viewer neither follows the user nor has notifications on. Confirming turns
     * notifications on and then follows if there is no follow or request yet. For a private
     * account, togglePostNotify returns early, so only the follow request is sent.
     */
    public void showPostNotifyDialog() {
        AlertDialogHelper dialogHelper = new AlertDialogHelper();

        String title = getResources().getString(R.string.post_dialog_title);
        String content = getResources().getString(R.string.post_dialog_content);
        String confirm = getResources().getString(R.string.post_dialog_confirm_text);

        dialogHelper.setCallback(new AlertDialogHelper.AlertCallback() {
            @Override
            public void onConfirm() {
                togglePostNotify();
                if (!user.isFollowed() && !user.isRequested())
                    toggleFollow();
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogHelper.showDualButtonDialog(getContext(), content, title,
                getResources().getString(R.string.cancel), confirm);
    }

    /**
     * Goes through onClick, so the double-click guard and the dialog check apply just as for a
     * real tap.
     */
    public void triggerPostNotifyClick() {
        if (btnPostNotification != null) {
            btnPostNotification.performClick();
        }
    }

    /**
     * Frees the background bitmap and closes the tip popup, for when the header is torn down.
     */
    public void release() {
        if (mHeadBackgroundView != null) {
            mHeadBackgroundView.releaseBitmap();
        }

        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that IconViewUtils reports as double clicks are dropped before any action runs.
        if (IconViewUtils.isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.div_profile_following:
                // The analytics event is sent only when the host is a BaseFragmentActivity;
                // navigation happens either way.
                if (getContext() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getContext()).newUserEvent("USER_CLICK",
                            (Object) "CLICK_FOLLOWING").addParameter("user_id", user.getUserId()).send();
                }
                ActivityNavigator.openFollowFriends(getContext(), user.getUserId());
                break;
            case R.id.div_profile_fans:
                if (getContext() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getContext()).newUserEvent("USER_CLICK",
                            (Object) "CLICK_FANS").addParameter("user_id", user.getUserId()).send();
                }
                ActivityNavigator.openFansList(getContext(), user.getUserId());
                break;
            case R.id.div_profile_likes:
                openUserProfile();

                break;
            case R.id.div_instgm_img:
                ShareManager.getInstance().shareToInstagram(getContext(), user.getInstagramId());
                break;
            case R.id.btn_profile_follow:
                // The check runs before toggleFollow, so it sees the state before the toggle. The
                // tip appears only when a public account is about to be followed.
                if (!user.isFollowed() && !user.isSecret()) {
                    showPostNotifyTip();
                }
                toggleFollow();
                break;
            case R.id.btn_send_message:
                AnalyticsTracker.getInstance().sendMessageClick(getContext());
                sendDirectMessage();
                break;
            case R.id.btn_post_notification:
                // Without following and without notifications, the confirmation dialog is shown.
                // Every other combination toggles directly, for example turning notifications off
                // for a user who is not followed.
                if (!user.isPostNotify() && !user.isFollowed()) {
                    showPostNotifyDialog();
                    break;
                }
                togglePostNotify();
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Read when follow runs, so it must be set before the first follow tap to take effect.
     */
    public void setFollowChannel(String followChannel) {
        this.followChannel = followChannel;
    }

    /**
     * Should be set before bindUser, because refreshUi draws the post-notify icon into this view.
     */
    public void setPopAimView(SimpleDraweeView popAimView) {
        this.popAimView = popAimView;
    }

    /**
     * A null or empty list leaves the leaderboard container as the layout defines it. The list
     * must come after bindUser, which creates the adapter.
     */
    public void setTopContributors(List<TopBoardGiftsBean> contributors) {
        if (CollectionUtils.isNotEmpty(contributors)) {
            boardListContainer.setVisibility(VISIBLE);
            contributorsAdapter.setContributors(contributors);
        }
    }

    /**
     * Sets only the right offset of each item. For example, with spacing of -8dp in pixels, every
     * item but the last is pulled 8dp over its neighbour, and the last item gets 0.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Until bindUser creates the adapter, no offsets are applied.
            if (contributorsAdapter == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            if (position == contributorsAdapter.getContributorCount() - 1) {
                outRect.right = 0;
            } else {
                outRect.right = spacing;
            }
        }
    }

}
