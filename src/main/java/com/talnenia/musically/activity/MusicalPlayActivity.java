/*
 * Runs a vertically paged video player for a list of musicals. hideLoading reads the intent into
 * musicalList, builds a SimpleVideoViewpagerAdapter over it, binds it to the VerticalViewPager and
 * tops the list up from a next-page URL or the similar feed as the user nears its end. Event-bus
 * subscriptions replace updated items, remove deleted ones and open the author's profile in a side
 * sheet; the sheet's state callback stops or resumes playback, toggles fullscreen and locks or
 * restores orientation. Lifecycle methods pause and reset the player on pause, reload stored items
 * on later resumes and release the adapter and video view on destroy. Users who are not logged in
 * get a login dialog whose results come back through LoginPresenter.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.customview.StreamingLoadingView;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.init.MusInfoStructureManager;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.muscenter.api.data.SimilarPageData;
import com.talnenia.musically.musicalcomment.view.MusicalCommentFragment;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.behavior.SideSheetBehavior;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.profile.ui.UserProfileFragment;
import com.talnenia.musically.similar.view.SimilarMusicalView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.unlogin.view.LoginDialog;
import com.talnenia.musically.unlogin.view.UnLoginUserHeadView;

import java.util.ArrayList;
import java.util.List;

import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.BusMessages;
import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.EventLogger;
import app.media.GradientRectDrawable;
import app.media.IndexedValue;
import app.media.LoginActionListener;
import app.media.LoginPresenter;
import app.media.MusicalHelper;
import app.media.MusicalOpener;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.OrientationUtils;
import app.media.PlaybackEvent;
import app.media.ScreenUtils;
import app.media.ShareConfig;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.SwipeBackHelper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements every listener it registers, so view clicks, login prompts from the video view and
 * head view, login results, swipe-back gestures and the adapter's pause-state changes all land on
 * this one instance and share its fields.
 */
