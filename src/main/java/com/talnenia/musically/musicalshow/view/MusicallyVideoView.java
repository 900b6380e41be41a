/*
 * Renders one musical as a full-screen overlay of controls (like, comment, share, author avatar,
 * follow, "similar" button, labels, marquee, story seek bar, loading view) stacked over the video
 * surface, and turns taps on them into presenter calls, dialogs, navigation and analytics events.
 * Construction inflates one of two layouts, binds the views with ButterKnife and creates a
 * MusicalVideoPresenter holding this view; bindMusical then stores the musical in that presenter
 * before filling every subview from it, and many later methods read the musical back through
 * presenter.getMusical(). Like taps change the local liked state and count at once and call the
 * presenter's updateTitle only after a 500 ms quiet period. A static interval observable drives
 * the pulsing of the similar button, and in non-home layouts a keyboard listener lifts the comment
 * input bar and hides or restores the side buttons around it.
 */
package com.talnenia.musically.musicalshow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.MusicalPlayActivity;
import com.talnenia.musically.activity.ReportAbuseActivity;
import com.talnenia.musically.activity.SearchMuserFriendsActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.CustomStoryView;
import com.talnenia.musically.customview.FeedsEmptyButton;
import com.talnenia.musically.customview.FeedsShareIcon;
import com.talnenia.musically.customview.LiveView;
import com.talnenia.musically.customview.SuggestUserView;
import com.talnenia.musically.customview.span.MarqueeTextView;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musicalshow.span.MusicallyVideoSpanHelper;
import com.talnenia.musically.musservice.domain.ExploreMeta;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.MusLikeView;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.musuikit.customview.BannedTextView;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;
import com.talnenia.musically.uikit.widget.MusSoftKeyboardSizeWatchLayout;
import com.talnenia.musically.video.view.ViewsIcon;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.media.CoinsManager;
import app.media.AppGlobals;
import app.media.AnimationRunner;
import app.media.ClickGuard;
import app.media.ClickObservables;
import app.media.ClickPosition;
import app.media.Comment;
import app.media.CommentPresenter;
import app.media.CommentViewContract;
import app.media.DaoFactory;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.DoubleTapClickListener;
import app.media.EventBus;
import app.media.FollowButtonController;
import app.media.FrescoImageHelper;
import app.media.GradientRectDrawable;
import app.media.IndexedValue;
import app.media.Interpolators;
import app.media.MediaUtils;
import app.media.MusDialogs;
import app.media.MusLogger;
import app.media.MusicalExifHolder;
import app.media.MusicalHelper;
import app.media.MusicalOpener;
import app.media.MusicalRatio;
import app.media.MusicalViewContract;
import app.media.MusicalVideoPresenter;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.PlaybackEvent;
import app.media.ScreenUtils;
import app.media.ServiceRegistry;
import app.media.ShareConfig;
import app.media.ShareDispatcher;
import app.media.ShareHelper2;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.UserDtoMapper;
import app.media.VersionCheck;
import app.media.ViewStates;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Besides click handling, it receives seek stops from the story bar, keyboard show and hide from
 * the info layout, results from CommentPresenter, and the callbacks of the MusicalVideoPresenter
 * that is built with this instance in setupView.
 */
