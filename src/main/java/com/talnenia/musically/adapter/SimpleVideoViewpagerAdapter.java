/*
 * Runs a ViewPager of musical videos in which one shared MusVideoView player is moved into
 * whichever page becomes primary, while ad pages and pages without a musical get no playback.
 * setPrimaryItem and onItemChanged use the player's tag to spot a page switch; they then flush
 * stats for the old musical, bind the overlay labels and call playMusicalAt. playMusicalAt picks
 * proxy streaming, a local file or a downloaded file, and each path ends in prepareVideo. Player
 * callbacks, the WeakAdapterHandler polling messages and the similar-musical panel all read and
 * write shared fields such as currentMusical, currentIndex, playbackState and lastMusicalId. Ads,
 * orientation locking, story progress and the keep-screen-on flag all work off the same state.
 */
package com.talnenia.musically.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdView;
import com.torrobex.sdk.NativeAd;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.StreamingLoadingView;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.similar.view.SimilarMusicalView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.media.AdReporter;
import app.media.Interpolators;
import app.media.AnimationRunner;
import app.media.AppGlobals;
import app.media.BackgroundTask;
import app.media.RecyclingPagerAdapter;
import app.media.BusMessages;
import app.media.CategoryUtils;
import app.media.DaoFactory;
import app.media.DownloadRequest;
import app.media.DownloadResult;
import app.media.EventLogger;
import app.media.UmengEventTracker;
import app.media.FeedbackReason;
import app.media.FrescoImageHelper;
import app.media.EventBus;
import app.media.MusDialogs;
import app.media.MusicalFactory;
import app.media.MusicalHelper;
import app.media.MusicalPlayTracker;
import app.media.MusicalRatio;
import app.media.NativeAdView;
import app.media.NetworkQuality;
import app.media.ObjectUtils2;
import app.media.OrientationUtils;
import app.media.VideoCacheListener;
import app.media.ProxyCacheManager;
import app.media.ScreenUtils;
import app.media.StreamPlayStats;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.ThrowableCauses;
import app.media.VideoFileRequester;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimpleVideoViewpagerAdapter extends RecyclingPagerAdapter implements CEAdManager.AdViewHolder,
        MusicallyVideoView.MusicalStatusListener, VideoCacheListener {

    /**
     * 根据当前位置决定预加载哪些URL
     */
    private static final int[] preloadOffsets = {1, 2, -1, 3, 4, 5};
    /**
     * Static, so every adapter instance shares it. It maps a musical id to the last story play
     * position saved by savePosition, and setMusicalList copies those positions back into the
     * musicals.
     */
    public static Map<Long, Integer> progressCache = new LinkedHashMap<Long, Integer>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Integer> eldest) {
            // removeEldestEntry runs after each put, so the put that makes the size 51 drops the
            // entry inserted earliest. The map keeps insertion order, so re-putting an existing id
            // does not move it to the newest place.
            return size() > 50; // keep the 50 most recent entries
        }
    };
    /**
     * The single player shared by all pages. Its tag holds the page index it was last set up for,
     * and -1 means none. setPrimaryItem and onItemChanged compare this tag with currentIndex to
     * tell whether the primary page changed.
     */
    private MusVideoView videoView;
    /**
     * Passed to every MusicallyVideoView that createView builds, including views made before
     * setStartPosition is called.
     */
    public Integer startPosition = null;
    private boolean autoPlay = true;
    /**
     * Set to currentIndex by handler message 0 once playback on the shown page has really begun.
     * Single taps are ignored until it equals currentIndex.
     */
    private int lastTouchedPosition = -1;
    private MusicalPlayTracker statsTracker;
    private StreamPlayStats streamingTracker;
    /**
     * 0 makes isPlaying() true, pausePlayback sets 1 and stopPlayback sets 2. Only state 0 lets
     * onPrepared start the player and lets a finished download start playback.
     */
    private int playbackState = 0;
    private int currentIndex = 0;
    /**
     * Id of the musical whose source was last handed to prepareVideo. prepareVideo proceeds only
     * when it equals currentMusical's id. The download callbacks compare against it to tell
     * whether the current musical already has a source.
     */
    private Long lastMusicalId = null;
    private List<Musical> musicalList = new ArrayList<>();
    private Boolean showUserIcon = true;
    /**
     * onPrepared does its work only while this is true. Each play path sets it just before
     * prepareVideo, and onItemChanged clears it on a page switch.
     */
    private Boolean needsReload = false;
    /**
     * After each switch, currentVideoView and previousVideoView both point at the new page. The
     * previous reference is what the next switch cleans up.
     */
    private MusicallyVideoView currentVideoView;
    private Handler progressHandler;
    private MusicallyVideoView previousVideoView;
    private BaseFragmentActivity activity;
    private MusFragment fragment;
    private PauseStateListener pauseListener;
    private View controlsView;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView labelImage;
    private SimpleDraweeView categoryImage;
    private View categoryBackground;
    private CEAdManager adManager = null;
    private CEAdView adView;
    private ImageView adImageView;
    private View adOverlayView;
    private int itemViewType = 0;
    /**
     * Page index of the last ad view returned by adManager, -1 until one is returned. It is
     * compared with currentIndex to decide ad impressions and pauses.
     */
    private int adPosition = -1;
    /**
     * Taken from the player in onPrepared and reused later by restoreAspectRatio and
     * applyVideoSize; both do nothing while either value is 0.
     */
    private int videoWidth;
    private int videoHeight;
    private boolean useTrendingLabel;
    private OnPageChangeListenerForSimilar similarPageListener;
    private SimilarMusicalView similarView;
    private boolean similarEnabled;
    public boolean similarShowing;
    /**
     * Only the first bound page sets the requested orientation in onItemChanged. Later pages get
     * theirs from the page listener when scrolling goes idle.
     */
    private boolean firstBind = true;
    public Musical currentMusical;
    private long triggerMusicalId = -1L; // 触发similar的musicalId
    private int reference = 0;     // 触发similar的位置（来源scm）
    /**
     * Handles the ad "more" dialog built by unbindView. Tag 36 and tag 37 are the two items added
     * there, and o is the NativeAdView the dialog was opened for.
     */
    MusIosDialog.OnItemClickListener adMoreListener = new MusIosDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int position, int tag, Object o) {
            if (o == null) {
                return;
            }
            NativeAdView adView_ = (NativeAdView) o;
            switch (tag) {
                case 36:
                    if (fragment != null) {
                        fragment.createUserEvent("USER_SLIDE", "ADS_LEARN_MORE").putData("ads_id", adView.getAdId()).send();
                    }
                    NativeAd nativeAd = adView_.getNativeAd();
                    if (nativeAd != null) {
                        // Binds the native ad to adImageView and then clicks that view, so the
                        // ad's own click handling runs as if the user had tapped it.
                        nativeAd.bindView(adImageView);
                        adImageView.performClick();
                    }
                    break;
                case 37:
                    if (fragment != null) {
                        fragment.createUserEvent("USER_SLIDE", "ADS_SKIP_THIS_AD").putData("ads_id", adView.getAdId()).send();
                    }
                    // Opens a second dialog whose choices are handled by adReportListener.
                    showAdBlockReason(adView_);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean streamingEnabled;
    private boolean showSeekbar = true;
    private MusicallyVideoView.UnLoginListener unLoginListener = null;
    /**
     * For stories, starting a seek hides the loading spinner and sends message 1, which restarts
     * the story progress ticks that a pause had stopped.
     */
    private MusicallyVideoView.SeekChangeListener seekChangeListener = new MusicallyVideoView.SeekChangeListener() {
        @Override
        public void onSeekStart() {
            hideStoryProgress();
            if (currentMusical != null && currentMusical.isStory()) {
                progressHandler.sendEmptyMessage(1);
            }
        }
    };
    private StreamingLoadingView loadingView;
    /**
     * True while the current musical plays through the proxy cache. It is cleared on the first
     * completion or when the resolved URI is a local file. It gates the streaming loader and the
     * streaming buffer stats.
     */
    private boolean isCacheStreaming;
    /**
     * Source URI currently registered with ProxyCacheManager. playWithProxy unregisters it before
     * registering a new one, and release unregisters it too.
     */
    private Uri pendingUri;
    private boolean preloadEnabled = true;
    /**
     * Set when the user drags the pager, passed into the stop stats, and reset to false by
     * reportPause.
     */
    private boolean pausedByUser;
    private String sourceTag = "";
    private OrientationEventListener orientationListener;
    /**
     * Set when adjustAspectRatio picks mode 6 for a non-question video. Later steps use it to
     * refresh or reset the page's first frame when leaving or revealing the video.
     */
    private boolean shouldRestoreAspect;
    /**
     * Static, so the constructor's change to 10 ms for streaming applies to every adapter instance
     * afterwards. It sets the interval of both handler polling loops.
     */
    private static int delayMillis = 100;
    /**
     * Handles the ad-block reason dialog from showAdBlockReason. Tags 38 to 40 map to feedback
     * reasons, and any other tag keeps NOT_RELEVANT.
     */
    MusIosDialog.OnItemClickListener adReportListener = new MusIosDialog.OnItemClickListener() {

        @Override
        public void onItemClick(int position, int tag, Object o) {
            if (o == null) {
                return;
            }
            NativeAdView adView_ = (NativeAdView) o;
            int reason = FeedbackReason.NOT_RELEVANT;
            switch (tag) {
                case 38:
                    reason = FeedbackReason.NOT_RELEVANT;
                    if (fragment != null) {
                        fragment.createUserEvent("USER_SLIDE", "ADS_ITS_NOT_RELEVENT")
                                .putData("ads_id", adView.getAdId()).send();
                    }
                    break;
                case 39:
                    reason = FeedbackReason.SEEN;

                    if (fragment != null) {
                        fragment.createUserEvent("USER_SLIDE", "ADS_I_HAVE_SEEN_THIS")
                                .putData("ads_id", adView.getAdId()).send();
                    }
                    break;
                case 40:
                    reason = FeedbackReason.INAPPROPRIATE;
                    if (fragment != null) {
                        fragment.createUserEvent("USER_SLIDE", "ADS_ITS_INAPPROPRIATE")
                                .putData("ads_id", adView.getAdId()).send();
                    }
                    break;
                default:
                    break;
            }
            // Whatever reason was picked, the ad view goes back to adManager and the feedback is
            // reported with that reason.
            if (adManager != null && adView_ != null) {
                adManager.recycleAdView((View) adView_);
            }
            if (adView_ != null) {
                AdReporter.reportFeedback(adView_.getContext(), adView_.getNativeAd(), reason, null);
            }
        }
    };

    public void setUnLoginListener(MusicallyVideoView.UnLoginListener unLoginListener) {
        this.unLoginListener = unLoginListener;
    }

    /**
     * A null callback is ignored, so the existing callback stays in place.
     */
    public void setPlaybackCallback(PlaybackCallback callback) {
        if (callback != null) this.playbackCallback = callback;
    }

    /**
     * Falls back to the fragment's activity, so a fragment must be given whenever activity is
     * null. That is the case for every adapter built through the three-argument ad constructor.
     */
    private Activity getHostActivity() {
        if (activity != null) {
            return activity;
        } else {
            return fragment.getActivity();
        }
    }

    public SimpleVideoViewpagerAdapter(MusVideoView videoView, MusFragment fragment, BaseFragmentActivity activity) {
        this.videoView = videoView;
        // Everything below, including storing fragment and activity, happens only when a player is
        // given. With null, the trackers, progressHandler and orientationListener all stay null.
        if (this.videoView != null) {
            // -1 never equals a valid page index, so the first setPrimaryItem always reaches
            // onItemChanged.
            this.videoView.setTag(-1);
            this.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    trackEventWithTag("simpleVideoAdapter_Video_Error", "error : what: " + what + " extra: " + extra);
                    // currentMusical can still be null when the error fires; the exception that
                    // would raise while building the event is caught here. Returning true tells
                    // the player the error was handled.
                    try {
                        new SSystemEvent("SYS_MONITOR", "MEDIA_ON_ERROR_MONITOR")
                                .putData("error_type", what)
                                .putData("error_code", extra)
                                .putData("musical_id", currentMusical.getMusicalId())
                                .putData("scm", currentMusical.getScm()).send();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            this.videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    // This branch is tested first, so while cache streaming the rendering-start
                    // event ends the loading stats and hides the loader. In that case it never
                    // reaches statsTracker.setPlaying below.
                    if (isCacheStreaming && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        streamingTracker.stopLoading();
                        hideLoading();
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (isCacheStreaming) {
                            streamingTracker.incrementBufferCount();
                            // Buffering is always counted while cache streaming, but the loader is
                            // shown only once streamingTracker reports a load time above zero.
                            if (streamingTracker.getLoadTime() > 0) {
                                showLoading();
                            }
                        }
                        // Without streaming, buffering in the middle of playback shows the story
                        // loader on story pages.
                        if (!streamingEnabled && videoView.isPlaying()) {
                            showStoryView();
                        }
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (isCacheStreaming) {
                            streamingTracker.endBuffering();
                            if (streamingTracker.getLoadTime() > 0) {
                                hideLoading();
                            }
                        }
                        hideStoryProgress();
                    } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (statsTracker != null) {
                            statsTracker.setPlaying(true);
                        }
                    } else if (what == 10007) {
                        if (playbackCallback != null) playbackCallback.onRecover();
                    }
                    // Returning false leaves the player's own info handling in place.
                    return false;
                }
            });

            statsTracker = new MusicalPlayTracker();
            progressHandler = new WeakAdapterHandler(this);
            this.fragment = fragment;
            this.activity = activity;
            similarEnabled = MusicalHelper.isSimilarMusicalEnabled();
            streamingEnabled = MusicalHelper.isStreamingVideoPlayEnabled();
            if (streamingEnabled) {
                delayMillis = 10;
                streamingTracker = new StreamPlayStats();
            }
            // Watches the physical device angle to give orientation control back to the system
            // after the user forced portrait or landscape.
            orientationListener = new OrientationEventListener(getHostActivity().getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // 1: upright, 4: 90°, 2: 180°, 3: 270°, 0: in between
                    int rotation = 0;
                    // Example: 355 or 5 degrees gives 1, 90 gives 4, 180 gives 2, 270 gives 3, and
                    // 45 stays 0, which matches no case below.
                    if (orientation > 350 || (orientation >= 0 && orientation < 10)) {    //0.
                        rotation = 1;
                    } else if (orientation > 80 && orientation < 100) { //90.
                        rotation = 4;
                    } else if (orientation > 170 && orientation < 190) { //180.
                        rotation = 2;
                    } else if (orientation > 260 && orientation < 280) { //270.
                        rotation = 3;
                    }

                    if (MusicalRatio.isRatioAcceptable(currentMusical)) {
                        Activity hostActivity = getHostActivity();
                        if (hostActivity != null) {
                            // Acts only when the physical angle agrees with the current
                            // configuration, either upright in portrait or turned sideways in
                            // landscape.
                            if ((rotation == 1
                                    && hostActivity.getResources().getConfiguration().orientation
                                    == Configuration.ORIENTATION_PORTRAIT)
                                    || ((rotation == 4
                                    || rotation == 3)
                                    && hostActivity.getResources().getConfiguration().orientation
                                    == Configuration.ORIENTATION_LANDSCAPE)) {
                                // Orientation is handed back to the user only when
                                // OrientationUtils reports 1. The listener is disabled after any
                                // match either way.
                                if (OrientationUtils.getAutoRotationSetting(hostActivity) == 1) {
                                    hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                }
                                orientationListener.disable();
                            }
                        }
                    }
                }
            };
            // Starts disabled; resumeOrientationListener enables it later.
            orientationListener.disable();
        }
    }

    /**
     * Handles messages 2 and 3, which prepareVideo sends: 2 sets the keep-screen-on flag and 3
     * reports the current musical as shown. Being an inner Handler built with the default
     * constructor, it uses the looper of the thread that constructs the adapter.
     */
    @SuppressLint("HandlerLeak")
    class AdapterHandler extends Handler {
        private AdapterHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    keepScreenOn();
                    break;
                case 3:
                    statsTracker.reportShownOnScreen(currentMusical);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Field initialisers run before the constructor body, so this handler exists even when the
     * constructor skips its player setup.
     */
    private Handler uiHandler = new AdapterHandler();

    /**
     * Keeps the similar panel in step with paging. isDragging really means a page was selected
     * since the last idle state.
     */
    public class OnPageChangeListenerForSimilar implements ViewPager.OnPageChangeListener {
        boolean isDragging = false;

        /**
         * 翻页时触发
         */
        @Override
        public void onPageSelected(int position) {
            isDragging = true;

            if (!similarEnabled) {
                return;
            }
            if (similarShowing) {
                similarShowing = false;
            }
            // Hides the similar panel immediately and clears its state, without animation,
            // whenever a new page is selected.
            toggleSimilar(true, false);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (!similarEnabled) {
                    return;
                }
                if (similarShowing) {
                    // Starting a drag fades the panel out but leaves similarShowing true, so an
                    // idle state with no page change can show the panel again.
                    toggleSimilar(false, true);
                }
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                // After settling on a new page, a musical whose ratio is not acceptable locks
                // portrait and stops the orientation listener; otherwise orientation follows the
                // user.
                if (isDragging) {
                    if (!MusicalRatio.isRatioAcceptable(currentMusical)) {
                        orientationListener.disable();
                        getHostActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        getHostActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }

                // onPageSelected has already cleared similarShowing when a page changed, so this
                // only brings back the panel after a drag that returned to the same page.
                if (similarEnabled && similarShowing) {
                    if (!isDragging) {
                        similarShowing = true;
                    }
                    if (similarShowing) {
                        showSimilarView();
                    }
                }
                isDragging = false;
            }
        }
    }

    /**
     * Disables the listener now and re-enables it 500 ms later through the current page view. With
     * no current page view it stays disabled.
     */
    public void resumeOrientationListener() {

        if (orientationListener != null) orientationListener.disable();
        if (currentVideoView != null) {
            currentVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (orientationListener != null) orientationListener.enable();
                }
            }, 500);
        }
    }

    public void setShowSeekbar(boolean enable) {
        showSeekbar = enable;
    }

    /**
     * Only story musicals on the current page show the story loader.
     */
    private void showStoryView() {
        if (currentVideoView != null && currentMusical != null && currentMusical.isStory()) {
            currentVideoView.getStoryView().setVisibility(View.VISIBLE);
            currentVideoView.getStoryView().showLoading(true);
        }
    }

    public void hideStoryProgress() {
        if (currentVideoView != null) currentVideoView.getStoryView().showLoading(false);
    }

    /**
     * Passes a null activity, so getHostActivity relies on the fragment. adManager is set only
     * after the delegated constructor has finished.
     */
    public SimpleVideoViewpagerAdapter(MusVideoView videoView, CEAdManager adManager, MusFragment fragment) {
        this(videoView, fragment, null);
        this.adManager = adManager;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. Any
     * story position saved in progressCache for a musical id is restored onto that musical.
     */
    public void setMusicalList(List<Musical> musicalList) {
        this.musicalList.clear();
        this.musicalList.addAll(musicalList);

        for (Musical musical : this.musicalList) {
            Integer position = progressCache.get(musical.getId());
            if (position != null) {
                musical.setLastPlayTime(position);
            }
        }
    }

    public List<Musical> getMusicalList() {
        return musicalList;
    }

    public int getPlaybackState() {
        return this.playbackState;
    }

    public void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
    }

    public void setUseTrendingLabel(boolean useTrendingLabel) {
        this.useTrendingLabel = useTrendingLabel;
    }

    public void setLabelViews(View controls, SimpleDraweeView coverImage, SimpleDraweeView categoryLabel,
                              SimpleDraweeView categoryImage, View categoryImageBackground) {
        this.controlsView = controls;
        this.coverImage = coverImage;
        this.labelImage = categoryLabel;
        this.categoryImage = categoryImage;
        this.categoryBackground = categoryImageBackground;
    }

    public void setAdViews(ImageView imageView, View overlay) {
        this.adImageView = imageView;
        this.adOverlayView = overlay;
    }

    public int getMusicalCount() {
        return this.musicalList.size();
    }

    public void setShowUserIcon(Boolean showUserIcon) {
        this.showUserIcon = showUserIcon;
    }

    public void setAutoPlay(Boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    /**
     * Builds a page. An ad from adManager takes priority; otherwise a MusicallyVideoView is reused
     * or created and bound to the musical at this position.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup container) {
        if (adManager != null) {
            View returnView = adManager.getAdView(position);
            // Called whether or not an ad view was returned for this position.
            adManager.resetAdState();
            if (returnView != null) {
                adView = (CEAdView) returnView;
                adPosition = position;
                if (fragment != null) {
                    fragment.createUserEvent("USER_SLIDE", "ADS_ON_SCREEN")
                            .putData("ads_id", adView.getAdId()).send();
                }
                return returnView;
            }
        }

        MusicallyVideoView musicallyVideoView = null;
        View itemView = null;

        // Only MusicallyVideoView instances are reused, so a recycled ad view is never turned into
        // a video page.
        if (convertView == null || !(convertView instanceof MusicallyVideoView)) {
            musicallyVideoView = new MusicallyVideoView((Activity) container.getContext(), autoPlay, startPosition, videoView, sourceTag);
            musicallyVideoView.setUnLoginListener(unLoginListener);
            itemView = musicallyVideoView;
        } else {
            musicallyVideoView = (MusicallyVideoView) convertView;
            itemView = musicallyVideoView;
        }

        Musical musical = null;
        if (position < musicalList.size() && position >= 0) {
            musical = musicalList.get(position);
        }

        // When the position has no musical, a fresh empty view is returned instead of the one
        // prepared above.
        if (musical == null) {
            musicallyVideoView = new MusicallyVideoView((Activity) container.getContext());
            itemView = musicallyVideoView;
            musicallyVideoView.bindMusical((Musical) null, false);
        } else {
            musicallyVideoView.setUseTrendingLabel(useTrendingLabel);
            musicallyVideoView.hideSimilar();
            musicallyVideoView.setOnMusicalStatusListener(this);
            musicallyVideoView.setUserIconIsShow(showUserIcon);
            musicallyVideoView.bindMusical(musical, false);
            musicallyVideoView.setTriggerMusicalId(triggerMusicalId);
            final MusicallyVideoView finalMusicallyVideoView = musicallyVideoView;
            musicallyVideoView.setOnDoubleClickListener(new MusicallyVideoView.DoubleClickListener() {

                @Override
                public void onSingleClick(MusicallyVideoView v) {

                    // Taps are ignored until handler message 0 has marked the current page as
                    // started. Both sides of the single bar are always evaluated.
                    boolean lastPositionChanged = lastTouchedPosition == -1
                            | lastTouchedPosition != currentIndex;
                    if (lastPositionChanged || videoView == null) {
                        return;
                    }
                    // A tap while the similar panel is shown only closes the panel.
                    if (similarShowing) {
                        hideSimilar(currentMusical);
                        return;
                    }
                    finalMusicallyVideoView.hideKeyboard();
                    // Toggles play and pause. For stories, pausing stops the progress ticks and
                    // syncs the bar, and resuming restarts them.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        if (currentMusical != null
                                && currentMusical.isStory()) {
                            progressHandler.removeMessages(1);
                            // 同步进度条
                            finalMusicallyVideoView.syncStoryProgress();
                            finalMusicallyVideoView.setOnSeekChangeListener(
                                    seekChangeListener);
                        }
                        reportPauseClick();
                    } else {
                        if (currentMusical != null
                                && currentMusical.isStory()) {
                            progressHandler.sendEmptyMessage(1);
                        }
                        videoView.start();
                        finalMusicallyVideoView.resetStory();
                    }
                    trackEvent("simpleVideoAdapter_Video_PauseResume");
                }

                @Override
                public void onDoubleClick(MusicallyVideoView v) {
                    // A double tap asks for login only when the user is logged out, login is
                    // required and a listener is set; otherwise it plays the heart animation.
                    if (!DaoFactory.getResourceDao().isLoggedIn() && MusicalHelper.isLoginRequired() && unLoginListener != null) {
                        unLoginListener.onUnLogin();
                    } else {
                        v.playHeartAnimation();
                    }
                }
            });
            musicallyVideoView.getSimilarBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The similar button does nothing for logged-out users.
                    if (DaoFactory.getResourceDao().isLoggedIn()) {
                        showSimilar(currentMusical);
                        reportSimilarClick();
                    }
                }
            });
        }

        return itemView;
    }

    public void reportSimilarClick() {
        if (currentMusical != null) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_SIMILAR_ICON")
                    .putData("musical_id", currentMusical.getMusicalId())
                    .putData("reference", reference)
                    .putData("scm", currentMusical.getScm()).send();
        }
    }

    public void reportPauseClick() {
        if (currentMusical != null) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_PAUSE")
                    .putData("musical_id", currentMusical.getMusicalId()).send();
        }
    }

    @Override
    public int getCount() {
        return musicalList.size();
    }

    /**
     * Tag -1 makes the next setPrimaryItem see a mismatch with currentIndex, so onItemChanged
     * rebinds the page after the musical changes.
     */
    @Override
    public void onMusicalUpdated(Musical updateMusical) {
        if (videoView != null) {
            videoView.pause();
            videoView.setTag(-1);
        }
        EventBus.getInstance().post(new BusMessages.ActionResultEvent(updateMusical.getId(), 0));
    }

    @Override
    public void onStatusChanged(boolean isLiked) {
        if (pauseListener != null) {
            pauseListener.onPauseStateChanged(isLiked);
        }
    }

    public void setPreloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
    }

    /**
     * ViewPager calls this again and again for the same page. The tag check limits onItemChanged
     * to real changes, and positions at or past getCount are ignored.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        if (position < getCount()) {
            super.setPrimaryItem(container, position, object);
        } else {
            return;
        }

        if (videoView != null && ((int) videoView.getTag()) != currentIndex) {
            onItemChanged(position, object);
        }
    }

    @Override
    public void onItemChanged(int currentPosition, Object object) {
        super.onItemChanged(currentPosition, object);

        // A refresh deferred by onPageSettled is applied at the next change.
        if (pendingRefresh) {
            notifyDataSetChanged();
            pendingRefresh = false;
        }

        // Nothing to do when the player is already set up for the current index and this position
        // is that index.
        if (videoView == null || ((int) videoView.getTag() == currentIndex && currentPosition == currentIndex)) {
            return;
        }

        // For an ad or any other non-video page the player is stopped and tagged with the
        // position, so this page is not handled again.
        if (!(object instanceof MusicallyVideoView)) {
            try {
                videoView.releasePlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoView.setVideoURI(null);
            videoView.setTag(currentPosition);
            currentIndex = currentPosition;
            return;
        }
        MusicallyVideoView musicallyVideoView = (MusicallyVideoView) object;

        if (musicalList.get(currentPosition) != null && !videoView.getTag().equals(currentPosition)) {
            // 清除前一个VideoView中的videoView引用
            if (previousVideoView != null) {
                // Restores the first frame of the outgoing page if its video had used the mode-6
                // aspect.
                if (shouldRestoreAspect) {
                    shouldRestoreAspect = false;
                    previousVideoView.refreshFirstFrame();
                }

                previousVideoView.hideMarquee();
                previousVideoView.refreshEmptyButton();
                previousVideoView.syncStoryProgress();
                previousVideoView.getStoryView().setProgress(0);
                previousVideoView.getStoryView().clear();
                if (!similarEnabled ||
                        !currentMusical.isLiked()) {
                    previousVideoView.hideSimilarIfNotFollowing();
                }
                if (previousVideoView.getLiveView() != null) {
                    previousVideoView.getLiveView().leaveLive();
                }
                previousVideoView.setOnLikeStatusChangeListener(null);
            }

            if (streamingEnabled && loadingView != null) loadingView.stop();

            // 切换后需要隐藏similar
            if (similarShowing) {
                toggleSimilar(true, false);
                similarShowing = false;
            }

            // The outgoing musical's stats are flushed before currentMusical changes. reportStart
            // stops the tracker at the player's position, and reportPause saves story progress and
            // clears pausedByUser.
            reportStart();
            reportPause();

            currentMusical = getMusicalAt(currentPosition);
            needsReload = false;
            currentIndex = currentPosition;
            currentVideoView = musicallyVideoView;
            previousVideoView = musicallyVideoView;

            // The player is cleared and tagged with the new position before release, so the early
            // return above matches on later calls for this page.
            videoView.setVideoURI(null);
            videoView.setTag(currentPosition);

            currentVideoView.showMarquee();

            try {
                videoView.releasePlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoView.hideVideo();
            bindMusical(currentMusical);

            // With preloading off, the page is bound but not started here. onResume and onShow
            // call playMusicalAt later.
            if (preloadEnabled) {
                playMusicalAt(currentPosition);
            }
            if (autoPlay && currentPosition < musicalList.size()) {
                MusicallyApplication.getInstance().setSecondaryTime(musicalList.get(currentPosition).getId());
            }

            // The landscape and portrait buttons force an orientation and disable the automatic
            // listener until resumeOrientationListener turns it on again.
            currentVideoView.setOnLandscapeBtnClickListener(new MusicallyVideoView.LandscapeButtonListener() {
                @Override
                public void onLandscapeClick() {
                    orientationListener.disable();
                    getHostActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (currentMusical != null) {
                        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                                "CLICK_VIDEO_ROTATE")
                                .putData("musical_id", currentMusical.getMusicalId())
                                .putData("status", 1).send();
                    }
                }

                @Override
                public void onPortraitClick() {
                    orientationListener.disable();
                    getHostActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (currentMusical != null) {
                        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                                "CLICK_VIDEO_ROTATE")
                                .putData("musical_id", currentMusical.getMusicalId())
                                .putData("status", 0).send();
                    }
                }
            });
            // The like listener is attached only if a playback callback exists at switch time. The
            // previous page's listener was cleared above.
            if (playbackCallback != null) {
                currentVideoView.setOnLikeStatusChangeListener(new MusicallyVideoView.LikeStatusListener() {
                    @Override
                    public void onLikeChanged(boolean isLike) {
                        if (playbackCallback != null) playbackCallback.onLikeChanged();
                    }
                });
            }
            // The first bound page decides the initial orientation, using the same rule as the
            // page listener's idle state.
            if (firstBind) {
                if (!MusicalRatio.isRatioAcceptable(currentMusical)) {
                    orientationListener.disable();
                    getHostActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getHostActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                firstBind = false;
            }
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_SLIDE", (Object) "SLIDE_MUSICAL")
                    .putData("musical_id", currentMusical.getMusicalId())
                    .putData("scm", currentMusical.getScm())
                    .send();
        }
    }

    /**
     * Chooses which overlay decorates the controls for a musical. The checks run in order and the
     * first match wins, so a question musical that also has a category shows the question label. A
     * null musical changes nothing.
     */
    public void bindMusical(Musical musical) {

        if (musical != null) {

            if (adImageView != null) {
                adImageView.setVisibility(View.GONE);
                adOverlayView.setVisibility(View.VISIBLE);
            }

            // The views from setLabelViews must be set before any musical is bound.
            controlsView.setEnabled(true);

            // Photo stories and slide shows only hide the controls; every other label view keeps
            // whatever visibility it had.
            if (musical.isPhotoStory() || musical.isSlideShow()) {
                controlsView.setVisibility(View.INVISIBLE);
            } else if (musical.isQuestion()) {
                coverImage.setVisibility(View.GONE);
                categoryBackground.setVisibility(View.GONE);
                categoryImage.setVisibility(View.GONE);
                labelImage.setBackgroundResource(R.drawable.askme);
                labelImage.setVisibility(View.VISIBLE);
                controlsView.setVisibility(View.VISIBLE);
            } else if (musical.isShow()) {
                coverImage.setVisibility(View.GONE);
                labelImage.setBackgroundResource(R.drawable.show);
                categoryBackground.setVisibility(View.GONE);
                categoryImage.setVisibility(View.GONE);
                labelImage.setVisibility(View.VISIBLE);
                controlsView.setVisibility(View.VISIBLE);
            } else if (musical.getTrackId() != null && MusicalFactory.isOriginalSoundType(musical) &&
                    StringUtils2.isEmpty(musical.getSongTitle())) {
                labelImage.setVisibility(View.GONE);
                categoryBackground.setVisibility(View.GONE);
                categoryImage.setVisibility(View.GONE);
                FrescoImageHelper.loadResourceId(R.drawable.bg_trackblack, coverImage);
                coverImage.setVisibility(View.VISIBLE);
                controlsView.setVisibility(View.VISIBLE);
            } else if (musical.hasCategory()) {
                Category category = DaoFactory.getShaderDao().findById(musical.getCategoryId());
                if (category != null && !CategoryUtils.isComedyOrOthers(category)) {
                    FrescoImageHelper.loadCircleImageKeepHierarchy(category.getMusicallyIcon(), categoryImage);
                    categoryImage.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);
                    labelImage.setVisibility(View.GONE);
                    controlsView.setVisibility(View.VISIBLE);
                    categoryBackground.setVisibility(View.VISIBLE);
                    // The category colour is prefixed with '#'. An unparsable value makes
                    // parseColor throw IllegalArgumentException, which is caught so the icon still
                    // shows. The background must be a GradientDrawable for the cast.
                    try {
                        ((GradientDrawable) categoryBackground.getBackground()).setColor(Color.parseColor("#" + category.getColor()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadCoverImage(musical);
                }
            } else {
                loadCoverImage(musical);
            }
        }
    }

    /**
     * Uses the album cover, or the bg_trackblack resource URI when the cover URL is empty, and
     * shows only the cover among the label views.
     */
    private void loadCoverImage(Musical musical) {
        String coverImageUrl = musical.getAlbumCoverUrl();
        coverImageUrl = StringUtils3.isEmpty(coverImageUrl) ?
                FrescoImageHelper.getResourceUri(R.drawable.bg_trackblack,
                        getHostActivity().getApplicationContext()).toString() : coverImageUrl;
        FrescoImageHelper.loadCircleImageSized(coverImageUrl, coverImage, coverImage.getLayoutParams());
        coverImage.setVisibility(View.VISIBLE);
        labelImage.setVisibility(View.GONE);
        categoryBackground.setVisibility(View.GONE);
        categoryImage.setVisibility(View.GONE);
        controlsView.setVisibility(View.VISIBLE);
    }

    /**
     * Changing the index without touching the player tag makes the next setPrimaryItem reach
     * onItemChanged. An ad sitting at this index that has not been impressed yet reports that it
     * showed up.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (adView != null && adPosition == currentIndex && !adView.isImpressed()) {
            MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_RESPONSE",
                    "ADS_SHOW_UP").putData("ads_id", adView.getAdId()).send();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Starts loading the musical at a position into the shared player on the current page.
     */
    public void playMusicalAt(final int position) {
        hideLoading();

        // An out-of-range position logs an error event with a stack trace and stops here.
        if (position >= musicalList.size() || position < 0) {
            reportPositionError(position);
            return;
        }
        if (musicalList == null || videoView == null) {
            return;
        }

        final Musical musical = musicalList.get(position);

        if (musical == null) {
            return;
        }

        // Fills currentMusical only when none is set yet; it never replaces an existing one.
        if (currentMusical == null) {
            currentMusical = musical;
        }

        if (videoView != null) {
            UmengEventTracker.getInstance().onVideoChange(videoView.getContext());
            trackEvent("simpleVideoAdapter_Video_Change");
        }

        if (currentVideoView != null) {
            currentVideoView.getStoryView().clear();
            // Moves the shared player into the current page's view.
            currentVideoView.attachVideoView(videoView);
        }

        // With an activity, startPlayback is queued through BackgroundTask and posted back onto
        // the UI thread, so it runs later. With only a fragment it runs at once.
        if (activity != null) {
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPlayback(musical, position);
                        }
                    });
                }
            });
        } else {
            startPlayback(musical, position);
        }
    }

    /**
     * Streaming sends every musical through the proxy. Otherwise types 8, 13 and 14 play from
     * local files and the rest go through downloads.
     */
    private void startPlayback(Musical musical, int pos) {
        if (streamingEnabled) {
            isCacheStreaming = true;
            playWithProxy(musical, pos);
        } else {
            switch (musical.getMusicalType()) {
                case 8:
                case 13:
                case 14:
                    playLocal(musical);
                    break;
                default:
                    playFromNetwork(musical, pos);
                    break;
            }
        }
    }

    /**
     * Plays an already cached file at once; otherwise it relies on the download started below to
     * call prepareVideo on completion.
     */
    private void playFromNetwork(Musical musical, int position) {
        Uri downloadPath = NetworkQuality.getLocalUri(musical);
        if (downloadPath != null) {
            needsReload = true;
            lastMusicalId = musical.getMusicalId();
            prepareVideo(downloadPath);
        }

        // 若已缓存则preload下一个
        if (downloadPath != null) {
            // A null current musical means only the neighbours are queued when the current one is
            // already cached.
            musical = null;
        }
        // 提前缓存前后视频
        int above = position - 1;

        // At position 0, getMusicalAt(-1) returns null, so only the next musical can be preloaded.
        try {
            preloadMusicals(musical, getMusicalAt(above), getMusicalAt(position + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local-only musicals resolve through resolveLocalMovieUri and others through resolveMovieUri.
     * If neither gives a URI, the movie URL is parsed when it is not empty.
     */
    private void playLocal(Musical musical) {
        Uri fileUri;
        if (musical.isLocalOnly()) {
            fileUri = Musical.resolveLocalMovieUri(musical);
        } else {
            fileUri = Musical.resolveMovieUri(musical);
        }
        if (fileUri == null && !StringUtils2.isEmpty(musical.getMovieUrl())) {
            fileUri = Uri.parse(musical.getMovieUrl());
        }

        if (fileUri != null) {
            needsReload = true;
            lastMusicalId = musical.getMusicalId();
            prepareVideo(fileUri);
        }
    }

    /**
     * Returns null for any position outside the list, for example -1 or size().
     */
    public Musical getMusicalAt(int position) {
        if (musicalList == null || musicalList.size() <= position || position < 0) {
            return null;
        } else {
            return musicalList.get(position);
        }
    }

    /**
     * 预加载前、当前、后3个Musical
     */
    private void preloadMusicals(Musical current, Musical previous, Musical next) {

        // Neighbours that already have a local copy are not downloaded again.
        if (previous != null && NetworkQuality.getLocalUri(previous) != null) {
            previous = null;
        }
        if (next != null && NetworkQuality.getLocalUri(next) != null) {
            next = null;
        }
        // Each request's tag is its Musical; the callbacks below cast it back to match the request
        // against currentMusical.
        VideoFileRequester.enqueueAll(current, previous, next, new DownloadRequest.Listener() {

            @Override
            public void onStart(DownloadRequest downloadRequest) {

                // The loading bar shows only for the current musical, and only while it has no
                // source yet, because lastMusicalId differs.
                if (currentMusical != null && ObjectUtils2.areEqual(((Musical) downloadRequest.getTag()).getMusicalId(), currentMusical.getMusicalId())
                        && !ObjectUtils2.areEqual(lastMusicalId, currentMusical.getMusicalId())) {
                    if (currentVideoView != null) {
                        currentVideoView.setVisibility(View.VISIBLE);
                        currentVideoView.showLoadingView();
                        currentVideoView.setLoadingProgress(0);
                    }
                }
            }

            @Override
            public void onProgress(DownloadRequest downloadRequest, long totalSize, long currentSize) {

                if (currentMusical != null && ObjectUtils2.areEqual(((Musical) downloadRequest.getTag()).getMusicalId(), currentMusical.getMusicalId())
                        && !ObjectUtils2.areEqual(lastMusicalId, currentMusical.getMusicalId())) {
                    if (currentVideoView != null) {
                        currentVideoView.showLoadingView();
                        currentVideoView.setLoadingProgress(calculateProgress(currentSize, totalSize));
                    }
                }
            }

            @Override
            public void onComplete(DownloadResult downloadResult) {
                // Only kind 2 results are handled. Every such result updates the network quality
                // from its size and duration, whether or not it is the current musical.
                switch (downloadResult.request.getKind()) {
                    case 2:
                        NetworkQuality.getInstance();
                        NetworkQuality.updateQualityFromRatio(downloadResult.size, downloadResult.duration);
                        if (currentMusical != null && ObjectUtils2.areEqual(((Musical) downloadResult.request.getTag()).getMusicalId(), currentMusical.getMusicalId())) {
                            if (downloadResult.file != null) {
                                // The first completed file for the current musical is recorded. It
                                // is prepared only while the state is playing; otherwise
                                // lastMusicalId is still set, so the progress callbacks stop
                                // updating the loader.
                                if (!ObjectUtils2.areEqual(lastMusicalId, currentMusical.getMusicalId())) {
                                    lastMusicalId = currentMusical.getMusicalId();
                                    needsReload = true;
                                    if (isPlaying()) {
                                        prepareVideo(Uri.fromFile(downloadResult.file));
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Example: 512 of 2048 bytes gives round(25.0) = 25. With totalSize 0 the double division
     * gives Infinity, or NaN for 0/0, which Math.round and the int cast turn into -1 or 0.
     */
    public int calculateProgress(long currentSize, long totalSize) {
        return (int) Math.round(currentSize * 100.0 / totalSize);
    }

    public void setStartPosition(Integer startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Callers must set lastMusicalId to currentMusical's id first, or this returns without doing
     * anything. Each call replaces the prepared and completion listeners.
     */
    private void prepareVideo(Uri fileUri) {

        // 检查当前播放的musicalId和下载完成的musicalId是否一致
        if (currentMusical == null || !ObjectUtils2.areEqual(lastMusicalId, currentMusical.getMusicalId())
                || videoView == null) {
            return;
        }

        // The old player is released before the new URI is set.
        videoView.releasePlayer();
        if (streamingTracker != null && isCacheStreaming) {
            streamingTracker.reset();
        }

        if (fileUri != null) {
            videoView.setVideoURI(fileUri);
            // Streaming mode is turned off for type 7 musicals and whenever streaming is disabled.
            if (streamingEnabled && currentMusical.getMusicalType() != 7) {
                videoView.setStreaming(true);
            } else {
                videoView.setStreaming(false);
            }
        }

        if (currentMusical != null) {
            currentMusical.setCurrentPlayPosition(getCurrentIndex());
        }

        // 2 sets the keep-screen-on flag and 3 reports the musical as shown, both handled by
        // AdapterHandler.
        uiHandler.sendEmptyMessage(2);
        uiHandler.sendEmptyMessage(3);

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Late prepared callbacks are ignored once onItemChanged has cleared needsReload.
                if (needsReload && videoView != null && mp != null) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    // && binds tighter than ||. The settings below apply when the player still
                    // belongs to the current index while the feeds tab (0) is the current main tab,
                    // or whenever autoPlay is off.
                    if (videoView.getTag().equals(currentIndex)
                            && MusicallyApplication.getInstance().getBadgeCount() == 0
                            || !autoPlay) {
                        // With no current musical, or for a follow-show musical, the volume is set
                        // to 0.
                        if (currentMusical == null || currentMusical.isFollowShowMusical()) {
                            setPlayerVolume(mp, 0f);
                        }
                        // Looping stays off because the completion listener restarts playback
                        // itself and counts loops.
                        mp.setLooping(false);
                        if (currentMusical != null && currentMusical.isStory()) {
                            // A story resumes at its saved position only when that position is
                            // above 0 and no later than the duration. Example: 5000 of 15000 ms
                            // seeks to 5000, while 0 or 20000 keeps the start.
                            int progress = currentMusical.getLastPlayTime();
                            if (progress <= mp.getDuration() && progress > 0) {
                                mp.seekTo(progress);
                            }
                        }
                        // The player starts only in state 0; when paused or stopped it stays
                        // prepared.
                        if (isPlaying()) {
                            mp.start();
                        }
                        if (isCacheStreaming && streamingTracker != null) {
                            streamingTracker.setVideoDuration(videoView.getDuration());
                        }
                        // Message 0 polls until playback visibly starts. For stories, message 1
                        // then ticks the progress bar every delayMillis, and any earlier chain is
                        // removed first.
                        scheduleProgressUpdate();
                        progressHandler.removeMessages(1);
                        if (currentVideoView != null && currentMusical != null && currentMusical.isStory()) {
                            currentVideoView.getStoryView().setMax((int) mp.getDuration());
                            currentVideoView.getStoryView().showLoading(false);
                            progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1), delayMillis);
                        }
                    }

                    videoView.setReleasing(false);
                    if (currentMusical != null) {
                        statsTracker.start(currentMusical, (int) mp.getDuration(), sourceTag);
                    }

                    // The player's real size is preferred. Otherwise the musical's width and
                    // height strings are used, and Integer.valueOf throws on non-numeric text.
                    if (videoWidth > 0 && videoHeight > 0) {
                        adjustAspectRatio(videoWidth, videoHeight);
                    } else if (StringUtils2.isNotEmpty(currentMusical.getWidth())
                            && StringUtils2.isNotEmpty(currentMusical.getHeight())) {
                        adjustAspectRatio(Integer.valueOf(currentMusical.getWidth()),
                                Integer.valueOf(currentMusical.getHeight()));
                    }

                    // The callback's seek position is applied when playback starts.
                    if (playbackCallback != null) {
                        videoView.seekOnStart(playbackCallback.getSeekPosition());
                    }
                }
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mp == null) {
                    return;
                }
                // On completion, logged-in users get the similar panel when it is enabled.
                if (currentVideoView != null && similarEnabled
                        && DaoFactory.getResourceDao().isLoggedIn()) {
                    currentVideoView.showSimilar(false);
                }

                // After the first completion the musical counts as no longer cache streaming, so
                // later buffering is not recorded as streaming loads.
                if (isCacheStreaming) {
                    isCacheStreaming = false;
                }

                if (statsTracker != null) {
                    statsTracker.incrementLoop();
                }
                if (streamingEnabled && streamingTracker != null) {
                    streamingTracker.incrementLoopCount();
                }

                // Loops by hand from 0, so both trackers count every loop.
                if (mp != null) {
                    mp.seekTo(0);
                    mp.start();
                }

                // The keep-screen-on flag set at prepare time is cleared when the loop count
                // reaches exactly 2.
                if (statsTracker != null && statsTracker.getLoopCount() == 2) {
                    allowScreenOff();
                }
            }
        });
    }

    /**
     * 保持屏幕不灭屏
     */
    private void keepScreenOn() {
        // Uses the activity when given, else the fragment's activity. With neither, nothing
        // changes.
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 恢复屏幕灭屏
     */
    private void allowScreenOff() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Removing pending 0 messages first keeps a single polling chain running.
     */
    public void scheduleProgressUpdate() {
        UmengEventTracker.getInstance().onVideoStart(videoView.getContext());
        progressHandler.removeMessages(0);
        progressHandler.sendMessageDelayed(progressHandler.obtainMessage(0), delayMillis);
    }

    /**
     * State 0 is treated as playing.
     */
    public boolean isPlaying() {
        return getPlaybackState() == 0;
    }

    /**
     * Sets state 0, so isPlaying() returns true afterwards.
     */
    public void setStateIdle() {
        setPlaybackState(0);
    }

    /**
     * Saves story progress before switching to state 1 and stops the story progress ticks.
     */
    public void pausePlayback() {
        savePosition();
        setPlaybackState(1);
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
        }
    }

    public void stopPlayback() {
        savePosition();
        setPlaybackState(2);
    }

    /**
     * Only story musicals with a live media player are saved. lastPlayTime is always updated, even
     * to 0, but the shared cache stores only positive positions.
     */
    private void savePosition() {
        if (currentMusical != null && currentMusical.isStory() && videoView != null && videoView.mediaPlayer != null) {
            currentMusical.setLastPlayTime(getCurrentPosition());
            if (getCurrentPosition() > 0) {
                progressCache.put(currentMusical.getId(), getCurrentPosition());
            }
        }
    }

    /**
     * Stops the play stats for the current musical at the player's position. When a similar view
     * exists, the stop also records the trigger id and reference. Streaming stats are reported
     * too.
     */
    public void reportStart() {
        if (statsTracker != null) {
            if (similarView != null) {
                statsTracker.stopWithReference(getCurrentPosition(), triggerMusicalId,
                        reference, pausedByUser, videoView.isPlaying());
            } else {
                statsTracker.stop(getCurrentPosition(), pausedByUser, videoView.isPlaying());
            }
        }

        if (streamingEnabled && streamingTracker != null) {
            streamingTracker.report(getCurrentPosition(), pausedByUser);
        }
    }

    /**
     * Saves story progress, stops the story ticks and clears pausedByUser for the next musical.
     */
    public void reportPause() {
        savePosition();
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
        }
        this.pausedByUser = false;
    }

    /**
     * Returns 0 when the player throws.
     */
    public int getCurrentPosition() {
        int position = 0;
        try {
            position = videoView.getCurrentPosition();
        } catch (Exception e) {
            // the player may not be ready yet; report 0
        }
        return position;
    }

    /**
     * Picks an aspect mode from the video size. Example: 720x1280 gives 4/3*720 = 960, which is at
     * most 1280, so mode 1. Example: 1280x720 gives 1706.7 > 720, so mode 6 and
     * shouldRestoreAspect is set. Question musicals compare against the view's own width and
     * height instead.
     */
    public void adjustAspectRatio(int videoWidth, int videoHeight) {

        if (currentMusical != null && currentMusical.isQuestion()) {
            if (videoWidth * videoView.getHeight() > videoView.getWidth() * videoHeight) {
                videoView.setAspectRatio(6);
            } else {
                videoView.setAspectRatio(1);
            }
        } else {
            if (4.0 / 3 * videoWidth <= videoHeight) {
                videoView.setAspectRatio(1);
            } else {
                videoView.setAspectRatio(6);
                shouldRestoreAspect = true;
            }
        }
    }

    /**
     * Switches back to mode 1 only after a video size has been recorded.
     */
    public void restoreAspectRatio() {
        if (videoWidth > 0 && videoHeight > 0) {
            videoView.setAspectRatio(1);
        }
    }

    /**
     * Reapplies the rule in adjustAspectRatio using the size recorded in onPrepared.
     */
    public void applyVideoSize() {
        if (videoWidth > 0 && videoHeight > 0) {
            adjustAspectRatio(videoWidth, videoHeight);
        }
    }

    /**
     * Marks a visible ad as impressed, restarts the marquee, and resumes playback. Slide shows
     * just restart the player, and everything else reloads through playMusicalAt. The state is
     * then set back to 0.
     */
    public void onResume() {
        if (adView != null && adPosition == currentIndex) {
            adView.markImpressed();
        }
        if (currentVideoView != null) {
            currentVideoView.startMarquee();
        }

        if (videoView == null) {
            return;
        }
        if (currentMusical != null && currentMusical.isSlideShow()) {
            startPlayer();
        } else {
            playMusicalAt(currentIndex);
        }
        setStateIdle();
    }

    /**
     * Works like onResume, but first hides any open similar panel without animation and without
     * clearing it.
     */
    public void onShow() {
        // 页面再次可见时需要隐藏similar
        if (similarShowing) {
            similarShowing = false;
            toggleSimilar(false, false);
        }

        if (adView != null && adPosition == currentIndex) {
            adView.markImpressed();
        }
        if (currentVideoView != null) {
            currentVideoView.startMarquee();
        }

        if (videoView == null) {
            return;
        }
        if (currentMusical != null && currentMusical.isSlideShow()) {
            startPlayer();
        } else {
            playMusicalAt(currentIndex);
        }
        setStateIdle();
    }

    private void startPlayer() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public MusicallyVideoView getCurrentVideoView() {
        return currentVideoView;
    }

    /**
     * Disables orientation tracking, drops all queued progress messages and page references,
     * releases the similar view, unregisters the proxy listener and cancels queued downloads.
     */
    public void release() {
        trackEvent("simpleVideoAdapter_Video_Release");

        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        currentVideoView = null;
        previousVideoView = null;
        if (similarView != null) {
            similarView.release();
        }
        if (pendingUri != null) {
            ProxyCacheManager.getInstance().unregisterListener(this, pendingUri);
        }
        VideoFileRequester.cancelAll();
    }

    /**
     * Errors from the player are printed and ignored.
     */
    public void setPlayerVolume(IMediaPlayer mp, float vol) {
        try {
            mp.setVolume(vol, vol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPauseListener(PauseStateListener listener) {
        pauseListener = listener;
    }

    /**
     * Stops the marquee, closes the more dialog and halts the story progress ticks without
     * touching the player.
     */
    public void pauseCurrentView() {
        if (currentVideoView != null) {
            currentVideoView.stopMarquee();
            currentVideoView.dismissMoreDialog();
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
        }
    }

    /**
     * Clears and releases the player and hides its surface, and pauses an ad on the current page.
     * The player tag is left as it was, so playback on this page resumes through onResume or
     * onShow.
     */
    public void resetPlayer() {
        if (shouldRestoreAspect && currentVideoView != null) {
            currentVideoView.refreshFirstFrame();
        }
        hideLoading();
        if (adView != null && adPosition == currentIndex) {
            adView.onPause();
        }
        if (videoView != null) {
            videoView.setVideoURI(null);
            videoView.releasePlayer();
            videoView.hideVideo();
            // 重新开始时，进度条重置
            if (currentMusical != null && currentMusical.isStory()
                    && currentVideoView != null) {
                currentVideoView.getStoryView().setProgress(0);
            }
        }
    }

    /**
     * Hides the landscape view, resets the first frame and sets the story bar back to 0.
     */
    public void resetStoryView() {
        if (currentVideoView != null) {
            currentVideoView.hideLandscapeView();
            currentVideoView.resetFirstFrame();
            currentVideoView.getStoryView().setProgress(0);
        }
    }

    /**
     * Logs only when the player's context is a BaseFragmentActivity, with the musical id or
     * "null".
     */
    private void trackEvent(String tag) {
        if (videoView != null) {
            Context context = videoView.getContext();
            if (context != null) {
                if (context instanceof BaseFragmentActivity) {
                    EventLogger.log(((BaseFragmentActivity) context).getState(),
                            tag, currentMusical == null ? "null" : String.valueOf(currentMusical.getMusicalId()));
                }
            }
        }
    }

    /**
     * The subtag is appended straight after the musical id, or dropped when there is no current
     * musical.
     */
    private void trackEventWithTag(String tag, String subtag) {
        if (videoView != null) {
            Context context = videoView.getContext();
            if (context != null) {
                if (context instanceof BaseFragmentActivity) {
                    EventLogger.log(((BaseFragmentActivity) context).getState(),
                            tag, currentMusical == null ? "null" : currentMusical.getMusicalId() + subtag);
                }
            }
        }
    }

    @Override
    public int getAdPosition() {
        return adPosition;
    }

    /**
     * Shows the native ad in adImageView and hides the overlay; bindMusical reverses this for
     * video pages.
     */
    @Override
    public void bindAd(View currentAdView, int position, NativeAd nativeAd) {
        if (nativeAd != null) {
            nativeAd.bindView(adImageView);
            adImageView.setVisibility(View.VISIBLE);
            adOverlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the ad "more" dialog with items 36 and 37, which adMoreListener handles, after logging
     * the three-dots click.
     */
    @Override
    public void unbindView(View currentView) {
        List<Integer> tags = new LinkedList<>();
        tags.add(36);
        tags.add(37);
        if (fragment != null) {
            fragment.createUserEvent("USER_SLIDE", "ADS_CLICK_THREE_DOTS")
                    .putData("ads_id", adView.getAdId()).send();
        }
        MusDialogs.createIosDialog(currentView.getContext(), currentView,
                adMoreListener, "", tags.size() - 1, tags).show();
    }

    /**
     * Offers tags 38 to 40 under the ad_block_reason title.
     */
    private void showAdBlockReason(NativeAdView adView) {
        List<Integer> tags = new LinkedList<>();
        tags.add(38);
        tags.add(39);
        tags.add(40);

        MusDialogs.createIosDialog(adView.getContext(), adView,
                adReportListener, AppGlobals.getContext().getString(R.string.ad_block_reason),
                tags.size() - 1, tags).show();
    }

    /**
     * Shows the similar panel only when the feature and the view exist and the musical is not
     * secret, a slide show, a photo story, deleted or banned.
     */
    public void showSimilar(Musical musical) {
        if (similarView != null && similarEnabled
                && musical != null && !musical.isSecret()
                && !musical.isSlideShow() && !musical.isPhotoStory()
                && !musical.isDeleted() && !musical.isBanned()) {
            similarShowing = true;
            if (currentVideoView != null) {
                currentVideoView.setCurrentSimilarIsShowing(true);
            }
            // For stories, a seek while the panel is open restarts the progress ticks through
            // seekChangeListener.
            if (videoView != null && currentMusical != null && currentMusical.isStory()) {
                currentVideoView.setOnSeekChangeListener(seekChangeListener);
            }
            similarView.loadSimilarList(musical.getMusicalId(), musical.getScm());
            showSimilarView();
        }
    }

    /**
     * Hides the panel under the same musical checks as showSimilar. It also restarts polling
     * message 0 so the video is shown again once playback resumes.
     */
    public void hideSimilar(Musical musical) {
        if (similarShowing) {
            if (currentVideoView != null) {
                currentVideoView.setCurrentSimilarIsShowing(false);
            }
            if (similarView != null && similarEnabled
                    && musical != null && !musical.isSecret()
                    && !musical.isSlideShow() && !musical.isPhotoStory()
                    && !musical.isBanned() && !musical.isDeleted()) {
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(0),
                        delayMillis);

                similarShowing = false;
                toggleSimilar(false, true);
            }
        }
    }

    /**
     * Fades the similar panel in and the controls out, and hides the controls once the fade-in
     * ends.
     */
    public void showSimilarView() {
        if (similarView != null) {
            similarView.setVisibility(View.VISIBLE);
            Animation rvanim = AnimationUtils.loadAnimation(similarView.getContext(),
                    R.anim.similar_fade_in);

            Animation cvanim = AnimationUtils.loadAnimation(similarView.getContext(),
                    R.anim.similar_fade_out);
            rvanim.setAnimationListener(new Interpolators.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    similarView.setVisibilityAndReset(View.VISIBLE, false);
                    controlsView.setVisibility(View.GONE);
                }
            });
            similarView.startAnimation(rvanim);
            controlsView.startAnimation(cvanim);
            similarView.reportShowUp();
            if (currentVideoView != null) {
                currentVideoView.hideMusicalInfo(true);
            }
        }
    }

    public void hideCurrentControls() {
        if (currentVideoView != null) {
            currentVideoView.hideMusicalInfo(false);
        }
    }

    public void showCurrentControls() {
        if (currentVideoView != null) {
            currentVideoView.showMusicalInfo(true);
        }
    }

    public void toggleSimilar(boolean clearState, boolean animated) {
        toggleSimilarAnimated(clearState, animated, true);
    }

    /**
     * Hides the similar panel, with or without animation, and can bring the controls back. The
     * guard groups as: similar view present and (no current musical, or neither photo story nor
     * slide show).
     */
    public void toggleSimilarAnimated(final boolean clearState, boolean animated, final boolean showControlsView) {
        final Musical finalCurrentMusical = this.currentMusical;

        if (similarView != null && (finalCurrentMusical == null || !finalCurrentMusical.isPhotoStory()
                && !finalCurrentMusical.isSlideShow())) {
            // Without animation, every change happens at once and any running animation on the
            // panel is cleared.
            if (!animated) {
                similarView.clearAnimation();
                if (showControlsView) {
                    if (finalCurrentMusical != null) {
                        controlsView.setVisibility(View.VISIBLE);
                    }

                    if (currentVideoView != null) {
                        currentVideoView.showMusicalInfo(false);
                    }
                }
                similarView.setVisibilityAndReset(View.GONE, clearState);
            } else {
                Animation rvanim = AnimationUtils.loadAnimation(similarView.getContext(),
                        R.anim.similar_fade_in);

                Animation cvanim = AnimationUtils.loadAnimation(similarView.getContext(),
                        R.anim.similar_fade_out);

                // With animation, the panel fades out and is reset when that fade ends, while the
                // controls fade back in at once.
                cvanim.setAnimationListener(new Interpolators.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (showControlsView) {
                            controlsView.setVisibility(View.VISIBLE);
                        }
                        similarView.setVisibilityAndReset(View.GONE, clearState);
                    }
                });
                similarView.startAnimation(cvanim);
                if (showControlsView) {
                    controlsView.startAnimation(rvanim);
                    if (currentVideoView != null) {
                        currentVideoView.showMusicalInfo(true);
                    }
                }
            }
        }
    }

    /**
     * A newly set similar view starts hidden, with its state cleared.
     */
    public void setSimilarView(SimilarMusicalView similar) {
        similarView = similar;
        similarShowing = false;
        toggleSimilar(true, false);
    }

    public void setTriggerMusical(long musicalId, int ref) {
        triggerMusicalId = musicalId;
        reference = ref;
    }

    /**
     * Created lazily and then reused, so each call returns the same listener.
     */
    public OnPageChangeListenerForSimilar getSimilarPageListener() {
        if (similarPageListener == null) {
            similarPageListener = new OnPageChangeListenerForSimilar();
        }
        return similarPageListener;
    }

    /**
     * Cache progress from the proxy feeds only the streaming stats.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percents, long size) {
        if (streamingTracker != null) {
            streamingTracker.updateProgress(percents, size);
        }
    }

    /**
     * Each full read of the source updates the network quality from its size and time.
     */
    @Override
    public void onReadSourceComplete(long size, long costTime) {
        NetworkQuality.updateQualityFromRatio(size, costTime);
    }

    /**
     * Receives the like state that MusicallyVideoView reports through onStatusChanged.
     */
    public interface PauseStateListener {
        void onPauseStateChanged(boolean flag);
    }

    /**
     * Holds the adapter weakly, so queued messages do not keep it alive and are dropped once it
     * has been collected. Message 0 polls until playback starts, and message 1 ticks the story
     * progress bar.
     */
    static class WeakAdapterHandler extends Handler {

        WeakReference<SimpleVideoViewpagerAdapter> adapterRef = null;

        WeakAdapterHandler(SimpleVideoViewpagerAdapter adapter) {
            adapterRef = new WeakReference<SimpleVideoViewpagerAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            SimpleVideoViewpagerAdapter adapter = adapterRef.get();

            if (adapter == null) {
                return;
            }

            switch (msg.what) {

                // polls until playback has really started, then updates the views
                case 0:

                    if (adapter.videoView == null) {
                        break;
                    }

                    // Example with a saved story position of 5000: a player position of 5000 means
                    // the seek has not moved on yet, so polling continues, while 5040 stops it.
                    // Without a saved position, polling stops past 100 ms; while cache streaming
                    // it stops at any position above 0.
                    boolean shouldStop = ((adapter.isCacheStreaming && adapter.videoView.getCurrentPosition() > 0)
                            || (adapter.videoView.getCurrentPosition() > 100
                            && adapter.currentMusical != null && adapter.currentMusical.getLastPlayTime() == 0))
                            || ((adapter.currentMusical != null && adapter.currentMusical.getLastPlayTime() > 0
                            && adapter.videoView.getCurrentPosition() != 0
                            && (adapter.videoView.getCurrentPosition() != adapter.currentMusical.getLastPlayTime())));

                    if (!shouldStop) {
                        sendMessageDelayed(obtainMessage(0), delayMillis);
                        break;
                    }

                    // From here on, single taps on the current page are accepted.
                    adapter.lastTouchedPosition = adapter.currentIndex;
                    if (adapter.currentVideoView == null) {
                        break;
                    }
                    adapter.currentVideoView.syncStoryProgress();

                    if (adapter.isPlaying()) {
                        // Type 1 musicals get the curtain zoom animation instead of having the
                        // video surface revealed.
                        if (adapter.currentMusical != null && adapter.currentMusical.getMusicalType() != 1) {
                            adapter.videoView.showVideo();
                            if (adapter.shouldRestoreAspect) {
                                adapter.currentVideoView.resetFirstFrame();
                            }
                            adapter.currentVideoView.updateLandscapeButton();
                        } else {
                            AnimationRunner.with(MusicalTechniques.ZoomContraction).
                                    setDuration(1500).
                                    into(adapter.currentVideoView.getCurtainImgView());
                        }
                    }

                    adapter.hideStoryProgress();
                    break;
                // Reschedules itself every delayMillis while a story is current. It stops when
                // those checks fail or when removeMessages(1) is called.
                case 1:
                    if (adapter.videoView != null
                            && adapter.currentVideoView != null && adapter.currentMusical != null
                            && adapter.currentMusical.isStory()) {
                        adapter.currentVideoView.getStoryView().setProgress(adapter.videoView.getCurrentPosition());
                        sendMessageDelayed(obtainMessage(1), delayMillis);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example for position 10: the offsets read positions 11, 12, 9, 13, 14 and 15 in that order.
     * Missing musicals and empty URLs are skipped, so at the last index the list can be empty.
     */
    private List<String> collectPreloadUrls(int position) {
        List<String> list = new ArrayList<>();
        for (int offset : preloadOffsets) {
            Musical neighbor = getMusicalAt(position + offset);
            String neighborUrl = neighbor == null ? null : neighbor.getMovieUrl();
            if (!TextUtils.isEmpty(neighborUrl)) {
                list.add(neighborUrl);
            }
        }
        return list;
    }

    /**
     * Plays a musical through the proxy cache, passing along up to six neighbour URLs for
     * preloading. Nothing happens when the movie URL is empty.
     */
    private void playWithProxy(Musical musical, int position) {
        final String videoUrl = musical == null ? null : musical.getMovieUrl();
        if (StringUtils2.isEmpty(videoUrl)) {
            return;
        }

        if (pendingUri != null) {
            ProxyCacheManager.getInstance().unregisterListener(this, pendingUri);
        }

        Uri uri = Uri.parse(videoUrl);
        Uri actualUri = uri;
        // File URLs bypass the proxy and are played directly.
        if (!"file".equals(uri.getScheme())) {
            pendingUri = uri;
            List<String> preloadUrls = collectPreloadUrls(position);
            String proxyUrl;
            if (preloadUrls.isEmpty()) {
                proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(AppGlobals.getContext(), uri, true, this);
            } else {
                proxyUrl = ProxyCacheManager.getInstance().getProxyUrlWithPreload(AppGlobals.getContext(), uri, preloadUrls, true, this);
            }
            // A proxy URL that starts with http gets the ijkhttphook: prefix before it reaches the
            // player.
            if (StringUtils2.isNotEmpty(proxyUrl) && proxyUrl.startsWith("http")) {
                proxyUrl = "ijkhttphook:" + proxyUrl;
            }
            actualUri = Uri.parse(proxyUrl);
        }

        // A non-file URI starts the loader and streaming stats. A file result means no streaming,
        // so isCacheStreaming is cleared.
        if (!"file".equals(actualUri.getScheme())) {
            showLoading();
            streamingTracker.setMusical(musical);
            streamingTracker.setPlayUri(uri);
        } else {
            isCacheStreaming = false;
        }

        // Set before prepareVideo so its lastMusicalId guard passes.
        this.needsReload = true;
        this.lastMusicalId = musical.getMusicalId();
        prepareVideo(actualUri);
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.start();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.reset();
        }
    }

    public void setLoadingView(StreamingLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * While dragging, the similar animation pauses, the drag is flagged as a user pause, the
     * loader shifts down 51 dp, and an open panel is hidden without animation and without bringing
     * back the controls.
     */
    public void onPageDragged() {
        if (currentVideoView != null) {
            currentVideoView.pauseSimilarAnim();
        }
        pausedByUser = true;
        resumeOrientationListener();
        if (loadingView != null) {
            loadingView.setTranslationY(ScreenUtils.dpToPx(51));
        }
        if (similarShowing) {
            toggleSimilarAnimated(false, false, false);
            similarShowing = false;
        }

        if (currentVideoView != null) {
            currentVideoView.hideKeyboard();
        }

    }

    /**
     * Resumes the similar animation, restarts orientation tracking and moves the loader back to
     * its place.
     */
    public void onScrollEnd() {
        if (currentVideoView != null) {
            currentVideoView.resumeSimilarAnim();
        }
        resumeOrientationListener();
        if (loadingView != null) {
            loadingView.setTranslationY(0);
        }
    }

    // set when notifyDataSetChanged has to wait for the next item change
    private volatile boolean pendingRefresh = false;
    /**
     * Volatile like the field above. It is read in the player callbacks, onPrepared and the like
     * listener.
     */
    private volatile PlaybackCallback playbackCallback = null;

    /**
     * Example with 10 items and currentPage 2: the data refresh happens now only when currentIndex
     * is 7; otherwise it waits for the next onItemChanged.
     */
    public void onPageSettled(int currentPage) {
        if (getCurrentIndex() == getCount() - 1 - currentPage) {
            notifyDataSetChanged();
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * 上报musical position的错误信息
     */
    private void reportPositionError(int position) {
        // The exception is created only to capture the current stack trace for the error event.
        HashMap<String, String> extra = new HashMap<>();
        String stackTrace = ThrowableCauses.getStackTraceString(new Exception("error_musical_positon"));
        extra.put("stack_trace", stackTrace);
        extra.put("error_musical_position", String.valueOf(position));
        EventLogger.logEvent("EVENT_MUSICAL_POSITION_ERROR", extra);
    }

    /**
     * onRecover runs on player info 10007, getSeekPosition is applied when playback starts, and
     * onLikeChanged is forwarded from the current page's like listener.
     */
    public interface PlaybackCallback {
        void onRecover();

        int getSeekPosition();

        void onLikeChanged();
    }
}