public class MusicalPlayActivity extends MusSwipeBackActivity
        implements View.OnClickListener, MusicallyVideoView.UnLoginListener, UnLoginUserHeadView.LoginListener,
        LoginActionListener, SwipeBackHelper.SwipeListener, SimpleVideoViewpagerAdapter.PauseStateListener {

    /**
     * Created near the end of hideLoading and set to null in onDestroy. hideLoading can return
     * before creating it, and onCreate skips it entirely for a private account, so callbacks check
     * it for null first.
     */
    private SimpleVideoViewpagerAdapter pagerAdapter;
    /**
     * The single player view given to the adapter. The swipe-back callbacks pause and restart it
     * directly, bypassing the adapter.
     */
    private MusVideoView videoView;

    /**
     * Built in initViews with this activity as both context and listener; the QQ, WeChat and Weibo
     * clicks delegate to it.
     */
    private LoginPresenter loginHelper;

    /**
     * Non-null only after showComment has added a comment sheet. hideCommentFragment and
     * closeCommentIfShown reset it to null so the next back press falls through to the other
     * checks.
     */
    private Fragment commentFragment;
    private UserProfileFragment profileFragment;
    /**
     * Assigned only in showComment and showUserProfile. hideCommentFragment, closeCommentIfShown
     * and hideUserProfile use it, which works because their fragment can exist only after one of
     * those two methods has run.
     */
    private FragmentManager fragmentManager;

    private Animation rotateAnimation;
    /**
     * Taken from the profile container's CoordinatorLayout params in initSideSheet. Its integer
     * state drives the profile sheet: state 3 shows the profile and stops playback, 4 and 5
     * collapse it, and 6 prepares it.
     */
    private SideSheetBehavior sideSheetBehavior;

    private LoginDialog loginDialog;

    /**
     * Items shown by the pager. Several paths replace it with a new list (network pages, the
     * onResume reload), so each change is followed by setMusicalList and notifyDataSetChanged.
     */
    private List<Musical> musicalList = new ArrayList<>();
    /**
     * Ids from the intent or from the similar page data. onResume reloads musicalList from them
     * only when both lists have the same non-zero size, so removeMusicalById and the single-item
     * path adjust this list too.
     */
    private List<Long> musicalIdList = new ArrayList<>();

    /**
     * Item under the selected page. The side sheet's isEnabled check, the profile fragment and the
     * tracking events read it, so while it is null the profile sheet cannot be dragged open.
     */
    public Musical currentMusical;
    /**
     * Paging state of the similar feed. loadSimilarPage appends to its id and thumbnail lists in
     * place and overwrites its next URL and hasNext flag.
     */
    private SimilarPageData similarPageData;

    /**
     * Used only for the "feeds_follow_list" source, where the follow feed is loaded from this host
     * together with musicalUrl.
     */
    private String musicalHost;
    /**
     * Next-page URL for loadMoreMusicals. It is replaced by each page's next URL, so once it turns
     * blank further calls only hide the loader.
     */
    private String musicalUrl;
    /**
     * Index of the selected page. onPageSelected and removeMusicalById update it, and the disc
     * click reads it.
     */
    private int currentPosition = 0;

    /**
     * Passed with frontMusicalId to setTriggerMusical. Defaults to 1 here, but a similar entry
     * overwrites it with 0 when the extra is missing.
     */
    private int reference = 1;
    /**
     * Trigger musical of a similar list; -1 unless the similar intent supplies one. It is also
     * sent in the similar tracking events and to the profile fragment.
     */
    private long frontMusicalId = -1;
    /**
     * Parsed from the "id" extra. onResume refetches that single item from the local dao when this
     * id is positive and the list holds exactly one entry.
     */
    private long musicalId;
    /**
     * Compared with the current author id in isSelfProfile; defaults to 0.
     */
    private long fromUserId;

    /**
     * Cleared and set by IndexedValue events 1 and 2 addressed to this activity. While false, the
     * side sheet refuses to drag.
     */
    private boolean resumeAllowed = true;
    /**
     * Lets onResume skip the reload on the first resume, because hideLoading has just built the
     * list.
     */
    private boolean firstResume = true;
    /**
     * True when the "action" extra parses to 1. updatePlayingMusical then opens the comment sheet
     * for the first item once and clears the flag; showPrivateAccount also clears it.
     */
    private boolean playOnStart = false;

    /**
     * Set once a page comes back empty or without a next URL and never cleared, so URL paging
     * stops for the rest of the activity's life.
     */
    private boolean noMoreData = false;
    /**
     * Guards against overlapping page loads. Both loaders set it before subscribing and clear it
     * on success and on error.
     */
    private boolean loadingMore = false;

    /**
     * Read in hideLoading. When set, loadMoreMusicals pages through the similar feed, finish() and
     * the profile code send extra tracking, and a similar-item click replaces this activity.
     */
    private boolean isFromSimilar = false;
    /**
     * Source tag from the intent; it may become null, so comparisons are written as
     * literal.equals(fromPage). "PROFILE", "UNLOGIN", "NOTIFICATION" and "feeds_follow_list" each
     * change behaviour.
     */
    private String fromPage = "";

    /**
     * False in landscape, and also in portrait when the home tab is in waterfall mode. The side
     * sheet's isEnabled needs either this flag or profileExpanded.
     */
    private boolean scrollEnabled = true;
    /**
     * True while the side sheet is in state 3. collapseSideSheet restores fullscreen and playback
     * only when it is set, so a second collapse does nothing more.
     */
    private boolean profileExpanded = false;

    /**
     * True when the caller started a shared-element transition. On Lollipop and later this delays
     * preload and fullscreen until the transition settles.
     */
    private boolean sharedElementEnter = false;

    /**
     * Records whether the requested orientation was SCREEN_ORIENTATION_USER before lockPortrait
     * forced portrait, so restoreOrientation can bring the free rotation back.
     */
    private boolean wasLandscape = false;
    /**
     * Set by onTranslucentStart and read by onSwipeFinished, so an abandoned swipe restarts only a
     * video that had been playing.
     */
    private boolean wasPlayingBeforePause = false;

    /**
     * The views below are injected by ButterKnife.bind in initViews and stay null until that call.
     */
    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingView;

    @BindView(R.id.verViewPager)
    VerticalViewPager mViewPager;

    @BindView(R.id.vide_show_layout)
    ViewGroup mRootView;

    @BindView(R.id.img_track_album)
    SimpleDraweeView mImgTrackAlbum;

    @BindView(R.id.musical_icon)
    SimpleDraweeView mMusicalIcon;

    @BindView(R.id.musical_category_icon)
    SimpleDraweeView mCategoryIcon;

    @BindView(R.id.musical_category_bg)
    View mCategoryIconBg;

    @BindView(R.id.close_icon)
    ImageView mCloseIcon;

    @BindView(R.id.homepage_trackdiv)
    View mHomepageTrackDiv;

    @BindView(R.id.smv_similar)
    SimilarMusicalView mSimilarMusicalView;

    @BindView(R.id.iv_streaming_loading)
    StreamingLoadingView mStreamingLoadingView;

    @BindView(R.id.layout_profile_fragment)
    View mLayoutProfile;

    @BindView(R.id.tv_similar)
    TextView mTvSimilar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, shared elements animate between the caller's image and this page
        // with a Drawee transition that is CENTER_CROP at both ends. Turning off the overlay makes
        // them draw inside this window's hierarchy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementsUseOverlay(false);
            TransitionSet transitionSet =
                    DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP);
            transitionSet.setDuration(300L);
            // The current page's controls are hidden while the image animates. When the animation
            // ends, preload is re-enabled (hideLoading turns it off for shared-element entries),
            // the current index starts playing and the controls come back, so video never starts
            // under the animation.
            transitionSet.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    if (pagerAdapter != null) {
                        pagerAdapter.hideCurrentControls();
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (pagerAdapter != null) {
                        pagerAdapter.setPreloadEnabled(true);
                        pagerAdapter.playMusicalAt(pagerAdapter.getCurrentIndex());
                        pagerAdapter.showCurrentControls();
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            // The return transition gets the same scale types but the default duration and no
            // listener.
            getWindow().setSharedElementEnterTransition(transitionSet);
            getWindow().setSharedElementReturnTransition(
                    DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
        }

        setPage(SPage.PAGE_MUSICAL);

        // Must run first: hideLoading and the side sheet use the views that initViews binds.
        initViews();

        // For a private account only the private-account stub is shown. No list, adapter, swipe
        // listener or playback subscription is created, so pagerAdapter stays null.
        if (getIntent().getBooleanExtra("INTENT_KEY_PRIVATE_ACCOUNT", false)) {
            showPrivateAccount();
        } else {
            hideLoading();
            // Runs after hideLoading because its callback writes into pagerAdapter. When a user id
            // is passed, the liked list replaces whatever the intent supplied.
            loadUserMusicalPage();
            setSwipeListener(this);
            // Only playback events of type 4000 matter here: code 3001 redraws the pager and code
            // -1 closes the activity. Other types and codes are ignored.
            addPageSubscriber(new SimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    onPlaybackEvent((PlaybackEvent) o);
                }

                public void onPlaybackEvent(PlaybackEvent epg) {
                    if (epg.getType() == 4000) {
                        if (epg.getCode() == 3001) {
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                        } else if (epg.getCode() == -1) {
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Prepares views only: inflates the layout, binds it, reads the source tag and shared-element
     * flag and builds the helpers. Data loading is left to hideLoading.
     */
    private void initViews() {
        setContentView(R.layout.activity_videoshow);

        ButterKnife.bind(this);

        fromPage = getIntent().getStringExtra("INTENT_KEY_FROM");
        sharedElementEnter = getIntent().getBooleanExtra("INTENT_KEY_SHARED_ELEMENT_ENTER", false);
        // Without a shared-element entry (or before Lollipop), fullscreen and the gradient
        // background are applied immediately. With one, onResume adds fullscreen 200 ms later
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !sharedElementEnter) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mRootView.setBackground(new GradientRectDrawable());
        }

        // Stays visible until hideLoading finds items or a load finishes. The load callbacks,
        // showPrivateAccount and the login callbacks hide it.
        mLoadingView.show();

        loginHelper = new LoginPresenter(this, this);
        videoView = new MusVideoView(this, 2);

        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initSideSheet reads mLayoutProfile's layout params, so it must follow ButterKnife.bind.
        initRotateAnimation();
        initSideSheet();
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish() runs first. The back-from-similar event is sent only when this page came
        // from the similar feed and the adapter still has a current item. The close icon, back
        // press, empty list, not-found dialog and bus events all end here.
        if (isFromSimilar && pagerAdapter != null && pagerAdapter.currentMusical != null) {
            MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "CLICK_SIMILAR_VIDEO_BACK")
                    .putData("musical_id", pagerAdapter.currentMusical.getMusicalId())
                    .putData("scm", pagerAdapter.currentMusical.getScm())
                    .send();
        }
    }

    private void initRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the disc turning at a constant speed instead of easing at
        // each repeat.
        rotateAnimation.setInterpolator(lin);
    }

    private boolean isNotFromProfile() {
        return !"PROFILE".equals(fromPage);
    }

    /**
     * Reads the intent extras into the two lists, optionally resolves a single musical by id,
     * creates and configures the adapter, wires page changes and starts the bus subscriptions. It
     * returns early, leaving pagerAdapter null, when a similar entry lacks its page data or the
     * "id" extra does not parse.
     */
    public void hideLoading() {
        isFromSimilar = getIntent().getBooleanExtra("INTENT_KEY_IS_FROM_SIMILAR", false);

        musicalIdList = (ArrayList<Long>) getIntent().getSerializableExtra("INTENT_KEY_MUSICAL_LIST");
        // The similar branch is taken only for logged-in users. A logged-out user opened from the
        // similar feed falls back to the plain id list, although isFromSimilar stays true.
        if (isFromSimilar && DaoFactory.getResourceDao().isLoggedIn()) {
            similarPageData = (SimilarPageData) getIntent().getSerializableExtra("INTENT_KEY_SIMILAR_MUSICAL");
            frontMusicalId = getIntent().getLongExtra("INTENT_KEY_FRONT_MUSICAL_ID", -1);
            reference = getIntent().getIntExtra("INTENT_KEY_REFERENCE", 0);
            if (similarPageData == null) return;
            musicalIdList = similarPageData.getMusicalIds();
            mTvSimilar.setVisibility(View.VISIBLE);
            mSimilarMusicalView.setReference(1);
        }
        // Both lists are replaced with empty ones when null, so the size checks in onResume,
        // onPageSelected and the prefetch below never see null.
        musicalList = Musical.loadByIds(musicalIdList);
        if (musicalList == null) {
            musicalList = new ArrayList<>();
        }
        if (musicalIdList == null) {
            musicalIdList = new ArrayList<>();
        }

        fromUserId = getIntent().getLongExtra("INTENT_KEY_FROM_USER_ID", 0);

        currentPosition = getIntent().getIntExtra("INTENT_KEY_START_POS", 0);
        musicalUrl = getIntent().getStringExtra("INTENT_KEY_MUSICAL_URL");
        musicalHost = getIntent().getStringExtra("INTENT_KEY_MUSICAL_HOST");

        // For a logged-out user, the musical at the start position is stored in prefs;
        // onPageSelected keeps it current as the user pages.
        if (!DaoFactory.getResourceDao().isLoggedIn() && CollectionUtils.isNotEmpty(musicalList)
                && currentPosition < musicalList.size()) {
            Musical musical = getMusicalAt(currentPosition);
            if (musical != null) {
                AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(musical.getMusicalId());
            }
        }

        // An "id" extra asks for one specific musical. It is looked up locally or fetched, and the
        // "action" extra decides whether its comments open at once.
        if (getIntent().hasExtra("id")) {
            String id = getIntent().getStringExtra("id");
            String action = getIntent().getStringExtra("action");

            try {
                // A missing or non-numeric id shows the not-exist dialog and returns before any
                // adapter exists.
                musicalId = Long.parseLong(id);
            } catch (Exception e) {
                e.printStackTrace();
                showLoadError();
                return;
            }

            try {
                // Integer.valueOf throws on a null or non-numeric action; the exception is caught
                // and playOnStart stays false, so only the value 1 opens comments.
                playOnStart = 1 == Integer.valueOf(action).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For the "UNLOGIN" source, swipe-back is disabled and the close icon is swapped for
            // the white variant.
            if ("UNLOGIN".equals(fromPage)) {
                getSwipeBackLayout().setEnableGesture(false);
                mCloseIcon.setImageResource(R.drawable.ic_close_white);
            }

            // A local copy replaces the whole list with that one item. The id list is cleared as
            // well, which makes onResume take its single-item branch instead of reloading by ids.
            Musical musical = DaoFactory.getFilterDao().findByMusicalId(musicalId);

            //from notification必须重新获取
            if (musical != null && !"NOTIFICATION".equals(fromPage)) {
                musicalIdList.clear();
                musicalList.clear();

                musicalList.add(musical);
            } else {
                //走正常流程，从网络获取
                BaseNavigateResult result = DiscoverNavigator.getSingleMusicalsResult();
                // The fetched page replaces musicalList, points currentMusical at its first item
                // and may open comments. A not-found error shows the not-exist dialog, server code
                // "19021" shows the private-account stub, and other errors go to the base
                // subscriber. The callback uses pagerAdapter, which is created below; results are
                // posted to the main thread, so they arrive after this method returns.
                final Subscription subscription = DiscoverApi
                        .loadSingleMusical(result.getBaseUrl(), result.getPath(), musicalId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MusCommonSubscriber(this) {
                            @Override
                            public void onNext(Object o) {
                                onPageLoaded((MusicalPage) o);
                            }

                            public void onPageLoaded(MusicalPage musicalPage) {
                                if (musicalPage != null) {
                                    musicalList = musicalPage.getMusicalList();
                                    pagerAdapter.setMusicalList(musicalList);
                                    pagerAdapter.notifyDataSetChanged();
                                    currentMusical = getMusicalAt(0);
                                    updatePlayingMusical();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (MusicalHelper.isNotFoundError(t)) {
                                    showLoadError();
                                } else {
                                    super.onError(t);
                                }
                            }

                            @Override
                            protected boolean handleServerException(ServerResponseException exception) {
                                boolean handled;
                                if ("19021".equals(exception.getErrorCode())) {
                                    showPrivateAccount();
                                    handled = true;
                                } else {
                                    handled = super.handleServerException(exception);
                                }
                                return handled;
                            }
                        });
                addSubscription(subscription);
            }
        }

        // Configured fully before it is attached to the pager. During a shared-element entry
        // preload is off until the transition ends, and autoplay is off in every case.
        pagerAdapter = new SimpleVideoViewpagerAdapter(videoView, null, this);
        pagerAdapter.setPauseListener(this);
        pagerAdapter.setLabelViews(mHomepageTrackDiv, mImgTrackAlbum, mMusicalIcon, mCategoryIcon, mCategoryIconBg);
        pagerAdapter.setStartPosition(3);
        pagerAdapter.setTriggerMusical(frontMusicalId, reference);
        pagerAdapter.setSimilarView(mSimilarMusicalView);
        pagerAdapter.setLoadingView(mStreamingLoadingView);
        pagerAdapter.setShowSeekbar(isNotFromProfile());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedElementEnter) {
            pagerAdapter.setPreloadEnabled(false);
        }
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.setAutoPlay(false);
        mHomepageTrackDiv.setOnClickListener(this);
        pagerAdapter.setMusicalList(musicalList);
        pagerAdapter.notifyDataSetChanged();
        // The pager jumps to the start position without animation, and the adapter's index is set
        // to match, so the first page drawn is the one the caller picked.
        mViewPager.scrollToItem(currentPosition, false);
        pagerAdapter.setCurrentIndex(currentPosition);
        pagerAdapter.setSourceTag(fromPage);
        mViewPager.setOnPageChangeListener(new VerticalViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the stored current musical of a logged-out user in step with the visible
                // page.
                if (!DaoFactory.getResourceDao().isLoggedIn()) {
                    AppPrefs.getInstance().setUnloginCurrentPlayMusicalId(musicalList.get(position).getMusicalId());
                }

                currentPosition = position;

                final int count = pagerAdapter.getMusicalCount();
                pagerAdapter.setCurrentIndex(position);
                // Prefetches when fewer than seven items remain: with 20 items, position 14 gives
                // 20 - 14 = 6 and starts a load, while position 13 gives 7 and does not. Both
                // flags block repeats while a load runs or after the feed is exhausted.
                if (!loadingMore && !noMoreData && (count - position < 7)) {
                    loadMoreMusicals();
                }
                onPageChanged(position);

                // Selection, scroll and state events are also forwarded to the adapter's
                // similar-page listener, which keeps the similar strip in step with paging.
                pagerAdapter.getSimilarPageListener().onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                pagerAdapter.getSimilarPageListener().onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Any scroll hides the keyboard that the current video view may have opened.
                if (pagerAdapter.getCurrentVideoView() != null) {
                    pagerAdapter.getCurrentVideoView().hideKeyboard();
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                super.onPageScrollStateChanged(position);
                pagerAdapter.getSimilarPageListener().onPageScrollStateChanged(position);
            }

        });

        // The same seven-item threshold applies at start. With 5 items and start 0, 5 - 0 = 5 < 7
        // loads more, and the loader hides at once because something is already shown. With an
        // empty list, the loader stays until loadMoreMusicals hides it.
        if (musicalList.size() - currentPosition < 7) {
            loadMoreMusicals();

            if (musicalList.size() > 0) {
                mLoadingView.hide();
            }
        } else {
            mLoadingView.hide();
        }

        mSimilarMusicalView.setOnItemClickListener(new SimilarMusicalView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped similar item with reference 1. When this page is itself a
                // similar list, it finishes, so similar pages replace each other instead of
                // stacking.
                AppNavigator.openSimilarMusicals(MusicalPlayActivity.this
                        , mSimilarMusicalView.getSimilarList()
                        , position
                        , mSimilarMusicalView.getTriggerMusicalId()
                        , 1);
                if (isFromSimilar) {
                    finish();
                }
            }
        });

        // The subscriptions start only once the adapter exists. updatePlayingMusical opens
        // comments here for the locally found item; the network path calls it again when its page
        // arrives.
        subscribeMusicalUpdates();
        subscribeActionResults();
        updatePlayingMusical();
        subscribeEvents();
        // Set after the subscriptions so the side sheet and the track margin see the item at the
        // start position; it is null when that position is outside the list.
        currentMusical = getMusicalAt(currentPosition);
        adjustTrackMargin(currentMusical);
    }

    /**
     * Returns null for an empty list or an out-of-range position instead of throwing, so callers
     * only need a null check.
     */
    private Musical getMusicalAt(int position) {
        if (CollectionUtils.isNotEmpty(musicalList) && position >= 0 && position < musicalList.size()) {
            return musicalList.get(position);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pagerAdapter != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                pagerAdapter.onPageDragged();
                mHomepageTrackDiv.setVisibility(View.INVISIBLE);
                mCloseIcon.setVisibility(View.INVISIBLE);
                getSwipeBackLayout().setEnableGesture(false);
                mViewPager.setCanScroll(false);
                scrollEnabled = false;
                pagerAdapter.restoreAspectRatio();
                if (commentFragment != null && commentFragment.isAdded()) {
                    hideCommentFragment();
                }
            } else {
                pagerAdapter.onScrollEnd();
                mHomepageTrackDiv.setVisibility(View.VISIBLE);
                mCloseIcon.setVisibility(View.VISIBLE);
                getSwipeBackLayout().setEnableGesture(true);
                mViewPager.setCanScroll(true);
                if (MusInfoStructureManager.getInstance().isHomeTabWaterfall()) {
                    scrollEnabled = false;
                } else {
                    scrollEnabled = true;
                }
                pagerAdapter.applyVideoSize();
            }
        }
    }

    /**
     * Fires at most once: whichever call first sees a non-empty list opens comments for item 0 and
     * clears playOnStart. musicalId defaults to 0, so the >= 0 test also passes when no id was
     * given.
     */
    private void updatePlayingMusical() {
        if (playOnStart && musicalId >= 0 && musicalList != null && musicalList.size() > 0) {
            showComment(musicalList.get(0));
            playOnStart = false;
        }
    }

    /**
     * Musicals posted on the bus replace the first entry that matches by musical id, or else by
     * local id. The inner observable emits the matched index and then -1, and only a non-negative
     * index refreshes the pager.
     */
    private void subscribeMusicalUpdates() {
        addSubscription(
                EventBus.getInstance().toObservable(Musical.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onMusicalUpdated((Musical) o);
                            }

                            public void onMusicalUpdated(final Musical musical) {
                                if (musical == null || musicalList == null || musicalList.size() == 0) {
                                    return;
                                }

                                // The scan runs on the main thread and replaces the first
                                // matching entry, by musical id or by local id, inside
                                // musicalList. The pager is refreshed only on the main thread.
                                Subscription subscription = Observable.create(new Observable.OnSubscribe<Integer>() {
                                    @Override
                                    public void call(Subscriber<? super Integer> subscriber) {
                                        emitMatches(subscriber);
                                    }

                                    private void emitMatches(Subscriber<? super Integer> subscriber) {
                                        for (int i = 0; i < musicalList.size(); i++) {
                                            if ((musicalList.get(i).getMusicalId() != null && musicalList.get(i).getMusicalId().equals(musical.getMusicalId()))
                                                    || (musicalList.get(i).getId() != null && musicalList.get(i).getId().equals(musical.getId()))) {
                                                musicalList.set(i, musical);
                                                subscriber.onNext(i);
                                                break;
                                            }
                                        }

                                        subscriber.onNext(-1);
                                    }
                                }).subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Object>() {
                                            @Override
                                            public void call(Object o) {
                                                onIndexUpdated((Integer) o);
                                            }

                                            public void onIndexUpdated(Integer index) {
                                                if (index != null && index.intValue() >= 0 && pagerAdapter != null) {
                                                    pagerAdapter.setMusicalList(musicalList);
                                                    pagerAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }, new Action1() {
                                            @Override
                                            public void call(Object o) {
                                                ignoreError((Throwable) o);
                                            }

                                            public void ignoreError(Throwable throwable) {
                                            }
                                        });
                                addSubscription(subscription);
                            }
                        }));
    }

    /**
     * A result code of 0 carries a Long that removeMusicalById matches against each item's local
     * id (getId), not its musical id. Other codes are ignored, and errors are swallowed so the
     * subscription stays alive.
     */
    private void subscribeActionResults() {
        addSubscription(
                EventBus.getInstance().toObservable(BusMessages.ActionResultEvent.class).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onActionResult((BusMessages.ActionResultEvent) o);
                    }

                    public void onActionResult(BusMessages.ActionResultEvent event) {
                        if (event != null && event.getResultCode() == 0) {
                            Long musicalId = (Long) event.getData();
                            removeMusicalById(musicalId);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        ignoreError((Throwable) o);
                    }

                    public void ignoreError(Throwable throwable) {
                    }
                }));
    }

    /**
     * The follow feed needs the host as well as the URL; every other source loads from the URL
     * alone.
     */
    public Observable<MusicalPage> buildMusicalPageObservable() {
        Observable<MusicalPage> observable;
        if ("feeds_follow_list".equals(fromPage)) {
            observable = DiscoverApi.loadFollowMusicalsByUrl(musicalHost, musicalUrl);
        } else {
            observable = DiscoverApi.loadMusicals(musicalUrl);
        }
        return observable;
    }

    /**
     * Tries the similar feed first. loadSimilarPage returns true whenever that feed applies, even
     * while a load is already running, so URL paging is used only outside the similar feed. In
     * both non-loading cases the loader is hidden.
     */
    public void loadMoreMusicals() {
        if (!loadSimilarPage()) {
            if (StringUtils2.isBlank(musicalUrl)) {
                mLoadingView.hide();
            } else {
                loadingMore = true;

                Observable<MusicalPage> pageObservable = buildMusicalPageObservable();

                final Subscription subscription = pageObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MusCommonSubscriber(this) {
                            @Override
                            public void onNext(Object o) {
                                onMorePageLoaded((MusicalPage) o);
                            }

                            public void onMorePageLoaded(MusicalPage musicalPage) {
                                if (musicalPage != null) {
                                    // An empty page or a blank next URL marks the feed as
                                    // finished, yet a non-empty last page is still appended below.
                                    if (musicalPage.getMusicalList().isEmpty() || StringUtils2.isBlank(musicalPage.getNextUrl())) {
                                        noMoreData = true;
                                    }

                                    if (!musicalPage.getMusicalList().isEmpty()) {
                                        // Only what Musical.mergeMusicals returns for the new page
                                        // is appended to the current list; currentMusical is
                                        // filled in when the list had been empty.
                                        musicalList.addAll(Musical.mergeMusicals(musicalList, musicalPage.getMusicalList()));
                                        pagerAdapter.setMusicalList(musicalList);
                                        pagerAdapter.notifyDataSetChanged();
                                        if (currentMusical == null) {
                                            currentMusical = getMusicalAt(0);
                                        }
                                    }

                                    // Overwritten even when the new value is blank, so the next
                                    // call takes the blank-URL branch and only hides the loader.
                                    musicalUrl = musicalPage.getNextUrl();
                                    loadingMore = false;
                                    if (mLoadingView != null) {
                                        mLoadingView.hide();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Clearing the flag on error lets the next page selection retry
                                // the same URL.
                                loadingMore = false;
                                if (mLoadingView != null) {
                                    mLoadingView.hide();
                                }
                                super.onError(t);
                            }
                        });

                addSubscription(subscription);
            }
        } else {
            mLoadingView.hide();
        }
    }

    /**
     * Returns true when the similar feed applies, meaning isFromSimilar, page data present and
     * hasNext. It starts a request only when no load is running and the navigate result is valid.
     */
    public boolean loadSimilarPage() {
        boolean result = true;
        if (isFromSimilar && similarPageData != null && similarPageData.getHasNext()) {
            BaseNavigateResult navigateResult = DiscoverNavigator.getSimilarMusicalResult();
            if (!loadingMore && !BaseNavigateResult.isInvalid(navigateResult)) {
                loadingMore = true;
                Subscription subscription = DiscoverApi.loadSimilarMusicalList(navigateResult.getBaseUrl(), similarPageData.getNextUrl())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MusCommonSubscriber(this) {
                            @Override
                            public void onNext(Object o) {
                                onSimilarPageLoaded((SimilarPageData) o);
                            }

                            public void onSimilarPageLoaded(SimilarPageData data) {
                                super.onNext(data);
                                loadingMore = false;
                                if (similarPageData != null && data != null) {
                                    // Ids and thumbnails are appended in place to the shared
                                    // similarPageData, and paging state moves to the new page.
                                    // musicalList itself is not extended here; the pager is only
                                    // redrawn.
                                    similarPageData.getMusicalIds().addAll(data.getMusicalIds());
                                    similarPageData.getThumbnailUris().addAll(data.getThumbnailUris());
                                    similarPageData.setNextUrl(data.getNextUrl());
                                    similarPageData.setHasNext(data.getHasNext());
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                loadingMore = false;
                                Log.e("LJTAG", "onError " + t.getMessage());
                            }
                        });
                addSubscription(subscription);
            }
        } else {
            result = false;
        }
        return result;
    }

    private void loadUserMusicalPage() {
        // A missing user id yields -1 and skips the request. Otherwise the user's liked musicals
        // replace musicalList, and their next URL seeds further paging.
        Long userId = getIntent().getLongExtra("INTENT_KEY_USER_ID", -1);
        if (userId != -1) {
            BaseNavigateResult navigateResult = DiscoverNavigator.getLikedMusicalsResult();
            Subscription subscription = DiscoverApi
                    .loadLikedMusicals(navigateResult.getBaseUrl(), navigateResult.getPath(), userId.longValue())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(this) {
                        @Override
                        public void onNext(Object o) {
                            onPageLoaded((MusicalPage) o);
                        }

                        public void onPageLoaded(MusicalPage musicalPage) {
                            if (musicalPage != null) {
                                musicalList = musicalPage.getMusicalList();
                                musicalUrl = musicalPage.getNextUrl();

                                pagerAdapter.setMusicalList(musicalList);
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A logged-out user leaving from here is recorded as coming "from_feeds".
        if (!DaoFactory.getResourceDao().isLoggedIn()) {
            AppPrefs.getInstance().setUnloginToMainFromWhere("from_feeds");
        }

        if (!firstResume) {
            // On later resumes the list is refreshed only while the profile sheet is closed.
            // Matching list sizes reload everything by id; a single-item page with a positive
            // musicalId refetches that item. Any exception is caught so resume still finishes.
            if (isSideSheetHidden()) {
                try {
                    if (musicalIdList.size() > 0 && musicalIdList.size() == musicalList.size()) {
                        musicalList = Musical.loadByIds(musicalIdList);
                        pagerAdapter.setMusicalList(musicalList);
                        pagerAdapter.notifyDataSetChanged();
                    } else if (musicalId > 0 && musicalList.size() == 1) {
                        Musical musical = DaoFactory.getFilterDao().findByMusicalId(musicalId);
                        if (musical != null) {
                            musicalList.clear();
                            musicalList.add(musical);
                            pagerAdapter.setMusicalList(musicalList);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                    pagerAdapter.onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (firstResume) {
            firstResume = false;
        }
        // Starting the rotation here undoes animateAlbum's effect after onPause; it turns only
        // while the disc is visible.
        startRotation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedElementEnter) {
            // After a shared-element entry, fullscreen is applied 200 ms after resume instead of
            // in initViews.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }, 200);
        }
        // Undoes the portrait lock that onPause applied, going back to user rotation if it was set
        // before.
        restoreOrientation();
    }

    /**
     * Pauses, reports and resets the adapter's player, then guards the album image. onPause and
     * the side sheet opening both use it, so playback stops while the profile covers the page.
     */
    public void stopPlayback() {
        if (pagerAdapter != null) {
            pagerAdapter.pausePlayback();
            pagerAdapter.reportStart();
            pagerAdapter.resetPlayer();
        }
        animateAlbum();
    }

    @Override
    protected void onPause() {
        // Playback stops before super.onPause. lockPortrait then records the requested orientation
        // and forces portrait until onResume restores it.
        stopPlayback();

        super.onPause();

        lockPortrait();
    }

    private void animateAlbum() {
        ClickGuard.guard(mImgTrackAlbum, 500);
    }

    private void startRotation() {
        // The disc turns only while visible, so onPauseStateChanged and onResume can call this
        // freely.
        if (mHomepageTrackDiv.getVisibility() == View.VISIBLE) {
            mImgTrackAlbum.startAnimation(rotateAnimation);
        }
    }

    /**
     * The track disc is hidden and stops turning while the video is paused.
     */
    @Override
    public void onPauseStateChanged(boolean isPause) {
        if (isPause) {
            mHomepageTrackDiv.setVisibility(View.INVISIBLE);
            mImgTrackAlbum.clearAnimation();
        } else {
            mHomepageTrackDiv.setVisibility(View.VISIBLE);
            startRotation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter reports the pause and releases its resources, and the video view is cleared
        // and muted. Both references are nulled so late callbacks hit their null checks.
        if (pagerAdapter != null) {
            pagerAdapter.reportPause();
            pagerAdapter.release();
            pagerAdapter = null;
        }

        if (videoView != null) {
            videoView.setVideoURI(null);
            videoView.setVideoMuted(true);
            videoView = null;
        }

        // Tells the main activity, through a broadcast with these extras, that this player has
        // closed.
        Intent intent = new Intent();
        intent.setAction("action_mainactivity_broadcast");
        intent.putExtra("INTENT_KEY_BASEFRAGMENT", "dbkey_homepagefragment");
        intent.putExtra("bdintent_action", 1);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homepage_trackdiv:
                // When platform login is enabled and nobody is logged in, the disc opens the login
                // dialog. Otherwise it opens the musical at currentPosition, logging an exception
                // instead when the position or the data is out of range.
                if (ShareConfig.isPlatformEnabled() && !DaoFactory.getResourceDao().isLoggedIn()) {
                    showLoginDialog();
                } else {
                    if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                        if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
                            Musical musical = pagerAdapter.getMusicalList().get(currentPosition);
                            if (musical != null) {
                                MusicalOpener.openMusical(this, musical);
                            }
                        } else {
                            EventLogger.logException("VideoPlayActivity current position error! " + "count: " + pagerAdapter.getCount() + ", position: " + currentPosition);
                        }
                    } else {
                        EventLogger.logException("VideoPlayActivity data source empty!");
                    }
                }
                break;
        }
    }

    /**
     * Removes the first item whose local id matches. If the current page was the last, the index
     * moves back one: current 4 of 5 pages becomes 3. An emptied list closes the activity;
     * otherwise the pager is reset to the index and rebound.
     */
    private void removeMusicalById(Long musicalId) {
        if (musicalId != null) {
            for (int i = 0; i < musicalList.size(); i++) {
                if (musicalId.equals(musicalList.get(i).getId())) {
                    int index = pagerAdapter.getCurrentIndex();

                    if (index == pagerAdapter.getCount() - 1) {
                        index = index - 1;
                    }

                    musicalList.remove(i);
                    musicalIdList.remove(musicalId);
                    if (musicalList.isEmpty()) {
                        finish();
                    } else {
                        if (pagerAdapter != null) {
                            pagerAdapter.onResume();
                            pagerAdapter.setMusicalList(musicalList);

                            pagerAdapter.setCurrentIndex(index);
                            currentPosition = index;
                            pagerAdapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(index);

                            updateMusicalInAdapter();
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
     * Rebinds the adapter's current item after a removal. Exceptions, such as an index past the
     * end, are caught and only printed.
     */
    private void updateMusicalInAdapter() {
        try {
            int position = pagerAdapter.getCurrentIndex();
            Musical musical = pagerAdapter.getMusicalList().get(position);
            pagerAdapter.bindMusical(musical);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either dialog button closes the activity, since there is nothing to show.
     */
    private void showLoadError() {
        MusicalDialogs.showMusicalNotExistDialog(currentActivity, new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onNegative() {
                finish();
            }

            @Override
            public void onPositive() {
                finish();
            }
        });
    }

    private void showLoginDialog() {
        // The dialog is created once and its view rebuilt on each show.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(MusicalPlayActivity.this);
            loginDialog.setLoginListener(this);
        }
        loginDialog.initView();
        loginDialog.show();
    }

    @Override
    public void onPhoneLoginClick() {
        startActivity(new Intent(this, ChinaLoginPhoneActivity.class));
    }

    @Override
    public void onQqLoginClick() {
        loginHelper.loginWithQq();
    }

    @Override
    public void onWechatLoginClick() {
        loginHelper.loginWithWechat();
    }

    @Override
    public void onWeiboLoginClick() {
        loginHelper.loginWithWeibo();
    }

    @Override
    public void onLoginStart() {
        // The loader is touched only while the activity is not finishing.
        if (!isFinishedOnPause()) {
            mLoadingView.show();
        }
    }

    @Override
    public void onLoginError(int type) {
        // A failed login opens the recommended-users screen and clears the activity stack, so this
        // page does not stay behind it.
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
            AppNavigator.openRecommendUsers(this);
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginSuccess() {
        // A successful login opens the home or welcome screen and clears the stack, leaving this
        // player.
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
            AppNavigator.openHomeOrWelcome(this);
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginError(String msg) {
        // A non-blank message is shown as a toast even when the activity is finishing; only hiding
        // the loader depends on that state.
        if (!StringUtils2.isBlank(msg)) {
            NetworkToastHelper.showToast(this, msg);
        }
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
        }
    }

    @Override
    public void onBackPressed() {
        if (OrientationUtils.isActivityLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (closeCommentIfShown()) {
                return;
            }
            if (pagerAdapter != null && pagerAdapter.similarShowing) {
                pagerAdapter.hideSimilar(pagerAdapter.currentMusical);
            } else if (sideSheetBehavior != null && sideSheetBehavior.getState() == 3) {
                collapseSideSheet();
                sideSheetBehavior.setState(4);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onUnLogin() {
        showLoginDialog();
    }

    /**
     * runOnUiThread runs immediately on the main thread and posts otherwise, so login callbacks
     * can call this from any thread.
     */
    private void hideLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
            }
        });
    }

    /**
     * Needs fragmentManager from showComment. It is called from the landscape switch, which has
     * already checked that the fragment is added.
     */
    private void hideCommentFragment() {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .remove(commentFragment)
                .commit();
        commentFragment = null;
    }

    /**
     * replace() keeps at most one comment fragment in the container, and the field always points
     * at the newest one.
     */
    public void showComment(Musical musical) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
        commentFragment = MusicalCommentFragment.newInstance(musical);
        fragmentTx.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.layout_comment_fragment, commentFragment)
                .commit();
    }

    /**
     * Returns true when an added comment sheet was removed, so onBackPressed stops there.
     */
    private boolean closeCommentIfShown() {
        boolean result;
        if (commentFragment != null && commentFragment.isAdded()) {
            FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
            fragmentTx.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            fragmentTx.remove(commentFragment).commit();
            commentFragment = null;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onTranslucentStart() {
        // Runs when a swipe-back gesture makes the window translucent; playback pauses during the
        // drag.
        if (videoView != null) {
            // Remembers whether the video was playing, so onSwipeFinished() restarts it only in that
            // case and only while the page is resumed.
            wasPlayingBeforePause = videoView.isPlaying();
            if (wasPlayingBeforePause) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onSwipeFinished() {
        // Restarts only if the page is still resumed and the video had been playing when the swipe
        // began.
        if (videoView != null && isPageResumed() && wasPlayingBeforePause) {
            videoView.start();
        }
    }

    private void subscribeEvents() {
        // Handles only IndexedValue events whose value is this activity: 1 blocks the side sheet,
        // 2 unblocks it, and 4 opens the author's profile. Every other position is ignored.
        addSubscription(EventBus.getInstance().toObservable(IndexedValue.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onEventReceived((IndexedValue) o);
            }

            public void onEventReceived(IndexedValue e) {
                super.onNext(e);

                switch (e.getPosition()) {
                    case 1:
                        if (e.getValue() == MusicalPlayActivity.this) {
                            resumeAllowed = false;
                        }
                        break;
                    case 2:
                        if (e.getValue() == MusicalPlayActivity.this) {
                            resumeAllowed = true;
                        }
                        break;
                    case 4:
                        if (e.getValue() == MusicalPlayActivity.this) {
                            // With no current item or no side sheet there is nothing to open. On
                            // the viewer's own profile source the page finishes instead; otherwise
                            // the profile is prepared, tracked and the sheet opened with state 3.
                            if (currentMusical == null || sideSheetBehavior == null) return;

                            if (isSelfProfile()) {
                                finish();
                            } else {
                                showProfile();
                                trackSimilarProfileClick();
                                sideSheetBehavior.setState(3);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    public void showUserProfile() {
        // The profile fragment is created once and then only updated. Its close listener returns
        // the sheet to state 4, which runs the collapse path of the state callback.
        if (profileFragment != null) {
            updateProfileFragment();
        } else {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
            profileFragment = UserProfileFragment.newInstanceFromSideMove(User.fromMusical(currentMusical), true);
            updateProfileFragment();
            profileFragment.setLazyLoad(false);
            profileFragment.setCloseListener(new UserProfileFragment.CloseListener() {
                @Override
                public void onClose() {
                    if (sideSheetBehavior != null) {
                        sideSheetBehavior.setState(4);
                    }
                }
            });
            fragmentTx.replace(R.id.layout_profile_fragment, profileFragment).commit();
        }
    }

    private void updateProfileFragment() {
        // Passes the current musical id, plus the similar scm and trigger id when this page came
        // from the similar feed; does nothing while currentMusical is null.
        if (currentMusical != null) {
            profileFragment.setFromMusicalId(currentMusical.getMusicalId());
            if (isFromSimilar) {
                profileFragment.setSimilarScm(currentMusical.getScm());
                profileFragment.setTriggerMusicalId(frontMusicalId);
            }
        }
    }

    public void hideUserProfile() {
        // Removes and forgets the fragment, so the next showUserProfile builds one for the new
        // author.
        if (profileFragment != null) {
            fragmentManager.beginTransaction().remove(profileFragment).commit();
            profileFragment = null;
        }
    }

    public boolean isSideSheetHidden() {
        // A missing behaviour counts as hidden, so onResume still refreshes when initSideSheet
        // never ran.
        return (sideSheetBehavior == null || sideSheetBehavior.getState() == 4);
    }

    public void initSideSheet() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mLayoutProfile.getLayoutParams();
        // The profile container must carry a SideSheetBehavior in its layout params; the cast and
        // the callback assume it.
        sideSheetBehavior = (SideSheetBehavior) params.getBehavior();
        sideSheetBehavior.setStateChangeCallback(new SideSheetBehavior.StateCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // On the viewer's own profile source, state changes are ignored entirely.
                if (isSelfProfile()) return;

                // State 3 leaves the page, reports the profile as visible, drops fullscreen, stops
                // playback and blocks swipe-back. States 4 and 5 collapse the sheet and re-enter
                // the page. State 6 builds the profile and logs the slide.
                switch (newState) {
                    case 3:
                        // 显示profile
                        leavePage();
                        onProfileShown();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        stopPlayback();
                        getSwipeBackLayout().setEnableGesture(false);
                        profileExpanded = true;
                        break;
                    case 4:
                    case 5:
                        collapseSideSheet();
                        getSwipeBackLayout().setEnableGesture(true);
                        getSwipeBackLayout().reset();
                        enterPage();
                        break;
                    case 6:
                        showProfile();
                        trackProfileSlide();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (profileFragment != null) {
                    // The fragment's refreshing flag is off only when the sheet is fully open
                    // (offset exactly 1.0) and on at every other offset.
                    if (slideOffset == 1.0f) {
                        profileFragment.setRefreshing(false);
                    } else {
                        profileFragment.setRefreshing(true);
                    }
                }
            }

            @Override
            public boolean canDrag() {
                // Dragging is allowed before the profile exists and afterwards only while its
                // first tab is selected.
                return profileFragment == null || profileFragment.isFirstTabSelected();
            }

            @Override
            public boolean isEnabled() {
                // Dragging is allowed while scrolling is enabled or the profile is expanded. It also needs a
                // current musical by someone other than the logged-in user, resumeAllowed still
                // true, and a logged-in user.
                return (scrollEnabled || profileExpanded)
                        && pagerAdapter != null
                        && currentMusical != null
                        && !AppGlobals.isCurrentUser(currentMusical.getAuthId())
                        && resumeAllowed
                        && DaoFactory.getResourceDao().isLoggedIn();
            }
        });
    }

    public boolean isSelfProfile() {
        // True only for the "PROFILE" source when the current author is the user whose profile
        // opened this page; fromUserId defaults to 0.
        return "PROFILE".equals(fromPage) && currentMusical != null && fromUserId == currentMusical.getAuthId();
    }

    private void showProfile() {
        // Building the profile also locks the screen to portrait, after saving whether free
        // rotation was on.
        showUserProfile();
        lockPortrait();
    }

    private void onProfileShown() {
        // Enables reporting and marks the profile as visible to the user; onProfileHidden reverses
        // both.
        if (profileFragment != null) {
            profileFragment.enableReport();
            profileFragment.setUserVisible(true);
        }
    }

    private void onProfileHidden() {
        if (profileFragment != null) {
            profileFragment.disableReport();
            profileFragment.setUserVisible(false);
        }
    }

    private void collapseSideSheet() {
        // Restores the orientation saved by lockPortrait. Only when the profile had been expanded
        // does it re-add fullscreen, hide the profile and resume the adapter, then clear the flag.
        restoreOrientation();

        if (profileExpanded) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            onProfileHidden();
            if (pagerAdapter != null) {
                pagerAdapter.onResume();
            }
            profileExpanded = false;
        }
    }

    private void lockPortrait() {
        // SCREEN_ORIENTATION_USER counts as free rotation and any other request does not. Portrait
        // is then forced until restoreOrientation runs.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
            wasLandscape = true;
        } else {
            wasLandscape = false;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void restoreOrientation() {
        if (wasLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void onPageChanged(int position) {
        // Tracks the selected item; a profile built for another author, or for no item, is removed
        // so the sheet never shows the wrong user.
        currentMusical = getMusicalAt(position);
        if (profileFragment != null && (currentMusical == null || profileFragment.getUserId() != currentMusical.getAuthId())) {
            hideUserProfile();
        }
    }

    private void adjustTrackMargin(Musical musical) {
        // Long-content items lift the disc by setting its bottom margin to 16dp. This applies only
        // when its params are RelativeLayout params, and other items keep their margin.
        if (musical != null && musical.isLongContent() && mHomepageTrackDiv.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHomepageTrackDiv.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, ScreenUtils.dpToPx(16));
            mHomepageTrackDiv.setLayoutParams(params);
        }
    }

    private void showPrivateAccount() {
        // Cancels any pending comment opening, closes an open comment sheet, inflates the
        // private-account stub and hides the loader.
        playOnStart = false;
        closeCommentIfShown();
        ViewStub vstub = (ViewStub) findViewById(R.id.vstub_private_account);
        vstub.inflate();
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    private void trackProfileSlide() {
        // Logs a self or other-user profile slide depending on whether the author is the logged-in
        // user, plus a similar-feed slide event when this page came from that feed.
        if (currentMusical != null) {
            if (currentMusical.getAuthId().equals(DaoFactory.getResourceDao().getCurrentUser().getUserId())) {
                MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_SLIDE", (Object) "VIEW_SELF_PROFILE_SLIDE")
                        .send();
            } else {
                MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_SLIDE", (Object) "VIEW_OTHER_PROFILE_SLIDE")
                        .putData("user_id", currentMusical.getAuthId())
                        .putData("scm", currentMusical.getScm())
                        .send();
            }
            if (isFromSimilar) {
                MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_SLIDE", (Object) "SIMILAR_CHECK_PROFILE_SLIDE")
                        .putData("trigger_id", frontMusicalId)
                        .putData("musical_id", currentMusical.getMusicalId())
                        .putData("similar_scm", currentMusical.getScm())
                        .putData("user_id", currentMusical.getAuthId())
                        .send();
            }
        }
    }

    private void trackSimilarProfileClick() {
        // Sent only for similar-feed pages; it reads currentMusical, which the caller has already
        // checked is not null.
        if (isFromSimilar) {
            MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "SIMILAR_CHECK_PROFILE")
                    .putData("trigger_id", frontMusicalId)
                    .putData("musical_id", currentMusical.getMusicalId())
                    .putData("similar_scm", currentMusical.getScm())
                    .putData("user_id", currentMusical.getAuthId())
                    .send();
        }
    }
}