public class MusicallyVideoView extends RelativeLayout implements View.OnClickListener,
        CustomStoryView.VideoSeekBarListener,
        MusSoftKeyboardSizeWatchLayout.KeyboardListener,
        CommentViewContract.CommentView,
        MusicalViewContract.MusicalPresenter
{
    /**
     * Shared by every instance because it is static; it is built lazily in
     * getSimilarAnimSubscription. Observable.interval is cold, so each subscription gets its own
     * timer even though the Observable object is shared.
     */
    private static Observable similarAnimObservable;


    /**
     * ButterKnife fills these fields in setupView right after inflation, so they are null until
     * the constructor has run that step.
     */
    @BindView(R.id.icontx_heartlike) MusLikeView mBtnIconLike;
    @BindView(R.id.icontx_msg) MusAlphaImageView icontxMsg;
    @BindView(R.id.btn_share) ImageView btnShare;
    @BindView(R.id.fimg_videoview_usericon) SimpleDraweeView fimgVideoviewUsericon;
    @BindView(R.id.icon_heart_shoot) ImageView iconHeartShoot;
    @BindView(R.id.story_view) CustomStoryView mStoryView;

    @BindView(R.id.tx_bannedsign) BannedTextView mTxBanned;
    @BindView(R.id.tx_marquee) MarqueeTextView txMarquee;
    @BindView(R.id.icon_views) ViewsIcon mViewsIcon;
    @BindView(R.id.video_loading) MuseCommonLoadingView mLoadingView;

    @BindView(R.id.layout_bottom_info) View mBottomInfo;
    @BindView(R.id.ic_feeds_share) FeedsShareIcon mFeedsShareIcon;
    @BindView(R.id.musical_info) View mMusicalInfoView;
    @BindView(R.id.muslabel) MusicalLabelView mMusicalLabelView;
    @BindView(R.id.tv_author_handle_name) TextView mAuthorHandleName;
    @BindView(R.id.tx_musical_tagstatus) TextView txMusicalTagstatus;

    /**
     * This pair is handed to a new FollowButtonController on each bindMusical; onKeyboardShown and
     * onKeyboardHidden also toggle mBtnUserFollow directly.
     */
    @BindView(R.id.btn_user_follow) MusAlphaImageView mBtnUserFollow;
    @BindView(R.id.btn_user_follow_finish) ImageView mBtnUserFollowFinish;


    /**
     * The button and its background are always shown and hidden together by showSimilar and
     * hideSimilar.
     */
    @BindView(R.id.btn_similar) View mBtnSimilar;
    @BindView(R.id.vw_similar_bg) View mBgSimilar;

    @BindView(R.id.user_icon) SimpleDraweeView mUserIcon;
    /**
     * The comment input row is wired up only by setupCommentInput, which returns early for the
     * home layout.
     */
    @BindView(R.id.edit_comments_send) EditText mEditComment;
    @BindView(R.id.div_comments_send) View mCommentSendDiv;
    @BindView(R.id.send_comment_icon) MusAlphaImageView mSendCommentIcon;

    @BindView(R.id.tx_heartlikenum) TextView txHeartlikenum;
    @BindView(R.id.tx_msg_num) TextView txMsgNum;

    @BindView(R.id.shadow_view_bottom) View shadowViewBottom;
    @BindView(R.id.shadow_view_top) View shadowViewTop;

    @BindView(R.id.videoPart) LinearLayout videoPart;
    @BindView(R.id.view_moment) TextView viewMoment;

    /**
     * Cover image showing the first frame; its scale type comes from bindCoverScale and the same
     * view is returned by getCurtainImgView.
     */
    @BindView(R.id.img_musical_frame_bg) SimpleDraweeView mVideoFirstFrameImg;
    @BindView(R.id.suggest_user_view) SuggestUserView mSuggestUserView;

    /**
     * Landscape overlay views, inflated lazily and only once by showLandscapeView; landscapeBtn is
     * created separately in updateLandscapeButton.
     */
    private RelativeLayout landscapeLayout;
    private ImageView portraitBtn, landscapeBtn;
    private MusLikeView landscapeLikeView;
    private TextView landscapeTagStatus;
    private ImageView closeIcon;

    private LandscapeButtonListener landscapeListener;
    private LiveView liveView;
    /**
     * Created on the first comment send, either from the send icon or from the event-bus path, and
     * reused after that.
     */
    private CommentPresenter commentSender;
    /**
     * Snapshot of the input before each edit; afterTextChanged compares it with the new text.
     */
    private String lastCommentText;
    /**
     * Chained animators: when scaleDownAnim ends it starts scaleUpAnim. Both stay null when the
     * similar feature is disabled.
     */
    private ValueAnimator scaleDownAnim;
    private ValueAnimator scaleUpAnim;

    private boolean similarShowing;
    /**
     * Remember whether the similar and follow buttons were visible when the keyboard opened, so
     * onKeyboardHidden can bring them back.
     */
    private boolean similarWasShowing;
    private boolean followWasShowing;

    private Activity activity;
    /**
     * Set in bindUserIcon to whether the current user authored the bound musical; avatar, similar,
     * action and marquee logic all read it afterwards.
     */
    private boolean isSpecialMusical;
    private MusicallyVideoSpanHelper spanHelper;
    private FollowButtonController followStatusHelper;
    private MusicalViewContract.MusicalView presenter;

    private Dialog moreDialog;
    /**
     * When true the author avatar is shown for every musical; when false bindUserIcon hides it for
     * the current user's own musicals.
     */
    private boolean userIconVisible = true;
    /**
     * Compared against "discovery" and "feeds_for_you_list" in the label logic, and passed on to
     * updateTitle and the action sheet.
     */
    private String pageSource = "";
    private boolean isHomeLayout;
    /**
     * The live pulse timer of the similar button; it is replaced on each show or resume and
     * unsubscribed on hide, pause and detach.
     */
    private Subscription similarSubscription;
    private boolean useTrendingLabel = false;
    private boolean isBanned;
    /**
     * Created lazily while the presenter reports muted, and dropped again when it does not.
     */
    private FeedsEmptyButton emptyButton;
    /**
     * Null when the single-argument constructor is used; syncStoryProgress and onVideoSeekStopped
     * check it before use.
     */
    private MusVideoView videoView;

    private DoubleClickListener doubleClickListener;
    private SeekChangeListener seekChangeListener;
    private UnLoginListener unLoginListener;
    private LikeStatusListener likeStatusListener;
    /**
     * Passed to presenter.setProgress at setup and to the action sheet in showMoreDialog.
     */
    private Integer  triggerMusicalId = null;

    /**
     * Uses the home layout with no video view, no trigger id and an empty page source.
     */
    public MusicallyVideoView(Activity activity) {
        super(activity);
        setupView(activity, true, null);
    }

    public MusicallyVideoView(Activity activity, boolean isHome, Integer triggerMusicalId, MusVideoView videoView, String source) {
        super(activity);

        this.videoView = videoView;
        this.triggerMusicalId = triggerMusicalId;
        pageSource = source;
        isHomeLayout = isHome;
        // The trigger id travels into setupView as its third parameter, which ends up in
        // presenter.setProgress.
        setupView(activity, isHome, this.triggerMusicalId);

    }

    /**
     * Order matters here: the layout must be inflated before ButterKnife.bind can find the
     * children, and the presenter must exist before the like pipeline and the comment setup, which
     * both call into it.
     */
    private void setupView(Activity activity, boolean isHome, Integer windowCurrentSeekProgress) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated tree becomes this RelativeLayout's children and
        // the bound views live inside it.
        inflater.inflate(isHome? R.layout.layout_videoview: R.layout.layout_videoview_nothome, this, true);

        ButterKnife.bind(this);
        this.activity = activity;

        // setPresenter stores the new presenter in the presenter field, which every later call
        // goes through.
        setPresenter(new MusicalVideoPresenter(this));

        presenter.setProgress(windowCurrentSeekProgress);
        icontxMsg.setOnClickListener(this);
        fimgVideoviewUsericon.setOnClickListener(this);

        btnShare.setOnClickListener(this);
        mFeedsShareIcon.getMoreBtn().setOnClickListener(this);


        // The main like button goes through the Rx pipeline in setLikeOnClickListener instead of
        // onClick.
        setLikeOnClickListener(mBtnIconLike);

        // Needs activity, which is assigned a few lines above.
        spanHelper = new MusicallyVideoSpanHelper(this.activity);
        setupSimilarAnimations();

        if (followStatusHelper != null) {
            followStatusHelper.setListener(presenter);
        }

        // Receives the same isHome flag as the layout choice, so the input is configured only for
        // the non-home layout.
        setupCommentInput(isHome);
    }

    /**
     * Skips the home layout and any layout whose info view is not a MusSoftKeyboardSizeWatchLayout
     * or that lacks the input views. A logged-out user gets only a touch hook and the default
     * avatar; a logged-in user gets the avatar, the event subscription and both input listeners.
     */
    private void setupCommentInput(boolean isHome) {
        if (isHome || mMusicalInfoView == null || !(mMusicalInfoView instanceof MusSoftKeyboardSizeWatchLayout) ||
                mEditComment == null || mSendCommentIcon == null) return;

        ((MusSoftKeyboardSizeWatchLayout) mMusicalInfoView).addKeyboardListener(this);
        // The cursor stays hidden until onKeyboardShown turns it on.
        mEditComment.setCursorVisible(false);
        mSendCommentIcon.setOnClickListener(this);

        // The logged-out branch ends in the return below whether or not the platform flag is set,
        // so no text or editor listeners are attached for logged-out users.
        if (!DaoFactory.getResourceDao().isLoggedIn()) {
            if (ShareConfig.isPlatformEnabled()) {
                // not logged in: touching the input goes through the login check
                mEditComment.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        presenter.checkPermission(ClickPosition.COMMENT);
                        // Returning false leaves the touch unconsumed, so the EditText still
                        // handles it after the permission check has run.
                        return false;
                    }
                });
                FrescoImageHelper.loadResourceId(com.talnenia.musically.R.drawable.ic_default_avatar, mUserIcon);
            }
            return;
        }

        // logged in
        Long currentUserId = AppGlobals.getCurrentUserId();
        // Only a non-null, positive id is looked up; otherwise the avatar view keeps whatever it
        // had.
        if(null != currentUserId && currentUserId > 0 ){
            User user = DaoFactory.getResourceDao().findById(currentUserId);
            if(null != user){
                FrescoImageHelper.loadCircleImageKeepHierarchy(user.getIconURL(), mUserIcon);
            }
        }

        // The subscription is handed to addSubscription, which records it only when the host is a
        // BaseFragmentActivity.
        this.addSubscription(EventBus.getInstance().toObservable(PlaybackEvent.class)
                .subscribe(new SimpleSubscriber<PlaybackEvent>() {
                    @Override
                    public void onNext(PlaybackEvent event) {
                        handleEvent(event);
                    }

                    public void handleEvent(PlaybackEvent event) {
                        // Request code 2 with RESULT_OK inserts the returned KEY_ATNAME value into
                        // the comment box.
                        if (event.getRequestCode() == 2 &&
                                event.getResultCode() == Activity.RESULT_OK) {
                            String username = null;
                            if (event.getData() != null && event.getData().hasExtra("KEY_ATNAME")) {
                                username = event.getData().getStringExtra("KEY_ATNAME");
                            }
                            // The input can be gone by the time the result arrives; in that case
                            // the event is dropped.
                            if (mEditComment == null) {
                                return;
                            }
                            if (StringUtils2.isNotBlank(username)) {
                                // Inserts at the cursor and adds a trailing space; for example,
                                // text "hi " with the cursor at 3 and name "bob" becomes "hi bob
                                // ".
                                mEditComment.getText().insert(mEditComment.getSelectionStart(), username + " ");
                            }
                        }

                        // Request code 4004 with RESULT_OK sends the KEY_QUESTION text straight
                        // away as a comment, without touching the input box.
                        if (event.getRequestCode() == 4004 &&
                                event.getResultCode() == Activity.RESULT_OK) {
                            String question = "";
                            if (event.getData() != null && event.getData().hasExtra("KEY_QUESTION")) {
                                question = event.getData().getStringExtra("KEY_QUESTION");
                            }
                            if (StringUtils2.isNotBlank(question)) {
                                if (commentSender == null) {
                                    commentSender = new CommentPresenter(MusicallyVideoView.this);
                                }
                                // Rebinds on every send because this view is reused for different
                                // musicals.
                                commentSender.bindMusical(presenter.getMusical());
                                // Passes 7 as the third argument, where the send button passes 1.
                                commentSender.sendComment(question, null, 7);
                            }
                        }
                    }
                }));

        mEditComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event means an IME action rather than a hardware key; returning false
                // keeps the default handling.
                if (event == null) {
                    return false;
                }
                // Reports Enter as handled, so Enter does not submit; sending happens through the
                // send icon in onClick.
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        mEditComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastCommentText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();
                // Clearing the text also clears any tag stored on the input.
                if (StringUtils2.isBlank(currentText)) {
                    // Reset tags.
                    mEditComment.setTag(null);
                }
                // When StringUtils2.isMaskedBy matches the previous snapshot against the new text,
                // the friend search screen is opened.
                if (StringUtils2.isMaskedBy(lastCommentText, currentText)) {
                    if (activity != null) {
                        activity.startActivity(new Intent(getActivity(), SearchMuserFriendsActivity.class));
                    }
                }
            }
        });
    }

    /**
     * Without the feature flag both animators stay null, and the tick handlers in showSimilar and
     * resumeSimilarAnim skip their start call.
     */
    private void setupSimilarAnimations() {
        if (!MusicalHelper.isSimilarMusicalEnabled()) return;

        scaleDownAnim = ObjectAnimator.ofFloat(1f, 0.8f).setDuration(80);
        // One pulse is 80 ms down to 0.8 and then 250 ms through 1.2 back to 1, which is 330 ms in
        // all; that fits inside the 1330 ms tick period, so pulses do not overlap.
        scaleUpAnim = ObjectAnimator.ofFloat(0.8f, 1.2f, 1f).setDuration(250);
        scaleDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same value is written to both axes, so the button scales uniformly around
                // its pivot.
                mBtnSimilar.setScaleX((Float) animation.getAnimatedValue());
                mBtnSimilar.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        scaleDownAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scaleUpAnim.start();
            }
        });
        scaleUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBtnSimilar.setScaleX((Float) animation.getAnimatedValue());
                mBtnSimilar.setScaleY((Float) animation.getAnimatedValue());
            }
        });
    }


    //<editor-fold desc="Updates">
    public void updateMusical(Musical musical) {
        // A plain update, so the recommendation label is rebound as well.
        bindMusical(musical, false);
    }

    /**
     * Binds one musical to every subview. The isEndFlow flag set to true, as refreshMusical passes
     * it, keeps the current label untouched.
     */
    public void bindMusical(Musical musical, boolean isEndFlow) {
        // Must come first: bindLikeNum, showSimilar and other helpers read the musical back
        // through presenter.getMusical().
        this.presenter.bindMusical(musical);

        // Clears the similar button and the loading progress left over from the previous musical.
        resetState();
        // While the presenter reports playing, only the info views are hidden and no field is
        // rebound; with a null musical nothing is bound after the reset.
        if(this.presenter.isPlaying()){
            hideInfoViews();
        } else if (musical != null) {
            bindCoverScale(musical);
            bindLiveView(musical);
            // bindUserIcon sets isSpecialMusical, which bindViewsAndMarquee and
            // bindActionVisibility read later in this block, so it has to run before them.
            bindUserIcon(musical);

            if (!isEndFlow) {
                bindLabel(musical);
            }

            bindFirstFrame(musical);
            bindViewsAndMarquee(musical);
            bindBannedText(musical);
            bindStory(musical);

            hideSuggestUser(musical);
            bindActionVisibility(musical);



            // isFromClick is false here, so a liked musical reaches showSimilar(true) and no show
            // event is logged.
            updateLikeState(musical.isLiked(), false);
            bindLikeNum();
            bindMsgNum(musical);

            // The tag row is visible only when the musical has a non-blank show tag.
            if (StringUtils2.isNotBlank(musical.getShowTag())) {
                txMusicalTagstatus.setVisibility(VISIBLE);
                txMusicalTagstatus.setText(musical.getShowTag());
            } else {
                txMusicalTagstatus.setVisibility(GONE);
            }

            mFeedsShareIcon.updateMoreVisibility(musical);
            // Handle plus subtitle plus a trailing no-break space; the negative skew on the next
            // line draws the text slanted like italics.
            mAuthorHandleName.setText(getContext().getString(R.string.at_handle_name, musical.getAuthHandle()) + MusicalHelper.getMusicalSubtitle(musical)+"\u00A0");
            mAuthorHandleName.getPaint().setTextSkewX(-0.2f);
            spanHelper.bindClickable(1, mAuthorHandleName, musical);
            spanHelper.bindClickableWithTagCreate(1, txMusicalTagstatus, musical);

            // A fresh controller per bind replaces the old one, so onFollowClicked, onFollowFailed
            // and onFollowStateChanged all act on the latest musical's buttons.
            followStatusHelper = new FollowButtonController(mBtnUserFollow, mBtnUserFollowFinish);
            followStatusHelper.bind(musical, presenter);
            adjustBottomLayout(musical);
        }
    }

    /**
     * Only for non-home layouts showing a local or private-online musical with a comment bar: it
     * pins the bottom info to the parent bottom, lifts the share icon to a 67 dp bottom margin and
     * hides the comment bar.
     */
    private void adjustBottomLayout(Musical musical) {
        if(musical == null || !musical.isLocalOrPrivateOnline() || isHomeLayout || mCommentSendDiv == null) return;

        // The instanceof check guards the cast, since the rule and margin APIs exist only on
        // RelativeLayout.LayoutParams.
        if(mBottomInfo.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams bottomInfoParams = (RelativeLayout.LayoutParams) mBottomInfo.getLayoutParams();
            bottomInfoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomInfo.setLayoutParams(bottomInfoParams);
        }

        if(mFeedsShareIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams shareIconParams = (RelativeLayout.LayoutParams) mFeedsShareIcon.getLayoutParams();
            // Keeps the left, top and right margins and replaces only the bottom one.
            shareIconParams.setMargins(shareIconParams.leftMargin, shareIconParams.topMargin, shareIconParams.rightMargin, ScreenUtils.dpToPx(67));
            mFeedsShareIcon.setLayoutParams(shareIconParams);
        }

        mCommentSendDiv.setVisibility(View.GONE);
    }

    private void hideSuggestUser(Musical musical) {
        if (mSuggestUserView != null) {
            mSuggestUserView.setVisibility(GONE);
        }
    }

    /**
     * Picks the recommendation label. On the discovery and for-you pages the stored ExploreMeta
     * for the musical decides; elsewhere home layouts may use the "may be interested" or "may
     * know" strings. A non-blank label is shown with the source user's icon; otherwise a promoted
     * musical off the discovery page gets the trending label.
     */
    private void bindLabel(Musical musical) {
        String label = null;

        if ("discovery".equals(pageSource) || "feeds_for_you_list".equals(pageSource)) {
            ExploreMeta meta = DaoFactory.getFilterGroupDao().findById(musical.getMusicalId());
            // Without stored meta the label falls back to the musical's own recommend meta.
            if (meta == null) {
                label = musical.getRecommendMeta();
            } else {
                // This recommend type shows a "liked by @handle" label with the source icon as
                // label type 3 and returns at once, skipping the generic display below.
                if (VersionCheck.isVersion1735(meta.getRecommendType())) {
                    label = activity.getResources().getString(R.string.recommend_liked_by, "@" + meta.getRecommendSourceHandle());
                    mMusicalLabelView.showLabelWithIcon(3, label, meta.getRecommendSourceIcon());
                    bindLabelSpan(musical);
                    return;
                } else if (VersionCheck.isVersion17121(meta.getRecommendType())) {
                    // This recommend type shows only the trending label and returns.
                    showTrendingLabel();
                    return;
                } else {
                    // An empty recommend reason falls back to the musical's recommend meta.
                    label = meta.getRecommendReason();
                    if (TextUtils.isEmpty(label)) {
                        label = musical.getRecommendMeta();
                    }
                }
            }
        } else if (!TextUtils.isEmpty(null)) {
            label = null;
        } else if (musical == null || activity == null || !isHomeLayout) {
            label = musical.getRecommendMeta();
        } else if (musical.isShowYouMayInterested()) {
            label = activity.getResources().getString(R.string.recommend_people_you_may_interested);
        } else if (musical.isShowYouMayKnow()) {
            label = activity.getResources().getString(R.string.recommend_people_you_may_know);
        } else {
            label = musical.getRecommendMeta();
        }

        if (StringUtils2.isNotBlank(label)) {
            // The source user map may lack an "icon" entry, in which case the label is shown
            // without an icon URL.
            Map<String, Object> optionAttributeMap = musical.getSourceUser();
            String iconUrl = null;
            if (optionAttributeMap != null) {
                iconUrl = (String) optionAttributeMap.get("icon");
            }
            mMusicalLabelView.showLabelWithIcon(5, label, iconUrl);
            bindLabelSpan(musical);
        } else if (musical.isPromoted() && !"discovery".equals(pageSource)) {
            showTrendingLabel();
        } else {
            // Label type -1 is set when no label applies.
            mMusicalLabelView.setLabelType(-1);
        }
    }

    /**
     * Makes the span text of the label clickable when the label view exposes one.
     */
    private void bindLabelSpan(Musical musical) {
        if (mMusicalLabelView.getCurrentSpanTextView() != null) {
            spanHelper.bindClickable(2, mMusicalLabelView.getCurrentSpanTextView(), musical);
        }
    }

    /**
     * The trending label uses type 2 on the discovery page and type 0 everywhere else.
     */
    private void showTrendingLabel() {
        if ("discovery".equals(pageSource)) {
            mMusicalLabelView.setLabelType(2);
        } else {
            mMusicalLabelView.setLabelType(0);
        }
    }

    private void bindFirstFrame(Musical musical) {
        // The gradient placeholder is set only for frames not yet cached, so frames already in the
        // Fresco cache load without it being set here.
        if (!FrescoImageHelper.isImageCached(musical.getFirstFrameUrl())) {
            GenericDraweeHierarchy mHierarchy = mVideoFirstFrameImg.getHierarchy();
            mHierarchy.setPlaceholderImage(new GradientRectDrawable());
            mVideoFirstFrameImg.setHierarchy(mHierarchy);
        }

        FrescoImageHelper.loadImageDefault(musical.getFirstFrameUrl(), mVideoFirstFrameImg);

    }

    /**
     * Decides avatar visibility from userIconVisible, authorship and the host activity, and loads
     * the avatar only when it ends up visible.
     */
    private void bindUserIcon(Musical musical) {
        isSpecialMusical = Musical.isCurrentUserAuthor(musical);

        if (!userIconVisible) {
            // With userIconVisible false, the avatar is hidden for the current user's own musicals
            // and shown for others.
            if (isSpecialMusical) {
                fimgVideoviewUsericon.setVisibility(GONE);
            } else {
                fimgVideoviewUsericon.setVisibility(VISIBLE);
            }
        } else {
            fimgVideoviewUsericon.setVisibility(VISIBLE);
        }

        if (isSpecialMusical) {
            // The current user's own musicals get the similar button at once; true means no show
            // event is logged.
            showSimilar(true);
        }

        // Inside MusicalPlayActivity the avatar is hidden for the current user's own musicals
        // regardless of userIconVisible.
        if (activity instanceof MusicalPlayActivity &&isSpecialMusical ) {
            fimgVideoviewUsericon.setVisibility(GONE);
        }


        if (fimgVideoviewUsericon.getVisibility() == VISIBLE) {
            String iconUrl = musical.getAuthAvatar();
            // A blank avatar or the literal "default_user_icon.png" is replaced with the default
            // avatar URL.
            if (StringUtils2.isBlank(iconUrl) || iconUrl.equals("default_user_icon.png")) {
                iconUrl = UserDtoMapper.defaultAvatarUrl();
            }
            ViewGroup.LayoutParams layoutParams = fimgVideoviewUsericon.getLayoutParams();
            // The image is requested at the view's layout width and height.
            FrescoImageHelper.loadCircleImageWithSize(iconUrl, fimgVideoviewUsericon, layoutParams.width, layoutParams.height);
        }
    }

    /**
     * The views icon is shown only for the current user's own musical when loop counts are enabled
     * and the complete view count is above 0; otherwise the music marquee takes its place.
     */
    private void bindViewsAndMarquee(Musical musical) {

        long completeViewNum = musical.getCompleteViewNum();
        long avgViewTime = musical.getAvgViewTime();

        if (MusicalHelper.isMusicalLoopCountShown(false) && isSpecialMusical && completeViewNum > 0) {
            txMarquee.setVisibility(View.GONE);
            mViewsIcon.setVisibility(View.VISIBLE);
            mViewsIcon.setViewStats(completeViewNum, avgViewTime);
        } else {
            // The marquee text is set even when the view is hidden for show musicals, so it is
            // ready if it is shown later.
            if (musical.isShow()) {
                txMarquee.setVisibility(View.GONE);
            } else {
                txMarquee.setVisibility(View.VISIBLE);
            }
            mViewsIcon.setVisibility(View.GONE);
            txMarquee.setText(MusicalHelper.getMusicLabel(activity, musical));
            txMarquee.setAlpha(0.8f);
            // Marks the marquee as not stopped; actual scrolling is controlled by startMarquee and
            // stopMarquee.
            txMarquee.setIsStop(false);
        }
    }

    /**
     * Runs at the start of every bind: it hides the similar button and stops its timer, zeroes the
     * loading progress and hides the landscape button until updateLandscapeButton runs again.
     */
    private void resetState(){
      hideSimilar();
      mLoadingView.setProgress(0);

      if(landscapeBtn != null){
          landscapeBtn.setVisibility(View.INVISIBLE);
      }

    }

    /**
     * Load LiveView
     * @param musical
     */
    private void bindLiveView(Musical musical) {

        // The LiveView is detached on every bind and re-added only for lively musicals, so it
        // never stays on a musical that is not live.
        if (liveView != null && liveView.getParent() != null) {
            MusLogger.debugCaller("initViews: remove live view from parent");
            ((ViewGroup) liveView.getParent()).removeView(liveView);
        }

        if (musical.isLively()) {
            // One LiveView instance is created once and reused across binds.
            if(null == liveView){
                liveView = new LiveView(getContext());
            }
            MusLogger.debugCaller("initViews: add live view");
            // Added as the last child, so it draws above the views inflated from the layout.
            this.addView(liveView);
        }
    }

    private void bindCoverScale(Musical musical) {
        // When either dimension is blank, the cover is center-cropped over a transparent
        // background.
        if (!StringUtils2.isNotBlank(musical.getWidth()) || !StringUtils2.isNotBlank(musical.getHeight())) {
            // unknown
            mVideoFirstFrameImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        // If parsing fails both values stay 0, and the ratio test below then center-crops, because
        // 1.333 × 0 <= 0.
        int videoWidth = 0, videoHeight = 0;
        try {
            videoWidth = Integer.valueOf(musical.getWidth());
            videoHeight = Integer.valueOf(musical.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (musical.isQuestion()) {
            // For question musicals the scaled size is compared with the stored screen height: a
            // taller result crops, otherwise the cover fits; the background is black either way.
            int[] wh = MediaUtils.getScaledScreenSize(videoWidth, videoHeight);
            GenericDraweeHierarchy hierarchy = mVideoFirstFrameImg.getHierarchy();
            if (wh[1] > ScreenUtils.getStoredScreenHeight()) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            this.setBackgroundColor(Color.BLACK);
            return;
        }
        // crop only when the video is at least 3:4 tall
        GenericDraweeHierarchy hierarchy = mVideoFirstFrameImg.getHierarchy();
        // Crops when height is at least 4/3 of width: 720×1280 gives 960 <= 1280, so crop over
        // transparent; 1280×720 gives about 1707 > 720, so fit over black.
        if (1.3333333333333333 * videoWidth <= videoHeight) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            this.setBackgroundColor(Color.TRANSPARENT);
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            this.setBackgroundColor(Color.BLACK);
        }
    }

    //</editor-fold>

    private void setLikeOnClickListener(MusLikeView likeView) {
        ClickObservables.clicks(likeView)
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        // Clicks that fail the permission check stop here and change nothing.
                        return presenter.checkPermission(ClickPosition.LIKE);
                    }
                })
                .map(new Func1<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        // Toggles from the presenter's current liked flag, so each tap flips the
                        // state.
                        setLoading(!presenter.getMusical().isLiked());
                        return null;
                    }
                })
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        presenter.updateTitle(pageSource, true);
                    }
                });
    }

    /**
     * Reloads the cover from the bound musical's first-frame URL; it does nothing before any
     * musical is bound.
     */
    public void refreshFirstFrame(){
        if(presenter.getMusical() != null && mVideoFirstFrameImg != null){
            FrescoImageHelper.loadImageDefault(presenter.getMusical().getFirstFrameUrl(), mVideoFirstFrameImg);
        }
    }

    /**
     * Replaces the cover with a black color resource.
     */
    public void resetFirstFrame() {
        if (mVideoFirstFrameImg != null) {
            mVideoFirstFrameImg.setImageResource(R.color.bg_black);
        }
    }

    /**
     * Long-content musicals show the story view with its progress bar and route seek stops to
     * onVideoSeekStopped; all others hide it.
     */
    private void bindStory(Musical musical) {

        if (null != musical && musical.isLongContent()) {
            this.mStoryView.setVisibility(View.VISIBLE);
            this.mStoryView.showProgressBar();
            this.mStoryView.setOnVideoSeekBarChangeListener(this);
        } else {
            this.mStoryView.setVisibility(View.GONE);
        }

    }

    public CustomStoryView getStoryView() {
        return this.mStoryView;
    }

    /**
     * Banned musicals set the banned text type to 2 before the view state is applied; state 1 is
     * used when banned and state 2 when not.
     */
    private void bindBannedText(Musical musical) {
        isBanned = musical.isBanned();
        if (isBanned){
            mTxBanned.setCurrentType(2);
        }
        ViewStates.setViewState(mTxBanned, isBanned? 1: 2);
    }

    public SimpleDraweeView getCurtainImgView() {
        return mVideoFirstFrameImg;
    }

    /**
     * While the presenter reports muted, one FeedsEmptyButton is created and attached centered;
     * otherwise it is removed and dropped, so a new one is built next time.
     */
    public void refreshEmptyButton() {

        if (this.presenter.isMuted()) {
            if (emptyButton == null) {
                emptyButton = new FeedsEmptyButton(this.getContext());
            }
            ViewStates.attachCentered(emptyButton, this);
        } else {
            if (emptyButton != null) {
                this.removeView(emptyButton);
                emptyButton = null;
            }
        }
    }

    public View getSimilarBtn() {
        return mBtnSimilar;
    }

    /**
     * Returns true only when this call made the button visible. Passing true suppresses the show
     * analytics event. If the comment bar is lifted by the keyboard, the wish is recorded in
     * similarWasShowing for onKeyboardHidden and false is returned.
     */
    public boolean showSimilar(boolean isReport) {
        if (mCommentSendDiv != null && mCommentSendDiv.getTranslationY() != 0) {
            similarWasShowing = true;
            return false;
        }

        // Local-only musicals never show the similar button.
        if (this.presenter.getMusical().isLocalOnly()) return false;

        // Both parts hold only when the visibility is not VISIBLE, so an already visible button is
        // left as it is and false is returned.
        if (!mBtnSimilar.isShown() && mBtnSimilar.getVisibility() != VISIBLE) {
            mBtnSimilar.setVisibility(VISIBLE);
            mBgSimilar.setVisibility(VISIBLE);

            AnimationRunner.with(MusicalTechniques.SIMILARSHOW).setDuration(250).into(mBtnSimilar);
            AnimationRunner.with(MusicalTechniques.SIMILARSHOW).setDuration(250).into(mBgSimilar);

            // Cancels any earlier timer so at most one pulse timer runs for this view.
            if (similarSubscription != null && !similarSubscription.isUnsubscribed()) {
                similarSubscription.unsubscribe();
            }

            // The first pulse comes 1000 ms after showing, then one every 1330 ms.
            similarSubscription = getSimilarAnimSubscription().subscribe(new SimpleSubscriber<Long>() {
                @Override
                public void onNext(Long o) {
                    handleTick(o);
                }

                public void handleTick(Long count) {
                    if (scaleDownAnim != null) {
                        scaleDownAnim.start();
                    }
                }
            });

            if (!isReport) {
                reportSimilarShown();
            }
            return true;
        }
        return false;
    }

    public void reportSimilarShown() {
        Musical musical = presenter.getMusical();
        if (musical != null) {
            // Logs the show event with the musical id and its scm value.
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", "SIMILAR_ICON_SHOW_UP").putData("musical_id", musical.getMusicalId()).putData("scm", musical.getScm()).send();
        }
    }

    /**
     * Hiding also stops the pulse timer; this runs on every bind through resetState.
     */
    public void hideSimilar() {
        mBtnSimilar.setVisibility(GONE);
        mBgSimilar.setVisibility(GONE);
        if (similarSubscription != null && !similarSubscription.isUnsubscribed()) {
            similarSubscription.unsubscribe();
        }
    }

    /**
     * Hides the button except on the current user's own musicals, where bindUserIcon had shown it.
     */
    public void hideSimilarIfNotFollowing() {
        if (!isSpecialMusical) {
            hideSimilar();
        }
    }

    /**
     * Stops pulsing but leaves the button visible, so resumeSimilarAnim can restart it.
     */
    public void pauseSimilarAnim() {
        if (mBtnSimilar.getVisibility() == VISIBLE && similarSubscription != null && !similarSubscription.isUnsubscribed()) {
            similarSubscription.unsubscribe();
        }
    }

    /**
     * Restarts the timer only while the button is visible; the next pulse comes after the initial
     * 1000 ms delay.
     */
    public void resumeSimilarAnim() {
        if (mBtnSimilar.getVisibility() == VISIBLE) {
            if (similarSubscription != null && !similarSubscription.isUnsubscribed()) {
                similarSubscription.unsubscribe();
            }
            similarSubscription = getSimilarAnimSubscription().subscribe(new SimpleSubscriber<Long>() {
                @Override
                public void onNext(Long o) {
                    handleTick(o);
                }

                public void handleTick(Long count) {
                    if (scaleDownAnim != null) {
                        scaleDownAnim.start();
                    }
                }
            });
        }
    }

    /**
     * Despite the name this returns the shared Observable, not a Subscription; callers subscribe
     * to it themselves.
     */
    public Observable getSimilarAnimSubscription() {
        if (similarAnimObservable == null) {
            // Ticks are delivered on the main thread, which the animator starts require; they fire
            // at about 1000, 2330 and 3660 ms after subscribing.
            similarAnimObservable = Observable.interval(1000, 1330, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        }
        return similarAnimObservable;
    }

    /**
     * Stops the timer when the view leaves the window, so a detached view does not keep starting
     * animations; the button's visibility is not changed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (similarSubscription != null && !similarSubscription.isUnsubscribed()) {
            similarSubscription.unsubscribe();
        }
    }


    //<editor-fold desc="MusicalView">
    @Override
    public void showLoadingView() {
        // runOnUiThread runs at once on the main thread and posts otherwise, so these loading
        // callbacks may be called from any thread; nothing happens without an activity.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLoadingView != null) mLoadingView.startLoading();
                }
            });
        }
    }

    @Override
    public void hideLoadingView() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLoadingView != null) mLoadingView.stopLoading();
                }
            });
        }
    }

    @Override
    public void onFollowClicked(User user) {
        // followStatusHelper is assigned in bindMusical, so these delegations rely on a musical
        // having been bound.
        followStatusHelper.reportFollowClick(user);
    }

    @Override
    public void onFollowFailed(Throwable throwable, User user) {
        followStatusHelper.onFollowFailed(throwable, user);
    }

    /**
     * Forwards the progress to the loading view on the UI thread.
     */
    @Override
    public void setLoadingProgress(final int selectPos) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLoadingView != null) mLoadingView.setProgress(selectPos);
                }
            });
        }
    }
    //</editor-fold>

    /**************** views update   ****************/

    private void bindLikeNum(){
        // Reads the count from the presenter's musical, so it shows the value already adjusted by
        // setLoading.
        Musical musical = this.presenter.getMusical();
        // StringUtils2.abbreviate shortens the count for display.
        txHeartlikenum.setText(StringUtils2.abbreviate(musical.getLikedNum()));
    }

    private void bindMsgNum(Musical musical) {
        txMsgNum.setText(StringUtils2.abbreviate(musical.getCommentsNum()));
    }


    /**************** views update done   ****************/

    /**************** musical video attach/detach ****************/

    public void attachVideoView(View view) {
        if (view instanceof MusVideoView) {
            ((MusVideoView) view).updatePlayerType(this.presenter.getMusical());
        }
        if(this.presenter.getMusical() != null && presenter.getMusical().isLively()){
            attachToLiveView(view);
        } else {
            attachToVideoPart(view);
        }
    }

    public LiveView getLiveView() {
        return liveView;
    }


    /**
     * A view can have only one parent, and addView throws if it still has one, so it is detached
     * first; a MusVideoView is flagged as releasing before that removal.
     */
    private void attachToVideoPart(View view) {

        ViewGroup parent = (ViewGroup) view
                .getParent();
        if (parent != null) {
            if(view instanceof MusVideoView){
                ((MusVideoView)view).setReleasing(true);
            }
            parent
                    .removeView(view);

        }
        videoPart.addView(view);

    }

    /**
     * Creates the LiveView when bindLiveView has not; only bindLiveView adds it to this layout.
     * The view is passed on to showLive as a MusVideoView.
     */
    private void attachToLiveView(View view){
        if(null != view){
            ViewGroup parent = (ViewGroup) view
                    .getParent();
            if (parent != null) {
                parent
                        .removeView(view);
            }

            if(null == liveView){
                liveView = new LiveView(this.getContext());
            }

            liveView.showLive(this.presenter.getMusical(), (MusVideoView) view);

        }
    }

    /**
     * INVISIBLE keeps the layout space, so the controls do not jump when they are shown again.
     */
    private void hideInfoViews(){
        mSuggestUserView.setVisibility(MusicallyVideoView.INVISIBLE);
        mMusicalInfoView.setVisibility(MusicallyVideoView.INVISIBLE);
    }

    /**
     * Sets the given visibility on every direct child except the cover, loading view, heart, share
     * button, shadows, video part, moment text and landscape button; a failure on one child is
     * printed and the loop goes on.
     */
    @Deprecated
    private void setDefaultViewStyle(int state){
        for (int i = 0; i < this.getChildCount(); i++) {
            try{
                View view = this.getChildAt(i);
                if(view != mVideoFirstFrameImg
                        && view != mLoadingView
                        && view != iconHeartShoot
                        && view != btnShare
                        && view != shadowViewBottom
                        && view != shadowViewTop
                        && view != videoPart
                        && view != viewMoment
                        && view != landscapeBtn){
                    view.setVisibility(state);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**************** musical video attach done   ****************/

    /**************** event part   ****************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_more:
                // The more sheet opens only after the presenter's permission check passes.
                if(presenter.checkPermission(ClickPosition.MORE)){
                    showMoreDialog();
                }
                break;
            case R.id.icontx_msg:
                if(presenter.checkPermission(ClickPosition.COMMENT)){
                    // The click is logged before the comment panel opens; only MainShowActivity
                    // and MusicalPlayActivity hosts open a panel.
                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "MUSICAL_CLICK_COMMENT").putData("musical_id", presenter.getMusical().getMusicalId()).putData("scm", presenter.getMusical().getScm()).send();
                    if (getContext() instanceof MainShowActivity) {
                        ((MainShowActivity) getContext()).showComment(presenter.getMusical());
                    } else if (getContext() instanceof MusicalPlayActivity) {
                        ((MusicalPlayActivity) getContext()).showComment(presenter.getMusical());
                    }
                }
                break;

            case R.id.fimg_videoview_usericon:
                // ClickGuard drops rapid repeat taps so the profile is not opened twice.
                if (!ClickGuard.isFastDoubleClick()) {
                    // false selects the event-bus path in openUserProfile instead of direct
                    // navigation.
                    openUserProfile(User.fromMusical(presenter.getMusical()), false);
                }
                break;

            case R.id.send_comment_icon:
                if (commentSender == null) {
                    commentSender = new CommentPresenter(this);
                }
                // Rebinds on each send because the view is reused across musicals.
                commentSender.bindMusical(presenter.getMusical());
                if (mEditComment != null) {
                    String comment = mEditComment.getText().toString();
                    // Blank input is ignored; otherwise the text is sent with 1 as the third
                    // argument, the box is cleared and the keyboard is hidden.
                    if (StringUtils2.isNotBlank(comment)) {
                        commentSender.sendComment(comment, null, 1);
                        mEditComment.setText("");
                        hideKeyboard();
                    }
                }
                break;
        }
    }

    /**
     * Logged-out users on an enabled platform go through openProfileWithLogin. Logged-in users
     * open the profile directly when isFromLike is true; otherwise an IndexedValue with index 4 is
     * posted on the event bus.
     */
    public void openUserProfile(User user, boolean isFromLike) {
        if (!DaoFactory.getResourceDao().isLoggedIn() &&
                ShareConfig.isPlatformEnabled()) {
            openProfileWithLogin(user.getUserId(), "");
        } else {
            if(isFromLike){
                AppNavigator.openProfileOfUser(activity, user);
            }else{
                EventBus.getInstance().post(new IndexedValue(getContext(), 4));
            }
        }
    }

    /**
     * If the host is a MusicalPlayActivity already showing its own profile it is simply finished;
     * otherwise the click is logged and the logged-out profile opens with the given cover URL.
     */
    public void openProfileWithLogin(Long userId, String coverUrl) {
        if(null != activity && activity instanceof MusicalPlayActivity
                && ((MusicalPlayActivity)activity).isSelfProfile()){
            activity.finish();
        }else{
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_WITHOUT_LOGIN_PROFILE").send();
            AppNavigator.openUnLoginProfile(activity, userId, coverUrl);
        }
    }

    /**
     * Holds the musical that was current when the dialog opened, so a rebind while the dialog is
     * up does not change what is acted on.
     */
    class DeleteConfirmCallback implements ConfirmDialogHelper.ConfirmListener {
        private Musical musical;

        public DeleteConfirmCallback(Musical musical) {
            this.musical = musical;
        }

        /**
         * Takes no action.
         */
        @Override
        public void onPositive() {
        }

        // showTwoButtons calls onNegative for its last text, the Delete button here.
        @Override
        public void onNegative() {
            // Hands the captured musical to presenter.showMusical.
            presenter.showMusical(musical);
        }
    }


    private void showDeleteDialog() {
        ConfirmDialogHelper dialogHelper=new ConfirmDialogHelper();
        dialogHelper.setListener(new DeleteConfirmCallback(presenter.getMusical()));

        String titleDel = getContext().getResources().getString(com.talnenia.musically.R.string.title_delete_musical);
        String contentDel = getContext().getResources().getString(com.talnenia.musically.R.string.delete_musical);
        // Arguments go in the order content, title, then the cancel and delete button texts.
        dialogHelper.showTwoButtons(getContext(), contentDel, titleDel,
                getContext().getString(com.talnenia.musically.R.string.cancel),
                getContext().getString(com.talnenia.musically.R.string.delete));

    }

    /**
     * Handles every item from the more sheet and from the nested duet and options dialogs, which
     * receive this same listener. obj must be the Musical; a null obj is ignored.
     */
    MusIosDialog.OnItemClickListener moreMenuListener = new MusIosDialog.OnItemClickListener(){
        @Override
        public void onItemClick(int which, int flag, Object obj) {
            if(obj == null){
                return;
            }
            Musical musical = (Musical) obj;
            switch (flag) {
                case 0:
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_SAVE_TO_CAMERA_ROLL").send();
                    // CoinsManager is notified before the gallery save starts.
                    CoinsManager.getInstance().onSaveToGallery();
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_GALLERY, musical);
                    break;
                // Several flags share one handler where they map to the same share type.
                case 2:
                case 31:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_INSTAGRAM, musical);
                    break;

                case 4:
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_OTHER_SHARE")
                            .putData("musical_id", musical.getMusicalId()).send();
                    AppNavigator.shareMusical(getContext(), musical);
                    break;
                case 5:

                    // Both flag 5 and flag 6 are blocked while a post upload is in progress; flag
                    // 5 then calls playVideo and flag 6 calls startPlayback.
                    if (PostMusicalManager.isPosting()) {
                        MusicalDialogs.showUploadingInProcess(getContext());
                    } else {
                        presenter.playVideo();
                    }

                    break;

                case 6:
                    if (PostMusicalManager.isPosting()) {
                        MusicalDialogs.showUploadingInProcess(getContext());
                    } else {
                        presenter.startPlayback();
                    }
                    break;
                case 48:
                case 26:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_WECHAT_SESSION, musical);
                    break;
                case 28:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_EMAIL, musical);
                    break;

                case 29:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_FACEBOOK, musical);
                    break;
                case 30:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_TWITTER, musical);
                    break;
                case 32:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_QQ, musical);
                    break;
                case 44:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_QZONE, musical);
                    break;
                case 302:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_COPYLINK,musical);
                    break;
                case 51:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_SMS_TEXT, musical);
                    break;
                case 303:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_MAX, musical);
                    break;
                case 46:
                case 50:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_SINAWEIBO, musical);
                    break;
                case 47:
                case 49:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_WECHAT_CIRCLE, musical);
                    break;
                case 52:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_WHATSAPP, musical);
                    break;
                case 53:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_FACEBOOK_MESSENGER, musical);
                    break;
                case 54:
                    ShareDispatcher.share(activity, ShareType.SHARE_TYPE_VK, musical);
                    break;

                case 201:
                    showDeleteDialog();
                    break;

                case 227:
                    // Replaces the musical held by the presenter with the one from the menu.
                    setPresenterMusical(musical);
                    break;

                case 219:
                    AppNavigator.openTrackDetailsFromSource(getContext(), musical.getTrackSource(), musical.getForeignTrackId(), musical.getTrackId(), musical, MusicalOpener.getSourceUrl(musical), musical.isLocalOnly(), true);
                    break;

                case 210:
                case 212:
                    // The flag itself is converted to the abuse type by
                    // ReportAbuseActivity.mapAbuseType.
                    AppNavigator.openReportMusical(getContext(), musical.getMusicalId(), ReportAbuseActivity.mapAbuseType(flag));
                    break;

                case 209:
                    // Opens the web report page for this musical id with the spam flag false; flag
                    // 211 below uses true.
                    String url = String.format("https://www.musical.ly/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "11", String.valueOf(musical.getMusicalId()), "false");
                    AppNavigator.openWebViewWithSource(getContext(), url, getContext().getString(com.talnenia.musically.R.string.report_abuse_cap), "report", true);
                    break;

                case 211:
                    url = String.format("https://www.musical.ly/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "11", String.valueOf(musical.getMusicalId()), "true");
                    AppNavigator.openWebViewWithSource(getContext(), url, getContext().getString(com.talnenia.musically.R.string.report_abuse_cap), "report", true);
                    break;

                case 215:
                case 225:
                    // Another user's secret musical cannot be shared directly; an alert is shown
                    // and nothing is logged.
                    if (!AppGlobals.isCurrentUser(musical.getAuthId()) && musical.isSecret()) {
                        MusDialogs.showPrivateAccountAlert(getContext());
                        return;
                    }
                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SHARE_DIRECTLY").putData("musical_id", musical.getMusicalId()).putData("target", "musical").send();
                    shareDirectly();
                    break;

                case 200:
                    if (PostMusicalManager.isPosting()) {
                        MusicalDialogs.showUploadingInProcess(getContext());
                    } else {
                        // The duet chooser reuses this listener, so its choices come back here as
                        // flags 223 and 224.
                        MusDialogs.showDuetChoosingDialog(getContext(), musical,moreMenuListener);
                    }
                    break;

                case 207:
                    MusDialogs.showOptionsDialog(getContext(), musical, moreMenuListener);
                    break;
                // Flags 224 and 223 differ only in the duet-with-movie value and the analytics
                // source; both set up the duet metadata and then pause the video.
                case 224:
                    //Shoot a duet musical. --- With video.
                    presenter.getMusical().setDuetWithMovie(true);
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_START_DUET")
                            .putData("musical_id", musical.getMusicalId()).send();
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "CLICK_SPLIT_SCREEN").send();
                    MusicalExifHolder.getInstance().init("duet");
                    MusicalExifHolder.getInstance().setSource("duet_split_screen");
                    presenter.pauseVideo();
                    break;

                case 223:
                    //Shoot a duet musical. --- With music.
                    presenter.getMusical().setDuetWithMovie(false);
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_START_DUET")
                            .putData("musical_id", musical.getMusicalId()).send();
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "CLICK_MONTAGE").send();
                    MusicalExifHolder.getInstance().init("duet");
                    MusicalExifHolder.getInstance().setSource("duet_montage");
                    presenter.pauseVideo();
                    break;


            }
        }
    };


    /**
     * Stops the video before showing the sheet and keeps the dialog so dismissMoreDialog can close
     * it.
     */
    private void showMoreDialog() {
        if(presenter.getMusical() != null){
            presenter.stopVideo();
            moreDialog = MusicalDialogs.showMusicalActionSheet(getContext(), presenter.getMusical(), triggerMusicalId, pageSource, moreMenuListener);
        }
    }

    public void dismissMoreDialog() {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
    }

    /**
     * Plays the heart animation for 2000 ms on anything but local-only musicals. When the
     * animation starts, an unliked musical becomes liked, so this path can like but never unlike.
     */
    public void playHeartAnimation() {

        if(!this.presenter.getMusical().isLocalOnly()) {
            YoYo.with(Techniques.TakingOff).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (iconHeartShoot != null && presenter.getMusical() != null) {
                        iconHeartShoot.setVisibility(View.VISIBLE);
                        if (!presenter.getMusical().isLiked()) {
                            setLoading(true);
                            // false here, where the click pipeline passes true.
                            presenter.updateTitle(pageSource, false);
                        }
                    }
                }
            }).duration(2000).playOn(iconHeartShoot);
        }

    }

    public void setUserIconIsShow(boolean userIconIsShow) {
        this.userIconVisible = userIconIsShow;
    }


    //<editor-fold desc="CommentView">
    @Override
    public Context getMyContext() {
        // The activity serves as the context for CommentPresenter.
        return activity;
    }

    /**
     * The comment-list callbacks have no work here because this view only sends comments.
     */
    @Override
    public void appendComments(List<Comment> userList, boolean end) {
    }

    @Override
    public void onFirstPageLoaded() {
    }

    @Override
    public void showFirstPage(List<Comment> comments, boolean clear) {
    }

    /**
     * A successful send shows a toast; nothing is added to any list.
     */
    @Override
    public void addComment(Comment comment) {
        if (activity != null) {
            NetworkToastHelper.showToast(activity, activity.getString(R.string.comment_sent_sucess));
        }
    }

    @Override
    public void removeComment(Comment comment) {

    }

    @Override
    public void updateComment(Comment comment) {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public Activity getActivity() {
        return activity;
    }
    //</editor-fold>


    public void hideKeyboard() {
        if (getActivity() != null && mEditComment != null && mEditComment.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public MuseCommonLoadingView getLoadingView(){
        return mLoadingView;
    }

    @Override
    public void setPresenter(MusicalViewContract.MusicalView presenter) {
        this.presenter = presenter;
    }

    public void setUseTrendingLabel(boolean useTrendingLabel) {
        this.useTrendingLabel = useTrendingLabel;
    }

    public void startMarquee(){
        txMarquee.startScroll();
    }

    public void stopMarquee(){
        txMarquee.stopScroll();
    }

    public void hideMarquee(){
        // These toggle a flag inside the marquee view; they do not change its View visibility.
        txMarquee.setIsRealVisible(false);
    }

    public void showMarquee(){
        txMarquee.setIsRealVisible(true);
    }

    /**
     * The nickname is shown as the dialog content, with the permission button text and title.
     */
    @Override
    public void showDuetPermissionDialog(String nickName) {
        ConfirmDialogHelper dialogHelper=new ConfirmDialogHelper();
        String subtitle = getResources().getString(com.talnenia.musically.R.string.duet_permission_btn);
        String title = getResources().getString(com.talnenia.musically.R.string.duet_permission_title);
        dialogHelper.showConfirm(getContext(), nickName, Boolean.TRUE, subtitle, title);
    }

    private void setPresenterMusical(Musical musical){
        presenter.updateMusical(musical);
    }

    /**
     * Logs the share under the key for code 225, then shares inside the app when chat is enabled
     * and falls back to sharing the musical's share URL otherwise.
     */
    private void shareDirectly() {
        Musical musical = presenter.getMusical();
        ShareHelper2.trackShareMusical(musical.getMusicalId(), ShareHelper2.getShareKeyByCode(225));
        if (ServiceRegistry.getMusicService().isChatEnable()) {
            ServiceRegistry.getMusicService().shareMusical(getContext(), musical);
        } else {
            ServiceRegistry.getUserOperateService().shareLink(getContext(), musical.getShareUrl());
        }
    }

    //<editor-fold desc="Like state">
    @Override
    public void setLoading(boolean loading) {
        updateLikeState(loading, true);
        Musical musical = this.presenter.getMusical();
        long likedNum = musical.getLikedNum();
        musical.setLikedNum(loading ? likedNum + 1 : Math.max(likedNum - 1, 0));
        musical.setLiked(loading);
        bindLikeNum();
    }

    /**
     * Mirrors the state onto the landscape like view when it exists, notifies the listener only
     * when liked, and shows the similar button on a like. When a click caused the like,
     * showSimilar gets false and the show event is logged.
     */
    private void updateLikeState(boolean isLiked, boolean isFromClick) {
        mBtnIconLike.setLiked(isLiked, isFromClick);
        if (isLiked && likeStatusListener != null) {
            likeStatusListener.onLikeChanged(isLiked);
        }
        if(landscapeLikeView != null){
            landscapeLikeView.setLiked(isLiked, true);
        }
        if (MusicalHelper.isSimilarMusicalEnabled() && isLiked) {
            showSimilar(!isFromClick);
        }
    }
    //</editor-fold>

    @OnClick(R.id.icon_views)
    public void clickViewsIcon() {
        if(presenter.checkPermission(-1)){
            Musical musical = presenter.getMusical();
            if(musical != null){
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_VIEWER_LIST").putData("musical_id", musical.getMusicalId()).send();
                AppNavigator.openViews(getContext(), musical);
            }
        }
    }

    /**
     * Despite the name this seeks the presenter to the given value; the triggerMusicalId field is
     * left unchanged.
     */
    public void setTriggerMusicalId(long triggerMusicalId) {
        this.presenter.seekTo(triggerMusicalId);
    }

    /**
     * While the loading view is shown the seek bar is hidden; otherwise the position becomes a
     * percentage, for example 4500 ms of 18000 ms gives 25. A zero duration leaves the bar
     * unchanged.
     */
    public void syncStoryProgress() {
        if(mLoadingView != null && mLoadingView.isShown()){
            if(mStoryView != null){
                mStoryView.hideVideoSeekBar();
            }
        }else{
            if(mStoryView != null && videoView != null && videoView.getDuration() !=0) {
                mStoryView.showVideoSeekBar(videoView.getCurrentPosition() * 100/videoView.getDuration());
            }
        }
    }

    public void resetStory() {
        if(mStoryView != null) {
            mStoryView.hideVideoSeekBar();
        }
    }

    /**
     * Turns the percentage back into milliseconds (25 of 18000 ms gives 4500), tells the listener
     * first, seeks, resumes playback and logs the new position.
     */
    @Override
    public void onVideoSeekStopped(final int seekPosition) {
        if (videoView != null && videoView.getDuration() > 0) {
            if (seekChangeListener != null) {
                seekChangeListener.onSeekStart();
            }
            int newPos = videoView.getDuration() * seekPosition / 100;
            videoView.seekTo(newPos);
            videoView.start();
            reportHoldProgress(newPos);
        }
    }

    private void reportHoldProgress(int position) {
        Musical musical = this.presenter.getMusical();
        if (musical != null) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_HOLD", (Object) "HOLD_PROGRESS_BAR")
                    .putData("musical_id", musical.getMusicalId()).putData("position", position).send();
        }

    }


    /**
     * The current user's local or private-online musical hides the like and comment controls as
     * INVISIBLE, keeping their space, and sets label type 4. Show musicals drop likes with GONE.
     * onKeyboardHidden repeats these like rules, so the two need to change together.
     */
    private void bindActionVisibility(Musical musical){
        if (musical.isLocalOrPrivateOnline() && isSpecialMusical){
            mBtnIconLike.setVisibility(View.INVISIBLE);
            icontxMsg.setVisibility(View.INVISIBLE);
            txMsgNum.setVisibility(View.INVISIBLE);
            txHeartlikenum.setVisibility(View.INVISIBLE);
            mMusicalLabelView.setLabelType(4);
        } else if (musical.isShow()){
            mBtnIconLike.setVisibility(GONE);
            txHeartlikenum.setVisibility(GONE);
            icontxMsg.setVisibility(VISIBLE);
            txMsgNum.setVisibility(VISIBLE);
        } else {
            mBtnIconLike.setVisibility(VISIBLE);
            icontxMsg.setVisibility(VISIBLE);
            txMsgNum.setVisibility(VISIBLE);
            txHeartlikenum.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebinds with isEndFlow true, which keeps the current label, and then sets the cover's view
     * state to 3.
     */
    @Override
    public void refreshMusical(Musical musical) {
        bindMusical(musical, true);


        ViewStates.setViewState(mVideoFirstFrameImg, 3);

    }

    @Override
    public void onFollowStateChanged(User user) {
        followStatusHelper.updateFollowState(user);
    }

    /**
     * Only BaseFragmentActivity hosts record the subscription; with any other host it is not
     * stored anywhere.
     */
    @Override
    public void addSubscription(final Subscription subscription) {

        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).addSubscription(subscription);
        }
    }


    /**
     * Without animation the info view is set to GONE at once; with animation it fades out and
     * becomes GONE when the fade ends.
     */
    public void hideMusicalInfo(boolean isAnim) {
        if(!isAnim){
            setVisibilityOfViews(GONE,mMusicalInfoView);
        }else{
            if(mMusicalInfoView != null){
                Animation animFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.similar_fade_out);
                animFadeOut.setAnimationListener(new Interpolators.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMusicalInfoView.setVisibility(GONE);
                    }
                });

                mMusicalInfoView.startAnimation(animFadeOut);
            }
        }
    }

    /**
     * With animation the view is set to VISIBLE only when the fade-in ends.
     */
    public void showMusicalInfo(boolean isAnim) {
        if(!isAnim){
            setVisibilityOfViews(VISIBLE, mMusicalInfoView);
        }else{
            if(mMusicalInfoView != null){
                Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.similar_fade_in);
                animFadeIn.setAnimationListener(new Interpolators.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMusicalInfoView.setVisibility(VISIBLE);
                    }
                });
                mMusicalInfoView.startAnimation(animFadeIn);
            }
        }
    }

    /**
     * Tolerates a null array and null entries, so callers can pass views that were never bound.
     */
    private void setVisibilityOfViews(int visiblity, View... views){
        if(views != null){
            for(View view : views){
                if(view != null){
                    view.setVisibility(visiblity);
                }
            }
        }
    }


    /**
     * Installed on the whole overlay through setOnDoubleClickListener.
     */
    public interface DoubleClickListener {
        void onSingleClick(MusicallyVideoView view);
        void onDoubleClick(MusicallyVideoView view);
    }

    public interface SeekChangeListener {
        void onSeekStart();
    }

    public interface UnLoginListener {
        void onUnLogin();
    }

    /**
     * Forwarded to the presenter by setOnMusicalStatusListener.
     */
    public interface MusicalStatusListener {
        void onMusicalUpdated(Musical musical);
        void onStatusChanged(boolean status);
    }

    public interface LikeStatusListener {
        void onLikeChanged(boolean isLiked);
    }

    public void setOnMusicalStatusListener(MusicalStatusListener listener) {
        this.presenter.setPlayListener(listener);
    }

    public void setOnLikeStatusChangeListener(LikeStatusListener listener) {
        this.likeStatusListener = listener;
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.seekChangeListener = listener;
    }

    /**
     * The listener is stored here and passed on to the presenter and the span helper.
     */
    public void setUnLoginListener(UnLoginListener listener) {
        this.unLoginListener = listener;
        this.presenter.setStateListener(unLoginListener);
        if(spanHelper != null){
            spanHelper.setUnLoginListener(unLoginListener);
        }
    }

    /**
     * A tap listener is installed only for a non-null listener; passing null later leaves the old
     * tap listener in place, but its null checks then skip the callbacks.
     */
    public void setOnDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
        if (this.doubleClickListener != null) {
            setOnClickListener(new DoubleTapClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (doubleClickListener != null) {
                        doubleClickListener.onSingleClick(MusicallyVideoView.this);
                    }
                }

                @Override
                public void onDoubleClick(View v) {
                    if (doubleClickListener != null) {
                        doubleClickListener.onDoubleClick(MusicallyVideoView.this);
                    }
                }
            });
        }
    }



    public interface LandscapeButtonListener{
        void onLandscapeClick();
        void onPortraitClick();
    }

    public void setOnLandscapeBtnClickListener(LandscapeButtonListener listener){
        this.landscapeListener = listener;
    }

    /**
     * Shows the landscape button only for musicals whose ratio MusicalRatio accepts, creating it
     * once as a 36 dp square with 4 dp padding (8 dp at the top), and places it just above the
     * bottom edge of the video.
     */
    public void updateLandscapeButton(){
        Musical musical = presenter.getMusical();
        if(!MusicalRatio.isRatioAcceptable(musical)){
            if(landscapeBtn != null){
                landscapeBtn.setVisibility(INVISIBLE);
            }
        }else{
            if(landscapeBtn == null){
                landscapeBtn = new ImageView(getContext());
                landscapeBtn.setImageResource(R.drawable.ic_landscape_btn);
                LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(36), ScreenUtils.dpToPx(36));
                int padding = ScreenUtils.dpToPx(4);
                landscapeBtn.setPadding(padding, padding * 2,padding,0);
                addView(landscapeBtn, params);

                landscapeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(landscapeListener != null){
                            landscapeListener.onLandscapeClick();
                        }
                    }
                });
                
            }
            float musicalHeight = Float.valueOf(musical.getHeight());
            float musicalWidth = Float.valueOf(musical.getWidth());

            // Bottom edge of the video when fitted to the screen width and centered vertically,
            // minus 36 dp. For example, 1280×720 on a 1080×1920 screen gives 607.5 / 2 + 960 =
            // 1263.75, minus 108 px at 3× density.
            float y = musicalHeight * ScreenUtils.getStoredScreenWidth() / musicalWidth / 2f + ScreenUtils.getStoredScreenHeight() / 2f - ScreenUtils.dpToPx(36);
            landscapeBtn.setY(y);
            landscapeBtn.setVisibility(VISIBLE);

        }
    }

    /**
     * Hides the info view and adds the landscape overlay when it is not attached yet; both the
     * portrait button and the close icon call onPortraitClick.
     */
    public void showLandscapeView(){
        if(mMusicalInfoView != null){
            mMusicalInfoView.setVisibility(INVISIBLE);
        }

        if(landscapeLayout == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with a null parent, so the XML root's layout params are dropped; full-size
            // params are set before the overlay is added.
            landscapeLayout = (RelativeLayout) inflater.inflate(R.layout.view_landscape_video_ui, null, false);
            portraitBtn = (ImageView) landscapeLayout.findViewById(R.id.portrait_btn);
            landscapeLikeView = (MusLikeView) landscapeLayout.findViewById(R.id.icontx_heartlike);
            landscapeTagStatus = (TextView) landscapeLayout.findViewById(R.id.tx_musical_tagstatus);
            closeIcon = (ImageView) landscapeLayout.findViewById(R.id.close_icon);
        }

        // Skips all setup when the overlay is already attached, so repeated calls do not add it
        // twice.
        if(landscapeLayout.getParent() == null){

            Musical musical = presenter.getMusical();
            // Like is hidden in landscape for local or private-online musicals, matching the
            // portrait rules.
            if(musical != null && musical.isLocalOrPrivateOnline()){
                if(landscapeLikeView != null) {
                    landscapeLikeView.setVisibility(INVISIBLE);
                }
            }else{
                if(landscapeLikeView != null) {
                    landscapeLikeView.setVisibility(VISIBLE);
                }
            }

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            landscapeLayout.setLayoutParams(params);
            addView(landscapeLayout);

            // Copies the current tag text as it is now; later tag changes are not mirrored.
            landscapeTagStatus.setText(txMusicalTagstatus.getText().toString());

            portraitBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(landscapeListener != null){
                        landscapeListener.onPortraitClick();
                    }
                }
            });

            closeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(landscapeListener != null){
                        landscapeListener.onPortraitClick();
                    }
                }
            });

            setupLandscapeLike();

        }
    }

    /**
     * Removes the overlay but keeps the instance for the next showLandscapeView.
     */
    public void hideLandscapeView(){
        if(mMusicalInfoView != null){
            mMusicalInfoView.setVisibility(VISIBLE);
        }
        
        if(landscapeLayout != null){
            removeView(landscapeLayout);
        }

    }

    /**
     * Starts the landscape like in the portrait button's state without animation, then routes its
     * clicks through the same like pipeline.
     */
    private void setupLandscapeLike(){

        landscapeLikeView.setLiked(mBtnIconLike.isLiked(), false);

        setLikeOnClickListener(landscapeLikeView);
    }

    public void setCurrentSimilarIsShowing(boolean show){
        similarShowing = show;
    }


    /**
     * Lifts the comment bar by the keyboard height (800 px gives translationY -800), records and
     * hides the similar and follow buttons, and hides the avatar and like row. While the bar is
     * lifted, showSimilar only records the wish.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if(mCommentSendDiv == null || mSendCommentIcon == null || mEditComment == null) return;

        mCommentSendDiv.setTranslationY(-keyboardHeight);
        mEditComment.setCursorVisible(true);
        similarWasShowing = mBtnSimilar.getVisibility() == View.VISIBLE;
        followWasShowing = mBtnUserFollow.getVisibility() == View.VISIBLE;
        mSendCommentIcon.setVisibility(View.VISIBLE);
        fimgVideoviewUsericon.setVisibility(View.INVISIBLE);
        mBtnIconLike.setVisibility(INVISIBLE);
        txHeartlikenum.setVisibility(INVISIBLE);
        if (similarWasShowing) {
            hideSimilar();
        }
        if (followWasShowing) {
            mBtnUserFollow.setVisibility(GONE);
        }

    }

    /**
     * Drops the bar back, then restores the avatar (hidden for the current user's own musicals)
     * and the like row by the same rules as bindActionVisibility, and re-shows the similar and
     * follow buttons that were visible before.
     */
    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        if(mCommentSendDiv == null || mSendCommentIcon == null || mEditComment == null) return;

        mCommentSendDiv.setTranslationY(0);
        mSendCommentIcon.setVisibility(View.INVISIBLE);
        mEditComment.setCursorVisible(false);
        fimgVideoviewUsericon.setVisibility(isSpecialMusical ? View.GONE : View.VISIBLE);

        Musical musical = null;
        if(presenter != null){
            musical = presenter.getMusical();
        }
        if(musical != null){
            if(musical.isLocalOrPrivateOnline() && isSpecialMusical) {
                mBtnIconLike.setVisibility(View.INVISIBLE);
                txHeartlikenum.setVisibility(View.INVISIBLE);
            } else if(musical.isShow()){
                mBtnIconLike.setVisibility(GONE);
                txHeartlikenum.setVisibility(GONE);
            }else {
                mBtnIconLike.setVisibility(View.VISIBLE);
                txHeartlikenum.setVisibility(View.VISIBLE);
            }
        }
        if (similarWasShowing) {
            // false here, so showing the button again logs the show event.
            showSimilar(false);
        }
        if (followWasShowing) {
            mBtnUserFollow.setVisibility(View.VISIBLE);
        }

    }

}
