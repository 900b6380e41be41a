/*
 * Shows one musical (a short video post) as a full-screen overlay and handles the actions a viewer
 * can take on it. A constructor inflates one of two layouts, binds the views and sets up shared
 * helpers. After that, bindMusical fills avatar, handle, caption, badges, counts and the song
 * marquee from the musical field, and attachVideoView moves the player view into videoPart or a
 * LiveView. Clicks and the numbered "more" menu (built in showMoreDialog, dispatched by
 * moreMenuListener) start like, comment, share, preview, duet, delete and party flows. Their
 * progress reaches mLoadingView through the main-looper VideoHandler, the download and publish
 * callbacks, or the UI-thread helpers. The musical field is shared state: event-bus updates,
 * reloadMusical and the callbacks replace it and rebind, and most methods assume it is non-null.
 */
package com.talnenia.musically.customview.video;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.CommentsActivity;
import com.talnenia.musically.activity.ReportAbuseActivity;
import com.talnenia.musically.activity.UserProfileActivity;
import com.talnenia.musically.activity.base.ActivityStack;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewUtils;
import app.media.EventBus;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.common.tracking.AppsFlyerTracker;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.DeviceUtils;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.common.utils.ScreenUtils;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.FontProvider;
import app.media.LongHolder;
import com.talnenia.musically.customview.CustomStoryView;
import com.talnenia.musically.customview.FeedsEmptyButton;
import com.talnenia.musically.customview.LiveView;
import com.talnenia.musically.customview.SuggestUserView;
import com.talnenia.musically.customview.itemview.MusicalTrackDownloader;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.customview.span.MarqueeTextView;
import app.media.ServiceRegistry;
import com.talnenia.musically.directly.view.msgview.MsgTextView;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import app.media.Mp4Splitter;
import app.media.MediaUtils;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.VideoFileRequester;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.api.UserApi;
import app.media.DownloadResult;
import app.media.DownloadRequest;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.support.PlaybackQuality;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.customview.TransparentTextTextView;
import app.media.ErrorDialogs;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.ShareHelper;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import app.media.ServerConfigCache;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.ArtistBlacklist;
import app.media.CategoryUtils;
import app.media.MusicalDialogs;
import app.media.MusicalFactory;
import app.media.MusicalHelper;
import app.media.MusicalOpener;
import app.media.PreloadHelper;
import com.talnenia.musically.musuikit.share.MimeType;
import app.media.UserDtoMapper;
import app.media.PreviewHelper;
import app.media.MusicalShareManager;
import com.talnenia.musically.video.callback.MusicalCallback;
import com.talnenia.musically.video.callback.ProgressCallback;
import com.talnenia.musically.publish.callback.PublishCallback;
import app.media.MusicalUpdateEvent;
import app.media.AppHostConfig;
import app.media.ConfirmDialogHelper;
import app.media.NetworkConfig;
import app.media.ViewStates;
import com.talnenia.musically.publish.impl.MusicalPublisher;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also acts as the story seek-bar listener for mStoryView and as the PublishCallback handed to its
 * own MusicalPublisher, so publish progress and results come back into this view.
 */
public class MusicallyVideoDiv extends RelativeLayout
        implements View.OnClickListener, CustomStoryView.VideoSeekBarListener, PublishCallback {

    /**
     * Bound by ButterKnife.bind(this) in each constructor right after inflation, so none of these
     * views can be used before the constructor finishes.
     */
    @BindView(R.id.icon_heart_shoot)
    IconTextView iconHeartShoot;
    @BindView(R.id.btn_share)
    ImageView btnShare;
    @BindView(R.id.video_loading)
    LoadingView mLoadingView;
    @BindView(R.id.story_view)
    CustomStoryView mStoryView;
    @BindView(R.id.icontx_heartlike)
    IconTextView icontxHeartlike;
    @BindView(R.id.tx_heartlikenum)
    TextView txHeartlikenum;
    @BindView(R.id.icontx_msg)
    IconView icontxMsg;
    @BindView(R.id.tx_isfeatured)
    TextView txIsfeatured;
    @BindView(R.id.tx_recommend)
    TransparentTextTextView txRecommend;
    @BindView(R.id.tx_isprivated)
    TextView txIsprivated;
    @BindView(R.id.tx_msg_num)
    TextView txMsgNum;
    @BindView(R.id.icontx_more)
    IconView icontxMore;
    @BindView(R.id.view_moment)
    TextView viewMoment;
    @BindView(R.id.tx_musical_tagstatus)
    AvenirTextView txMusicalTagstatus;

    /**
     * First-frame "curtain" image; bindMusical picks its scale type per musical, and reloadMusical
     * and the update subscriber restyle it with style 3.
     */
    @BindView(R.id.curtainImg)
    SimpleDraweeView mVideoFirstFrameImg;
    @BindView(R.id.fimg_videoview_usericon)
    SimpleDraweeView fimgVideoviewUsericon;
    @BindView(R.id.tx_marquee)
    MarqueeTextView txMarquee;
    /**
     * Exactly one of mMusicalInfoView and mSuggestUserView is left visible by bindMusical,
     * depending on pageType and whether the musical is a recommendation.
     */
    @BindView(R.id.musical_info)
    View mMusicalInfoView;
    @BindView(R.id.suggest_user_view)
    SuggestUserView mSuggestUserView;
    @BindView(R.id.party_name_text)
    AvenirTextView mPartyNameText;
    @BindView(R.id.tx_bannedsign)
    MsgTextView mTxBanned;
    @BindView(R.id.tv_author_handle_name)
    TextView mAuthorHandleName;

    @BindView(R.id.shadow_view_bottom)
    ImageView shadowViewBottom;
    @BindView(R.id.shadow_view_top)
    ImageView shadowViewTop;
    /**
     * Container that attachToVideoPart adds the player view to for musicals that are not lively.
     */
    @BindView(R.id.videoPart)
    LinearLayout videoPart;

    /**
     * Created lazily by updateFeedsButton when the follow-page default musical is shown, and
     * removed and nulled otherwise.
     */
    private FeedsEmptyButton feedsEmptyButton;

    /**
     * Reused for every comments launch from onClick; each click overwrites its extras.
     */
    private Intent intent;
    /**
     * Main-looper handler for share status messages; initComponents gives it to the shared
     * MusicalShareManager, and showMoreDialog sets it again each time the menu opens.
     */
    private VideoHandler handler;
    /**
     * Currently bound musical. bindMusical, the update subscriber, reloadMusical and the load
     * callbacks all replace it, and most click and menu paths dereference it without a null check.
     */
    private Musical musical;
    /**
     * Snapshot of the logged-in user taken once in initComponents; the party-host menu entries
     * compare against it.
     */
    private Long loginUserId;
    /**
     * Publisher that reports back through this view's PublishCallback methods; checkPlayPermission
     * calls publishMusical on it.
     */
    private MusicalPublisher player;
    /**
     * Created on first need and reused across rebinds; bindMusical adds it to this view for lively
     * musicals only.
     */
    private LiveView liveView;
    private Activity activity;
    private BaseFragment fragment;
    /**
     * Set only by the second constructor, so the story seek paths (updateStoryProgress,
     * onVideoSeekStopped) depend on that constructor.
     */
    private MusVideoView videoView;

    /**
     * Recomputed in every bindMusical; gates the private badge, the share button and the
     * author-only menu entries.
     */
    private boolean ownMusical;
    /**
     * Cached from the musical in bindMusical; when true, the duet and the two share entries (2 and
     * 4) are left out of the more menu.
     */
    private boolean artistBanned;
    /**
     * Values the code reacts to: null or 3 skip the default-musical checks, 0 uses the follow
     * default id and the suggest-user card, 2 uses the nearby default id and the recommend label.
     */
    private Integer pageType = null;
    /**
     * Only read in bindMusical; when false, the avatar is hidden for the viewer's own musicals.
     */
    private Boolean userIconShown = true;
    /**
     * Stays -1 unless set by the second constructor; the value 9 enables the party-host promote,
     * demote and remove entries.
     */
    private int sourcePage = -1;

    /**
     * Optional; every call site null-checks it before notifying.
     */
    OnMusicalStatusListener musicalStatusListener;

    // item codes are the ones built in showMoreDialog
    MusIosDialog.OnItemSelectedListener moreMenuListener = new MusIosDialog.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index, int resId, Object extraData) {
            // extraData carries the musical passed to createIosDialog, and this local shadows the
            // field. Some helpers called below (showDeleteDialog, shareMusical,
            // checkPlayPermission, checkDuet, openDirectlyShare) still read the field instead.
            if (extraData == null) {
                return;
            }
            final Musical musical = (Musical) extraData;
            switch (resId) {
                // Codes 209 to 212 are not among those showMoreDialog builds. Case 207 opens a
                // further action sheet wired back to this same listener, and the report code is
                // turned into an abuse type with ReportAbuseActivity.mapAbuseType.
                case 209:
                case 210:
                case 211:
                case 212:
                    ActivityLauncher.openReportUserAbuse(getContext(), musical.getMusicalBid(),
                            ReportAbuseActivity.mapAbuseType(resId));
                    break;
                case 201:
                    showDeleteDialog();
                    break;
                case 207:
                    MusDialogs.showActionSheet(getContext(), musical, MusicallyVideoDiv.this.moreMenuListener);
                    break;
                // Save to gallery; showMoreDialog offers code 0 only to the author.
                case 0:
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_SAVE_TO_CAMERA_ROLL")
                            .putData("musical_id", musical.getMusicalId()).send();
                    AppHooks.getInstance().onWarn(activity, "gallery");
                    AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
                    MusicalShareManager.getInstance().share(getContext(), ShareType.SHARE_TYPE_GALLERY, musical, "gallery");
                    break;
                case 2:
                    // Share type 2 goes ahead only after MusicalHelper.checkNotRestricted accepts
                    // the musical for this activity.
                    if (MusicalHelper.checkNotRestricted(activity, musical)) {
                        MusicallyApplication.getInstance().getPageStackTracker()
                                .newUserEvent("USER_CLICK", (Object) "SHARE_IG")
                                .putData("musical_id", musical.getMusicalId()).send();

                        AppHooks.getInstance().onWarn(activity, "instagram");
                        AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
                        MusicalShareManager.getInstance().share(getContext(), ShareType.SHARE_TYPE_INSTAGRAM, musical, "instagram");
                    }
                    break;
                case 5:
                    shareMusical();
                    break;
                case 6:
                    checkPlayPermission();
                    break;
                case 200:
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_START_DUET")
                            .putData("musical_id", musical.getMusicalId()).send();
                    // Debug builds go straight to the duet download and skip checkDuet's
                    // local-file wait and the server-side duet permission query.
                    if (AppHostConfig.isDebug()) {
                        openDuetRecorderNow();
                    } else {
                        checkDuet();
                    }
                    break;
                case 4: {
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_OTHER_SHARE")
                            .putData("musical_id", musical.getMusicalId()).send();
                    ActivityLauncher.openShareMusical(getContext(), musical);
                    break;
                }
                case 215: {
                    // Sending directly is allowed for your own musical or any non-secret one;
                    // otherwise the break inside the if is skipped and the private-account warning
                    // is shown.
                    if (ContextUtils.userIsMe(musical.getAuthId()) || musical.isSecret() == false) {
                        MusicallyApplication.getInstance().getPageStackTracker()
                                .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_SEND_DIRECTLY")
                                .putData("musical_id", musical.getMusicalId()).send();
                        openDirectlyShare();
                        break;
                    }
                    MusDialogs.showPrivateAccountWarning(getContext());
                    break;
                }
                case 216:
                    removeFromParty(musical);
                    break;
                case 217:
                    promoteToParty(musical);
                    break;
                case 218:
                    demoteFromParty(musical);
                    break;
                // Offered only when the musical has a category that is not comedy, the same
                // condition showMoreDialog uses for adding 219.
                case 219:
                    ActivityLauncher.openTrackDetails(getContext(), musical.getTrackSource(),
                            musical.getForeignTrackId(), musical.getTrackId(), musical.getMusicalId(),
                            MusicalOpener.getSourceUrl(musical), musical.isLocalOnly(), true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Always inflates the home layout and leaves pageType null, sourcePage at -1 and videoView
     * null, so default-musical checks and story seeking do nothing for views built this way.
     */
    public MusicallyVideoDiv(Activity activity) {
        super(activity);
        this.activity = activity;
        ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_videodiv, this, true);
        ButterKnife.bind(this);
        initComponents();
    }

    /**
     * isHomeLayout picks between the two layouts. Both must provide the bound ids, because
     * ButterKnife.bind runs on whichever one is inflated.
     */
    public MusicallyVideoDiv(Activity activity, boolean isHomeLayout, Integer pageType
            , int sourcePage, MusVideoView videoView) {
        super(activity);
        this.videoView = videoView;
        this.activity = activity;
        this.sourcePage = sourcePage;
        this.pageType = pageType;
        ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                isHomeLayout ? R.layout.layout_videodiv : R.layout.layout_videodiv_nothome, this,
                true);
        ButterKnife.bind(this);
        initComponents();
    }

    /**
     * Needs activity to be set already, because subscribeToUpdates hands its subscription to the
     * activity; both constructors assign it before calling this.
     */
    private void initComponents() {
        subscribeToUpdates();

        handler = new VideoHandler(getContext().getMainLooper());
        MusicalShareManager.getInstance().setHandler(handler);
        loginUserId = ContextUtils.getLoginUserId();
        player = new MusicalPublisher(getContext(), this);
    }

    public void setBaseFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Callers should set the fragment, status listener, user-icon flag and pageType before this,
     * because it reads them; attachVideoView should come after, because it uses the bound musical.
     */
    public void bindMusical(Musical musical) {
        this.musical = musical;

        // A null or placeholder musical hides the non-core children and stops here, so nothing
        // below ever sees a null musical.
        if (isDefaultMusical()) return;

        // Question videos with a known size are scaled to the screen: when the scaled height
        // exceeds the screen height the frame is cropped, otherwise fitted. Width and height must
        // be numeric strings, because Integer.valueOf throws otherwise.
        if (musical.isQuestion() && (StringHelper.isNotBlank(musical.getWidth()) && StringHelper
                .isNotBlank(musical.getHeight()))) {
            int[] ints = MediaUtils.getScaledScreenSize(Integer.valueOf(musical.getWidth()), Integer.valueOf(musical.getHeight()));
            GenericDraweeHierarchy hierarchy = mVideoFirstFrameImg.getHierarchy();
            if (ints[1] > ScreenUtils.getScreenHeight()) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            // Opaque black fills the bars that FIT_CENTER leaves; other musicals get a transparent
            // background again, since this view is reused.
            setBackgroundColor(0xFF000000);
        } else {
            mVideoFirstFrameImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            setBackgroundColor(Color.TRANSPARENT);
        }

        mLoadingView.setProgressType(1);
        mLoadingView.setCanTouch(true);
        ownMusical = Musical.isCurrentUserAuthor(musical);

        // A view can have only one parent and addView throws if it already has one, so the reused
        // live view is detached before a rebind may add it again.
        if (null != liveView && null != liveView.getParent()) {
            Logger.debug("initViews: remove live view from parent");
            ((ViewGroup) liveView.getParent()).removeView(liveView);
        }

        if (musical.isLively()) {
            if (liveView == null) {
                liveView = new LiveView(getContext());
            }
            Logger.debug("initViews: add live view");
            addView(liveView);
        }

        // The avatar is hidden only when userIconShown is false and the musical is the viewer's
        // own; the page check below also hides it for the viewer's own musical on the musical
        // page.
        if (!userIconShown) {
            if (ownMusical) {
                fimgVideoviewUsericon.setVisibility(View.GONE);
            } else {
                fimgVideoviewUsericon.setVisibility(View.VISIBLE);
            }
        } else {
            fimgVideoviewUsericon.setVisibility(View.VISIBLE);
        }

        if (MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage()
                .getValue() == SPage.PAGE_MUSICAL.getValue()
                && ownMusical) {
            fimgVideoviewUsericon.setVisibility(View.GONE);
        }

        String url = musical.getAuthAvatar();
        // Blank avatars, and the one stock avatar address compared here, are both replaced with
        // the app's default avatar URL.
        if (StringHelper.isBlank(url) || url.equals("https://cdn.example/default_user_icon.png")) {
            url = UserDtoMapper.defaultAvatarUrl();
        }

        FrescoImageHelper.loadCircleImageKeepHierarchy(url, fimgVideoviewUsericon);

        if (musical.isLiked()) {
            icontxHeartlike.setBackgroundResource(R.drawable.background_cycle_red);
        } else {
            icontxHeartlike.setBackgroundResource(R.drawable.drawable_background_cycle);
        }

        txMusicalTagstatus.setHorizontallyScrolling(false);
        if (StringUtils.isNotBlank(musical.getCaption())) {
            txMusicalTagstatus.setVisibility(View.VISIBLE);
            txMusicalTagstatus.setText(musical.getCaption());
        } else {
            txMusicalTagstatus.setVisibility(View.GONE);
        }

        // The handle is followed by getMusicalTypeLabel's text, either " / " plus the category
        // name or a bare type label.
        mAuthorHandleName.setText(getContext()
                .getString(R.string.at_handle_name, musical.getAuthHandle())
                + getMusicalTypeLabel(musical.getMusicalType()));

        // A fresh clickable helper is attached on every bind. Position 1 opens the author, read
        // from the field at click time, so it follows whatever musical is bound then.
        TextClickable cName = new TextClickable();
        cName.attachTo(mAuthorHandleName);
        cName.setOnTextClickListener(new TextClickable.OnTextClickListener() {

            @Override
            public void onClick(View view, String v, int position) {
                if (position == 1 && MusicallyVideoDiv.this.musical.getAuthId() != null)
                    openUserProfile(MusicallyVideoDiv.this.musical.getAuthId());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        });

        // Caption clicks: position 0 is handled as a tag, which is logged when the host is a
        // BaseFragmentActivity and then opened; any other position is handled as a user handle.
        TextClickable c = new TextClickable();
        c.attachTo(txMusicalTagstatus);
        c.setOnTextClickListener(new TextClickable.OnTextClickListener() {

            @Override
            public void onClick(View view, String v, int position) {
                if (position == 0) {
                    Context context = getContext();
                    if (context instanceof BaseFragmentActivity) {
                        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "MUSICAL_CLICK_TAGDETAIL")
                                .putData("musical_id", musical.getMusicalId())
                                .putData("tag_name", v)
                                .putData("", MusicallyVideoDiv.this.musical.getScm()).send();
                    }
                    ActivityLauncher.openTagDetails(getContext(), v, 1, "MusicalTagCreate");
                } else {
                    // The local user cache is tried first; only a miss triggers the remote handle
                    // lookup, whose failures show a response error or the offline warning.
                    User user = ServiceLocator.getMusicalService().getUserByHandle(v);
                    if (user != null) {
                        openUserProfile(user.getUserId());
                    } else {
                        UserApi.queryUserByHandle(v, new ResultCallback<ResponseDTO<User>>() {
                            @Override
                            public void onResult(ResponseDTO<User> dto) {
                                if (getContext() != null) {
                                    if (!dto.isSuccess()) {
                                        ErrorDialogs
                                                .showResponseError(getContext(), dto);
                                        return;
                                    }
                                    User user = dto.getResult();

                                    if (user != null) {
                                        // A profile is opened only for a returned user that has a
                                        // business id or a numeric id.
                                        if (StringHelper.isNotBlank(user.getUserBid()) || user.getUserId() != null) {
                                            openUserProfile(user.getUserId());
                                        }
                                    }
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onRequestError(Exception e) {
                                showError(e);
                            }
                        });
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(FontProvider.getInstance().getBoldTypeface());
            }
        });

        // Featured and recommended labels are mutually exclusive. Promotion wins; otherwise the
        // recommend text appears only on pageType 2 with non-blank recommend metadata, and both
        // are hidden in every other case.
        if (musical.isPromoted()) {
            txIsfeatured.setBackgroundResource(R.drawable.bg_red_radius);
            txIsfeatured.setTextColor(getResources().getColor(R.color.white));

            txIsfeatured.setText(getResources().getString(R.string.featured));
            txIsfeatured.setVisibility(View.VISIBLE);
            txRecommend.setVisibility(View.GONE);
        } else { // if not promote display recommend message
            if (pageType != null && pageType == 2 && StringHelper
                    .isNotBlank(musical.getRecommendMeta())) {
                txRecommend.setBackgroundResource(R.drawable.bg_white_radius);
                txRecommend.setTextColor(getResources().getColor(R.color.red));
                txRecommend.setText(musical.getRecommendMeta());
                txRecommend.setVisibility(View.VISIBLE);
                txIsfeatured.setVisibility(View.GONE);
            } else {
                txRecommend.setVisibility(View.GONE);
                txIsfeatured.setVisibility(View.GONE);
            }

        }

        FrescoImageHelper.loadImage(musical.getFirstFrameURL(), mVideoFirstFrameImg);

        txMarquee.setText(buildMarqueeText(musical));
        txMarquee.setAlpha(0.8f);
        // Uses the same non-comedy-category test under which buildMarqueeText returns the category
        // tag in place of song text.
        boolean isCategory = this.musical.hasCategory() && !CategoryUtils.isComedyId(musical.getCategoryId());
        txMarquee.setIsStop(isCategory);

        // All five controls route to onClick, which dispatches on view id.
        icontxHeartlike.setOnClickListener(this);
        icontxMsg.setOnClickListener(this);
        fimgVideoviewUsericon.setOnClickListener(this);
        icontxMore.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        updateActionVisibility();
        viewMoment.setVisibility(View.INVISIBLE);

        updateCounts();

        // Cached so the more menu can leave out the banned-dependent entries without asking the
        // musical again.
        artistBanned = musical.isBanned();
        updateBannedSign(artistBanned);

        updateStoryView(musical);

        // A published party title takes precedence over a draft party title; with neither, the
        // label is removed.
        if (musical.isParty()) {
            mPartyNameText.setVisibility(VISIBLE);
            mPartyNameText.setText(musical.getPartyTitle());
        } else if (StringHelper.isNotBlank(musical.getDraftPartyTitle())) {
            mPartyNameText.setVisibility(VISIBLE);
            mPartyNameText.setText(musical.getDraftPartyTitle());
        } else {
            mPartyNameText.setVisibility(View.GONE);
        }

        //追加用户推荐逻辑页面显示控制
        if (pageType != null && pageType == 0 && musical.isRecommend()) {
            // Both views are null-checked before swapping the info block for the suggest-user
            // card.
            if (mMusicalInfoView != null && mSuggestUserView != null) {
                mMusicalInfoView.setVisibility(GONE);
                mSuggestUserView.setVisibility(VISIBLE);
                mSuggestUserView.setUser(musical, musicalStatusListener);
            }
        } else {
            if (mMusicalInfoView != null && mSuggestUserView != null) {
                mMusicalInfoView.setVisibility(VISIBLE);
                mSuggestUserView.setVisibility(GONE);
            }
        }
    }

    /**
     * Long content shows the story progress bar; only musical types 13 and 8 also get seek
     * handling through onVideoSeekStopped.
     */
    private void updateStoryView(Musical musical) {
        if (musical != null && musical.isLongContent()) {
            mStoryView.setVisibility(VISIBLE);
            mStoryView.showProgressBar();
            int musicalType = musical.getMusicalType();
            if (13 == musicalType || 8 == musicalType) {
                mStoryView.setOnVideoSeekBarChangeListener(this);
            }
        } else {
            mStoryView.setVisibility(GONE);
        }

    }

    public CustomStoryView getStoryView() {
        return mStoryView;
    }

    /**
     * A known category wins and returns " / " plus its name. Otherwise the label comes from the
     * musical type, with no separator: type 8 appends the story string directly after the handle,
     * and unlisted types give an empty string.
     */
    private String getMusicalTypeLabel(int musicalType) {
        String label = "";
        if (musical.hasCategory()) {
            Category category = ServiceLocator.getAccountService().findByCategoryId(musical.getCategoryId());
            if (category != null) {
                return " / " + category.getDisplayName();
            }
        }
        switch (musicalType) {
            case 1:
                label += getContext().getString(R.string.moment);
                break;
            case 3:
                label += StringUtils.replace(getContext().getString(R.string.live_moment), "\n", " ");
                break;
            case 4:
                label += getContext().getString(R.string.question_answer_sign);
                break;
            case 8:
                label += getContext().getString(R.string.story);
                break;
            case 9:
                label += getContext().getString(R.string.party);
                break;
            case 11:
                label += getContext().getString(R.string.mash_up);
                break;
        }

        return label;
    }

    /**
     * A known non-comedy category gives just the category tag. Otherwise the title is the
     * musical's song title, replaced by the cached track's title and artist (or "original sound"
     * when its source is empty). Party (9) and question (4) musicals override the title and drop
     * the music icon.
     */
    private String buildMarqueeText(Musical musical) {
        if (this.musical.hasCategory() && !CategoryUtils.isComedyId(this.musical.getCategoryId())) {
            Category category = ServiceLocator.getAccountService().findByCategoryId(this.musical.getCategoryId());

            if (category != null) {
                return getResources().getString(R.string.tag_category, category.getDisplayName());
            }
        }

        String title = musical.getSongTitle();

        Track track = ServiceLocator.getFollowService()
                .findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());

        if (track != null) {
            if ("".equals(track.getTrackSource())) {
                title = getContext().getString(R.string.original_sound) + " - " + track.getArtistName();
            } else {
                title = track.getSongTitle() + " - " + track.getArtistName();
            }
        }

        String fontawesomeStr = getResources().getString(R.string.fa_music);
        switch (musical.getMusicalType()) {
            case 9:
                fontawesomeStr = "";
                title = getContext().getString(R.string.party_capitalized) + ": " + this.musical.getPartyTitle() + " - " +
                        this.musical.getPartyUser();
                break;
            case 4:
                fontawesomeStr = "";
                title = getContext().getString(R.string.question_marquee_str, this.musical
                        .getQuestionContent());
                break;
            default:
                break;
        }

        StringBuilder sb = new StringBuilder();

        sb.append(fontawesomeStr).append("  ").append(title).append("      ");
        sb.append(fontawesomeStr).append("  ").append(title).append("     ");
        sb.append(fontawesomeStr).append("  ").append(title).append("     ");

        return sb.toString();
    }

    /**
     * Only a banned sign switches mTxBanned to type 2; the style is set in both cases, 1 when
     * banned and 2 otherwise.
     */
    private void updateBannedSign(Boolean banned) {
        if (banned) {
            mTxBanned.setCurrentType(2);
        }
        ViewUtils.setStyle(mTxBanned, banned ? 1 : 2);
    }


    /**
     * Decides whether the musical is a page's server-configured placeholder. Null counts as a
     * placeholder; pageType null or 3 never does; pageType 0 and 2 compare against the follow and
     * nearby default ids.
     */
    private boolean isDefaultMusical() {
        /* 针对视频是默认占位视频的情况，需要过滤全部逻辑 */
        if (musical == null) {
            setDefaultViewStyle(View.INVISIBLE);
            setIsDefaultMusicalListener(true);
            return true;
        }

        Long defaultMusicalId = null;
        if (pageType == null || pageType != null && pageType == 3) {
            defaultMusicalId = ServerConfigCache.getNearbyDefaultMusicalId(0L);
            setIsDefaultMusicalListener(false);
            return false;
        }

        switch (pageType) {
            case 0:
                defaultMusicalId = ServerConfigCache.getFollowDefaultMusicalId(0L);
                break;
            case 2:
                defaultMusicalId = ServerConfigCache.getNearbyDefaultMusicalId(0L);
                break;
        }

        // Both ids are compared as strings. For pageType 1, defaultMusicalId stays null and "null"
        // is compared with an id such as "12345", so the musical is not a placeholder.
        if (pageType != null && StringUtils
                .equals(String.valueOf(defaultMusicalId), String.valueOf(musical.getMusicalId()))) {
            //need to set default view here;
            setDefaultViewStyle(View.INVISIBLE);
            setIsDefaultMusicalListener(true);
            return true;
        } else {
            // Restores the children that an earlier placeholder bind may have hidden, since the
            // same view is rebound.
            setDefaultViewStyle(View.VISIBLE);
            setIsDefaultMusicalListener(false);
            return false;
        }
    }

    /**
     * Fires on every check, so the listener hears false for each real musical as well as true for
     * placeholders.
     */
    private void setIsDefaultMusicalListener(boolean isDefaultMusical) {
        //callback of isDefaultMusical
        if (musicalStatusListener != null) {
            musicalStatusListener.onDefaultChanged(isDefaultMusical);
        }
    }

    /**
     * Called right after a like toggle is sent; it updates the heart background and both counts
     * from the musical object.
     */
    private void refreshLikeState() {
        if (musical != null) {
            if (musical.isLiked()) {
                icontxHeartlike.setBackgroundResource(R.drawable.background_cycle_red);
            } else {
                icontxHeartlike.setBackgroundResource(R.drawable.drawable_background_cycle);
            }
            updateCounts();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateShareVisibility() {

        // Sharing is shown for own or local-only musicals that are not banned; otherwise the share
        // button goes and the more icon's bottom margin is set to zero.
        if ((ownMusical || musical.isLocalOnly()) && (!musical.isBanned())) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
            RelativeLayout.LayoutParams icontxMoreLayoutParams = (RelativeLayout.LayoutParams) icontxMore.getLayoutParams();
            icontxMoreLayoutParams.bottomMargin = 0;
            icontxMore.setLayoutParams(icontxMoreLayoutParams);
        }

    }

    public SimpleDraweeView getCurtainImgView() {
        return mVideoFirstFrameImg;
    }

    public void refreshFeedsButton() {
        updateFeedsButton();
    }

    /**
     * Only pageType 0 can show the button, and only when the musical id matches the follow-page
     * default id from ServerConfigCache.
     */
    private boolean shouldShowFeedsButton() {
        boolean shouldShow = false;
        if (musical == null) {
            return shouldShow;
        }

        Long defaultMusicalId = null;
        if (pageType == null || pageType != null && pageType == 3) {
            return shouldShow;
        }

        switch (pageType) {
            case 0:
                defaultMusicalId = ServerConfigCache.getFollowDefaultMusicalId(0L);
                break;
        }

        if (defaultMusicalId != null && StringHelper.isEqual(String.valueOf(defaultMusicalId),
                String.valueOf(musical.getMusicalId()))) {
            shouldShow = true;
        }
        return shouldShow;
    }

    private void updateFeedsButton() {
        if (shouldShowFeedsButton()) {
            if (feedsEmptyButton == null) {
                feedsEmptyButton = new FeedsEmptyButton(getContext());
            }
            // The button instance is kept between calls, so repeated refreshes reuse it.
            ViewStates.attachCentered(feedsEmptyButton, this);
        } else if (feedsEmptyButton != null) {
            this.removeView(feedsEmptyButton);
            feedsEmptyButton = null;
        }
    }

    /**
     * These three helpers post to the UI thread through the activity, so download and publish
     * callbacks can call them from any thread.
     */
    public void showLoading() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        mLoadingView.show();
                    }
                }
            });
        }
    }

    public void hideLoading() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        mLoadingView.reset();
                    }
                }
            });
        }
    }

    public void setProgressText(final String value) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        mLoadingView.setProgressValue(value);
                    }
                }
            });
        }
    }

    /**
     * Counts pass through StringHelper.formatCount; the musical must be non-null here.
     */
    public void updateCounts() {
        txHeartlikenum.setText(StringHelper.formatCount(musical.getLikedNum()));
        txMsgNum.setText(StringHelper.formatCount(musical.getCommentsNum()));
    }

    /**
     * Call after bindMusical. The player type is updated for the bound musical, then the view goes
     * into the live view for lively musicals and into videoPart for all others.
     */
    public void attachVideoView(View videoView) {
        if (videoView instanceof MusVideoView) {
            ((MusVideoView) videoView).updatePlayerType(musical);
        }
        if (musical != null && musical.isLively()) {
            attachLiveView(videoView);
        } else {
            attachToVideoPart(videoView);
        }
    }

    /**
     * Detaching from the old parent first keeps addView from throwing when the player view moves
     * between items.
     */
    private void attachToVideoPart(View videoView) {
        ViewGroup parent = (ViewGroup) videoView.getParent();

        if (parent != null)
            parent.removeView(videoView);

        videoPart.addView(videoView);
    }

    /**
     * This creates the live view if needed but does not add it to the layout; bindMusical adds it
     * for lively musicals.
     */
    private void attachLiveView(View videoView) {
        if (videoView != null) {
            ViewGroup parent = (ViewGroup) videoView.getParent();

            if (parent != null) {
                parent.removeView(videoView);
            }

            if (liveView == null) {
                liveView = new LiveView(getContext());
            }
            liveView.showLive(musical, (MusVideoView) videoView);
        }
    }

    /**
     * The first frame, loading view, heart, share button, shadows, video container and moment
     * label are skipped, so a placeholder still shows its video while the overlay is hidden.
     */
    private void setDefaultViewStyle(int viewStyle) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is wrapped separately, so an exception on one child does not stop the
            // others from being updated.
            try {
                View child = getChildAt(i);
                if (child == mVideoFirstFrameImg || child == mLoadingView ||
                        child == iconHeartShoot || child == btnShare || child == shadowViewBottom ||
                        child == shadowViewTop || child == videoPart || child == viewMoment) {
                    continue;
                }
                child.setVisibility(viewStyle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * listener
     */

    @Override
    public void onClick(View v) {
        // Every branch reads the musical field, so clicks are only meaningful after a
        // non-placeholder bind.
        Context context = getContext();
        switch (v.getId()) {
            case R.id.icontx_heartlike:
                likeMusical(true);
                break;
            case R.id.fimg_videoview_usericon:
                openUserProfile(musical.getAuthId());
                break;
            case R.id.btn_share:
                ActivityLauncher.openShareMusical(getContext(), musical);
                break;
            case R.id.icontx_more:
                showMoreMenu();
                break;
            case R.id.icontx_msg:
                // CommentsActivity gets the local database id, origin 1, business id, server id
                // and first-frame URL to use as its background.
                intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra("musical_db_generated_id_for_comments", musical.getId());
                intent.putExtra("comments_origin", 1);
                intent.putExtra("musical_bid_for_comments", musical.getMusicalBid());
                intent.putExtra("musical_id_for_comments", musical.getMusicalId());
                intent.putExtra("musical_bg_uri", musical.getFirstFrameURL());
                context.startActivity(intent);
                // The comment click is logged only when the host is a BaseFragmentActivity.
                if (context instanceof BaseFragmentActivity) {
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", "MUSICAL_CLICK_COMMENT")
                            .putData("musical_id", musical.getMusicalId())
                            .putData("", musical.getScm())
                            .send();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Comparing with equals on getProfileUserId means the profile screen must hold a non-null id
     * for the go-back case.
     */
    private void openUserProfile(Long userId) {
        // the previous screen already shows this user's profile: go back to it
        Activity activityPre = ActivityStack.getInstance().getPreviousActivity();
        if (activityPre != null && activityPre instanceof UserProfileActivity
                && ((UserProfileActivity) activityPre).getProfileUserId().equals(userId)) {
            activity.finish();
        } else {
            ActivityLauncher.openUserProfile(activity, userId);
        }
    }

    /**
     * delete musical
     */

    private void showDeleteDialog() {
        // The callback captures the musical bound when the dialog opens, so confirming deletes
        // that one even if the field is rebound meanwhile.
        AlertDialogHelper alert = new AlertDialogHelper();
        alert.setCallback(new DeleteMusicalCallback(musical));
        String title = getContext().getResources().getString(R.string.title_delete_musical);
        String positiveBtn = getContext().getResources().getString(R.string.delete_musical);
        alert.showTwoButtons(getContext(), positiveBtn, title,
                getContext().getString(R.string.cancel), getContext().getString(R.string.delete));
    }

    private class DeleteMusicalCallback implements AlertDialogHelper.Callback {
        private Musical musical;

        public DeleteMusicalCallback(Musical musical) {
            this.musical = musical;
        }

        @Override
        public void onConfirm() {
            deleteMusical(musical);
        }

        @Override
        public void onCancel() {
        }

    }

    /**
     * The listener is told before the request is sent, so callers update their lists right away. A
     * later failure only shows an error, and the listener is not notified again.
     */
    private void deleteMusical(Musical musical) {
        if (musical != null) {
            if (musicalStatusListener != null) {
                musicalStatusListener.onMusicalUpdated(musical);
            }
            MusicalRequests.deleteMusical(musical, new ResultCallback<ResponseDTO<Boolean>>() {
                @Override
                public void onResult(ResponseDTO<Boolean> dto) {
                    if (getContext() != null) {
                        if (!dto.isSuccess()) {
                            ErrorDialogs.showResponseError(getContext(), dto);
                            return;
                        }
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception error) {
                    if (getContext() != null) {
                        showError(error);
                    }
                }
            });
        }
    }

    private void showMoreMenu() {
        if (musical != null) {
            showMoreDialog(ownMusical);
        }
    }

    /**
     * List order is menu order, and hiddenIndex is always the last entry, either 201 (delete) or
     * 207. Example: an own local musical with chat off, no category and no ban gives 6, 5, 0, 2,
     * 4, 201, so hiddenIndex is 5.
     */
    private void showMoreDialog(boolean isMe) {
        // Set again here so share progress from any of the entries below posts to this view's
        // handler.
        MusicalShareManager.getInstance().setHandler(handler);

        List<Integer> items = new LinkedList<Integer>();

        // Party-host entries appear only when the list was opened from source page 9 and the
        // musical is someone else's; the promoted flag picks demote (218) or promote (217).
        if (isPartyHost() && sourcePage == 9) {
            if (!loginUserId.equals(musical.getAuthId())) {
                if (musical.getPartyPromotedFlag()) {
                    items.add(218);
                } else {
                    items.add(217);
                }
            }
        }

        if (musical.isLocalOrPrivateOnline() && isMe) {
            items.add(6);
            items.add(5);
        }

        if (ServiceRegistry.getMusicService().isChatEnable() && !musical.isLocalOrPrivateOnline()) {
            items.add(215);
        }

        if (musical.hasCategory() && !CategoryUtils.isComedyId(musical.getCategoryId())) {
            items.add(219);
        }

        // Duet is offered only for online, unbanned musicals of types other than 1, 2 and 9, with
        // no category, that are neither live moments nor long content, and only on Wi-Fi.
        if (!artistBanned && !musical.isLocalOnly()
                && musical.getMusicalType() != 1
                && musical.getMusicalType() != 2
                && musical.getMusicalType() != 9
                && !musical.hasCategory()
                && !musical.isLiveMoment()
                && !musical.isLongContent()
                && NetworkConfig.isWifi()) {
            items.add(200);
        }

        if (isMe) {
            items.add(0);
        }

        if (!artistBanned) {
            items.add(2);
            items.add(4);
        }

        if (isPartyHost() && sourcePage == 9) {
            items.add(216);
        }

        if (isMe) {
            items.add(201);
        } else {
            items.add(207);
        }

        int hiddenIndex = items.size() - 1;
        MusIosDialog iosDialog = MusDialogs
                .createIosDialog(getContext(), musical, moreMenuListener, "", hiddenIndex, items);
        iosDialog.create();

        MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS")
                .putData("musical_id", musical.getMusicalId()).send();
    }

    private boolean isPartyHost() {
        // The login id is null-checked first, so a logged-out user is never treated as the party
        // host.
        return musical.isParty() && loginUserId != null && loginUserId.equals(musical.getPartyUserId());
    }

    /**
     * Stories do nothing. A private online musical without a local movie needs a confirmed
     * download first; everything else goes straight to playMusical.
     */
    private void shareMusical() {
        if (!musical.isStory()) {
            if (needsPrivateDownload()) {
                MusicalDialogs.showEditWaitDialog(getContext(), new ConfirmDialogHelper.ConfirmListener() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive() {
                        downloadPrivateOnlineVideo();
                    }
                });
            } else {
                playMusical();
            }
        }
    }

    /**
     * Splits the local movie into a video file and an audio file, then opens the preview.
     */
    private void downloadAndShareLocal() {
        // Long content skips splitting and opens the story preview directly. Other musicals are
        // split on an IO thread into separate video and audio files with random names, and the
        // preview opens on the main thread.
        if (musical.isLongContent()) {
            Track track = resolveTrack();
            ActivityLauncher.openStoryPreview(getContext(), musical, track, true);
        } else {
            Uri srcPath = Musical.resolveUri(musical.getMovieURL());
            if (srcPath == null) {
                // When no source URI resolves, the message is logged and no preview opens.
                Logger.error("MusicallyVideoDiv", "\u6587\u4ef6\u4e0d\u5b58\u5728\uff01\uff01\uff01\uff01");
                return;
            }
            final File sourceFile = new File(srcPath.getPath());
            final File movieFile = new File(StorageDirs.getVideoDir(), UUID.randomUUID().toString() + "");
            final File songFile = new File(StorageDirs.getAudioDir(), UUID.randomUUID().toString() + "");


            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    try {
                        Mp4Splitter.separateTracks(sourceFile, movieFile, songFile);
                        subscriber.onNext(true);
                    } catch (Exception e) {
                        // A failed split deletes both partial outputs before the error is passed
                        // on, so no half-written files stay in the storage directories.
                        FileUtils.deleteQuietly(movieFile);
                        FileUtils.deleteQuietly(songFile);
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            onFileReady((Boolean) o);
                        }

                        public void onFileReady(Boolean o) {
                            super.onNext(o);
                            // resolveTrack never returns null, so a fresh Track can receive the
                            // split audio path and be saved.
                            Track track = resolveTrack();
                            track.setLocalSongURL(songFile.getAbsolutePath());

                            musical.setLocalMovieURL(movieFile.getAbsolutePath());

                            // The track is saved before copyTrackInfo and the musical save, so the
                            // stored musical carries the updated track and local movie path.
                            ServiceLocator.getFollowService().saveTrack(track);
                            ServiceLocator.getFeedService().copyTrackInfo(musical, track);
                            ServiceLocator.getFeedService().save(musical);

                            if (musical.isLongContent()) {
                                ActivityLauncher.openStoryPreview(getContext(), musical, track, true);
                            } else {
                                ActivityLauncher.openMusPreview(getContext(), musical, track, true);
                            }
                        }
                    });
        }
    }

    /**
     * Only results of kind 2 are handled. Their size and duration feed PlaybackQuality, and a
     * downloaded file becomes the local movie before playMusical runs.
     */
    private void downloadPrivateOnlineVideo() {
        Logger.info("MusicallyVideoDiv", "startDownloadPrivateOnlineVideo");
        VideoFileRequester.enqueue(musical, new DownloadRequest.Listener() {
            @Override
            public void onComplete(DownloadResult result) {
                switch (result.request.getKind()) {
                    case 2:
                        PlaybackQuality.getInstance().updateQualityRatio(
                                result.size, result.duration);
                        if (result.file != null) {
                            // set the local movie
                            musical.setLocalMovieURL(result.file.getAbsolutePath());
                            hideLoading();
                            playMusical();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStart(DownloadRequest task) {
                // The view is made visible and the loader starts at "0%" before any progress
                // arrives.
                setVisibility(View.VISIBLE);
                showLoading();
                setProgressText("0%");
            }

            @Override
            public void onProgress(DownloadRequest task, long totalBytes, long receivedBytes) {
                showLoading();
                setProgressText(formatProgress(receivedBytes, totalBytes));
            }
        });
    }

    /**
     * Rounded percent of bytes received: 512 of 2048 gives "25%", and 1 of 3 gives 33.33, which
     * rounds to "33%".
     */
    public String formatProgress(long currentSize, long totalSize) {
        return (int) Math.round(currentSize * 100.0 / totalSize) + "%";
    }

    /**
     * Private online musicals go through the local split path; others open the story or music
     * preview with the resolved track.
     */
    private void playMusical() {
        if (musical.isPrivateOnline()) {
            downloadAndShareLocal();
        } else {
            Track track = resolveTrack();
            if (musical.isLongContent()) {
                ActivityLauncher.openStoryPreview(getContext(), musical, track, true);
            } else {
                ActivityLauncher.openMusPreview(getContext(), musical, track, true);
            }
        }
    }

    private boolean needsPrivateDownload() {
        // True only when the musical is private online and no movie URI resolves for it.
        return musical.isPrivateOnline() && Musical.resolveMovieUri(musical) == null;
    }

    /**
     * Lookup order: by foreign id and source, then by track id, then a new Track. The new Track is
     * filled as an original sound unless the musical type is 3, and the result is never null.
     */
    private Track resolveTrack() {
        Track track = ServiceLocator.getFollowService()
                .findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());


        if (track == null) {
            track = ServiceLocator.getFollowService().findByTrackId(musical.getTrackId());
            if (track == null) {
                track = new Track();
                if (musical.getMusicalType() != 3) {
                    MusicalFactory.createOriginalSound(track, getContext());
                }
            }
        }
        return track;
    }

    /**
     * The listener is set before filter starts, so the result callback is in place. A blacklisted
     * track or banned musical shows the banned dialog; otherwise the musical is published.
     */
    private void checkPlayPermission() {
        ArtistBlacklist checker = new ArtistBlacklist();
        checker.setListener(new ArtistBlacklist.BlacklistListener() {

            @Override
            public void onResult(boolean result) {
                if (getContext() != null) {
                    if (result || musical.isBanned()) {
                        ArtistBlacklist.showBannedDialog(getContext(), true);
                    } else {
                        player.publishMusical(musical);
                    }
                }
            }
        });
        checker.setTrack(resolveTrack());
        checker.filter(true);
    }

    /**
     * Needs a movie URL. Without a locally cached file the user is told to wait, and nothing is
     * recorded.
     */
    private void checkDuet() {
        if (musical != null && musical.getMovieURL() != null) {

            if (PlaybackQuality.getLocalUri(musical) == null) {
                MusDialogs.showMessageWithOptions(getContext(),
                        getContext().getString(R.string.alert_duet_wait_title),
                        getContext().getString(R.string.alert_duet_wait_content),
                        getContext().getString(R.string.got_it), true);
            } else {
                openDuetRecorder();
            }
        }
    }

    /**
     * Duets of your own musical skip the server check. For others, queryDuetable decides: a
     * refusal shows the server's message, and a network error is only logged.
     */
    private void openDuetRecorder() {
        Long userId = ServiceLocator.getMusicalService().getCurrentUser().getUserId();
        if (musical.getAuthId() == null || userId == null) {
            return;
        }

        if (musical.getAuthId().longValue() == userId.longValue()) {
            openDuetRecorderNow();
        } else {
            UserApi.queryDuetable(musical.getAuthId().longValue(), new ResultCallback<ResponseDTO<String>>() {
                @Override
                public void onResult(ResponseDTO<String> dto) {
                    if (!dto.isSuccess()) {
                        showDuetPermissionDialog(dto.getErrorMsg());
                        return;
                    }

                    openDuetRecorderNow();
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception error) {
                    Log.e("mediaapp", "DuetCheck", error);
                }
            });
        }
    }

    /**
     * The local named player shadows the field; it only downloads the musical, reporting through
     * duetProgressListener.
     */
    private void openDuetRecorderNow() {
        final MusicalTrackDownloader player = new MusicalTrackDownloader(getContext(),
                musical.getMusicalBid(),
                null);

        player.setCallback(duetProgressListener);

        player.download(musical);
    }

    private MusicalTrackDownloader.DownloadCallback duetProgressListener
            = new MusicalTrackDownloader.DownloadCallback() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onProgress(long progress, long total) {
            // Whole-number percent with no sign appended: 300 of 1200 gives "25".
            long percent = Math.round((double)progress * 100 / (double)total);

            String text = String.valueOf(percent);
            setProgressText(text);
        }

        @Override
        public void onFailed() {
            hideLoading();
        }
    };


    /**
     * Local-only musicals get no animation. Over the 2-second animation, onAnimationStart likes
     * the musical only when it is not yet liked, so a double tap never unlikes.
     */
    public void playHeartAnimation() {
        if (musical.isLocalOnly())
            return;

        YoYo.with(Techniques.TakingOff)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (iconHeartShoot != null && musical != null) {
                            iconHeartShoot.setVisibility(View.VISIBLE);
                            if (!musical.isLiked()) {
                                // false marks this like as a double tap, which trackLikeEvent logs
                                // under a different event name than the heart button.
                                likeMusical(false);
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .duration(2000).playOn(iconHeartShoot);
    }

    public void setOnMusicalStatusListener(OnMusicalStatusListener listener) {
        this.musicalStatusListener = listener;
    }

    /**
     * onMusicalUpdated fires before delete and remove-from-party requests are sent;
     * onDefaultChanged fires from every isDefaultMusical check.
     */
    public interface OnMusicalStatusListener {
        void onMusicalUpdated(Musical musical);

        void onDefaultChanged(boolean isDefaultMusical);
    }

    /**
     * Read only by bindMusical, so it takes effect on the next bind.
     */
    public void setUserIconIsShow(boolean value) {
        userIconShown = value;
    }

    /**
     * Re-reads the musical from the feed service by database id and rebinds it. If the lookup
     * returns null, bindMusical hides the overlay as a placeholder. The preview then opens and the
     * musical's files are deleted.
     */
    protected void reloadMusical() {
        hideLoading();
        if (musical != null && musical.getId() != null) {
            MusicallyApplication.getInstance().setLastTime(musical.getId());
            musical = ServiceLocator.getFeedService().findById(musical.getId());
            bindMusical(musical);
            if (getContext() != null && musical != null && StringHelper.isNotBlank(musical.getLocalMovieURL())) {
                // Style 3 is applied to the first-frame image only when a local movie path exists
                // after the reload.
                ViewUtils.setStyle(mVideoFirstFrameImg, 3);
            }
        }
        PreviewHelper.previewMusical(getContext(), musical, true);
        PreviewHelper.deleteMusicalFiles(musical);
    }

    // handles the status messages sent by MusicalShareManager
    private class VideoHandler extends Handler {
        public VideoHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 4:
                    // obj is optional here; when present it must be an Integer progress type.
                    if (msg.obj != null) {
                        int type = (int) msg.obj;
                        mLoadingView.setProgressType(type);
                    }
                    mLoadingView.show();
                    break;
                case 1:
                case 5:
                    mLoadingView.reset();
                    break;
                case 2:
                case 6: {
                    // Here obj must be a non-null Integer, because the cast unboxes it.
                    int obj = (int) msg.obj;
                    setProgressText(String.valueOf(obj) + "%");
                    break;
                }
                case 3:
                case 7: {
                    mLoadingView.reset();
                    break;
                }
                case 8:
                    ShareType shareType = (ShareType) msg.obj;
                    ShareHelper.getInstance().shareOrWarn(shareType, activity);
                    return;

                case 9:
                    // The bundle must carry "path", "share_type" and "text". The path is turned
                    // into a file URI and shared as video.
                    Bundle data = msg.getData();
                    String path = data.getString("path");
                    ShareType mShareType = (ShareType) data.getSerializable("share_type");

                    String shareTitle = data.getString("text");

                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    ShareHelper.getInstance().shareContent(activity, MimeType.MIME_TYPE_VIDEO, mShareType, uri.toString(), shareTitle, null, null);
                    break;
            }
        }
    }

    /**
     * Called from outside to start and stop scrolling as the item becomes visible or hidden.
     */
    public void startMarquee() {
        txMarquee.startScroll();
    }

    public void stopMarquee() {
        txMarquee.stopScroll();
    }

    protected void showError(Exception e) {
        // Request failures end in the shared offline toast, whatever the exception.
        NetworkToast.showOfflineWarning(getContext(), e);
    }

    private void showDuetPermissionDialog(String msg) {
        AlertDialogHelper alert = new AlertDialogHelper();
        String positiveBtn = getResources().getString(R.string.duet_permission_btn);
        String title = getResources().getString(R.string.duet_permission_title);
        // The server's refusal message is shown as the dialog body.
        alert.showConfirm(getContext(), msg, Boolean.valueOf(true), positiveBtn, title);
    }

    private void openDirectlyShare() {
        // With chat enabled the musical is sent through the chat picker; otherwise the friend
        // search page gets its share URL.
        if (ServiceRegistry.getMusicService().isChatEnable()) {
            ActivityLauncher.openChatterAddWithMusical(getContext(), musical);
        } else {
            CenterServiceHolder.getService().showSearchDirectlyFriendsPage(getContext(), musical.getShareUrl());
        }
    }

    /**
     * Throttled to one toggle per second, with the time stored on the musical object: taps at 0 ms
     * and 400 ms send one request, and one at 1200 ms sends another.
     */
    private void likeMusical(boolean fromHeart) {
        // fast click
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - musical.getLastLikeTime() > 1000) {
            musical.setLastLikeTime(currentTimeMillis);
            MusicalRequests.toggleLike(musical, new ResultCallback<ResponseDTO<Musical>>() {
                @Override
                public void onResult(ResponseDTO<Musical> dto) {
                    if (dto.isSuccess()) {
                        trackLikeEvent(fromHeart);
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception error) {
                }
            });
            // Runs as soon as the request is issued, without waiting for the response. Events are
            // logged only on success, and request errors are ignored.
            refreshLikeState();
        }
    }

    /**
     * The fragment's event builder is preferred; otherwise the page tracker is used when the host
     * is a BaseFragmentActivity. The status is read from the musical after the toggle.
     */
    private void trackLikeEvent(boolean fromHeart) {
        if (fromHeart) {
            if (fragment != null) {
                fragment.buildUserEvent("USER_CLICK", "LIKE_PRESS_HEART")
                        .putData("musical_id", musical.getMusicalId())
                        .putData("status", musical.isLiked() ? "like" : "unlike")
                        .putData("", musical.getScm()).send();
            } else if (getContext() instanceof BaseFragmentActivity) {
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "LIKE_PRESS_HEART")
                        .putData("musical_id", musical.getMusicalId())
                        .putData("status", musical.isLiked() ? "like" : "unlike")
                        .putData("", musical.getScm()).send();
            }

            AppHooks.getInstance().onAction(getContext(), "PressHeart");
        } else {
            if (fragment != null) {
                fragment.buildUserEvent("USER_DOUBLE_TAP", "LIKE_DOUBLE_TAP")
                        .putData("musical_id", musical.getMusicalId())
                        .putData("status", musical.isLiked() ? "like" : "unlike")
                        .putData("", musical.getScm()).send();
            } else if (getContext() instanceof BaseFragmentActivity) {
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_DOUBLE_TAP",
                        "LIKE_DOUBLE_TAP")
                        .putData("musical_id", musical.getMusicalId())
                        .putData("status", musical.isLiked() ? "like" : "unlike")
                        .putData("", musical.getScm()).send();
            }
            AppHooks.getInstance().onAction(getContext(), "DoubleClick");
        }

        // Both heart and double-tap likes end by asking PreloadHelper to preload when enabled.
        PreloadHelper.getInstance().preloadIfEnabled();
    }


    @Override
    public void onComplete() {
        // A finished publish reloads the musical from the feed service, rebinds it and opens its
        // preview.
        reloadMusical();
    }

    @Override
    public void onSuccess(ResponseError e) {
        // Despite its name, this path hides the loader and shows the error's message as an alert.
        hideLoading();
        ErrorDialogs.showAlert(getContext(), e.getErrorMessage());
    }

    @Override
    public void onProgress(int progress) {
        // Publish progress is shown as a bare number, without a percent sign.
        setProgressText(String.valueOf(progress));
    }

    @Override
    public void onPublishError(Exception e) {
        hideLoading();
        showError(e);
    }

    /**
     * While the loader is visible the seek bar is hidden. Otherwise it shows
     * position*100/duration: 15000 of 60000 ms gives 25. A zero duration is skipped so there is no
     * division.
     */
    public void updateStoryProgress() {
        if (mLoadingView != null && mLoadingView.isShown()) {
            if (mStoryView != null) {
                mStoryView.hideVideoSeekBar();
            }
        } else {
            // \u540c\u6b65\u8fdb\u5ea6
            if (mStoryView != null && videoView != null) {
                int duration = videoView.getDuration();
                if (duration != 0) {
                    mStoryView.showVideoSeekBar(videoView.getCurrentPosition() * 100 / videoView
                            .getDuration());
                }
            }
        }
    }

    public void stopStoryView() {
        if (mStoryView != null) {
            mStoryView.hideVideoSeekBar();
        }
    }

    @Override
    public void onVideoSeekStopped(int value) {
        // value is a percent of the duration: 25 on a 60000 ms video seeks to 15000 ms and
        // resumes. It is registered only for types 13 and 8 and needs videoView from the second
        // constructor.
        if (videoView.getDuration() > 0) {
            videoView.seekTo(value * videoView.getDuration() / 100);
            videoView.start();
        }
    }

    private void updateActionVisibility() {
        // The viewer's own local or private-online musical swaps like and comment controls for the
        // private badge; INVISIBLE keeps their space so the layout does not shift.
        if (musical.isLocalOrPrivateOnline() && ownMusical) {
            icontxHeartlike.setVisibility(View.INVISIBLE);
            icontxMsg.setVisibility(View.INVISIBLE);
            txMsgNum.setVisibility(View.INVISIBLE);
            txHeartlikenum.setVisibility(View.INVISIBLE);
            txIsfeatured.setVisibility(View.GONE);
            txIsprivated.setVisibility(View.VISIBLE);
        } else {
            icontxHeartlike.setVisibility(View.VISIBLE);
            icontxMsg.setVisibility(View.VISIBLE);
            txMsgNum.setVisibility(View.VISIBLE);
            txHeartlikenum.setVisibility(View.VISIBLE);
            txIsprivated.setVisibility(View.GONE);
        }
    }

    private boolean isActivityAlive() {
        // Assumes the context is an Activity; a null context counts as not alive.
        if (getContext() == null) return false;
        return !((Activity) getContext()).isFinishing();
    }

    public void setPartyMusicalUploadListener(PartyUploadListener listener) {
        // Forwards to the publisher, which was created in initComponents.
        player.setListener(listener);
    }

    public interface PartyUploadListener {
        void onUploadStart();

        void onUploadFailed();
    }

    /**
     * Every callback checks that the host activity is still alive before touching views.
     * onMusicalReady loads the musical by server id, posts its database id on the event bus, and
     * reloads on the UI thread.
     */
    private ProgressCallback playerCallback = new ProgressCallback() {
        @Override
        public void onProgress(String progress) {
            if (isActivityAlive()) {
                setProgressText(progress);
            }
        }

        @Override
        public void onStart() {
            if (isActivityAlive()) {
                mLoadingView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onMusicalReady(Long musicalId) {
            if (isActivityAlive()) {
                Musical loaded = ServiceLocator.getFeedService().findByMusicalId(musicalId);
                musical = loaded;
                EventBus.getInstance().post(new LongHolder(musical.getId()));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadMusical();
                    }
                });
            }
        }

        @Override
        public void onError(final String msg) {
            if (isActivityAlive()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ErrorDialogs.showAlert(getContext(), msg);
                    }
                });
            }
        }

        @Override
        public void onShareRequested() {
            shareMusical();
        }

    };

    /**
     * On success the loaded musical replaces the field, its id is posted and recorded, the action
     * icons are refreshed, and the preview opens before its files are deleted. Failures with a
     * blank message are silent.
     */
    private MusicalCallback<Musical> musicalLoadCallback = new MusicalCallback<Musical>() {
        @Override
        public void onStart() {
            // No-op
        }

        @Override
        public void onSuccess(Musical musical) {
            if (isActivityAlive()) {
                if (musical != null) {
                    MusicallyVideoDiv.this.musical = musical;
                    EventBus.getInstance().post(new LongHolder(MusicallyVideoDiv.this.musical.getId()));
                    MusicallyApplication.getInstance().setLastTime(musical.getId());
                    updateActionVisibility();
                    PreviewHelper.previewMusical(getContext(), MusicallyVideoDiv.this.musical, true);
                    PreviewHelper.deleteMusicalFiles(MusicallyVideoDiv.this.musical);
                }
            }
        }

        @Override
        public void onFailure(String msg) {
            if (isActivityAlive()) {
                if (StringHelper.isNotBlank(msg)) {
                    hideLoading();
                    ErrorDialogs.showAlert(getContext(), msg);
                }
            }
        }

    };


    /**
     * Rebinds this view when an update of the shown musical is posted on the event bus.
     */

    private void subscribeToUpdates() {
        // Updates match the bound musical by local database id or by server id. A match replaces
        // the field, rebinds, and restyles the first frame.
        Subscription subscription = EventBus.getInstance().ofType(MusicalUpdateEvent.class)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onMusicalEvent((MusicalUpdateEvent) o);
                    }

                    public void onMusicalEvent(MusicalUpdateEvent event) {
                        super.onNext(event);
                        Musical updatedMusical = event.getMusical();

                        Long uid = updatedMusical.getId();
                        Long nuid = updatedMusical.getMusicalId();
                        if (musical != null && ((uid != null && uid.equals(musical.getId())) ||
                                (nuid != null && nuid.equals(musical.getMusicalId())))) {
                            musical = updatedMusical;
                            bindMusical(musical);
                            ViewUtils.setStyle(mVideoFirstFrameImg, 3);
                        }
                    }
                });

        // The subscription is handed to the host only when it is a BaseFragmentActivity; otherwise
        // it is not kept anywhere here.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).addSubscription(subscription);
        }
    }

    /**
     * Needs party id and musical id. The listener is told first, then the request is sent; its
     * response is passed to SimpleSubscriber without being inspected, and there is no main-thread
     * hop.
     */
    private void removeFromParty(final Musical musical) {
        if (musical != null && musical.getPartyId() != null && musical.getMusicalId() != null) {
            if (musicalStatusListener != null) {
                musicalStatusListener.onMusicalUpdated(musical);
            }

            RetrofitManager.getInstance().create2(APIService.class).removeFromParty(musical
                    .getPartyId(), musical.getMusicalId())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleRemoveResponse((MusResponse) o);
                        }

                        public void handleRemoveResponse(MusResponse<Boolean> res) {
                            super.onNext(res);
                        }
                    });
        }
    }

    private void promoteToParty(final Musical musical) {
        if (musical != null && musical.getPartyId() != null && musical.getMusicalId() != null) {
            // Responses are observed on the main thread so the toast can be shown. Success sets
            // the promoted flag, so the next menu offers demote (218).
            RetrofitManager.getInstance().create2(APIService.class)
                    .promotePartyMusical(musical.getPartyId(), musical.getMusicalId(), "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            handlePromoteResponse((MusResponse) o);
                        }

                        public void handlePromoteResponse(MusResponse<Boolean> res) {
                            if (res.isSuccess()) {
                                musical.setPartyPromotedFlag(true);
                                Toast.makeText(getContext(), getContext().getString(R.string.promote_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void demoteFromParty(final Musical musical) {
        if (musical != null && musical.getPartyId() != null && musical.getMusicalId() != null) {
            // Mirrors promote: success clears the flag, so the next menu offers promote (217)
            // again.
            RetrofitManager.getInstance().create2(APIService.class)
                    .demotePartyMusical(musical.getPartyId(), musical.getMusicalId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleDemoteResponse((MusResponse) o);
                        }

                        public void handleDemoteResponse(MusResponse<Boolean> res) {
                            if (res.isSuccess()) {
                                musical.setPartyPromotedFlag(false);
                                Toast.makeText(getContext(), getContext().getString(R.string.demote_success),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }
    }
}
