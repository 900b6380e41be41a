/*
 * Shows a vertically paged feed of followed musicals with native ads mixed in, plays the current
 * page in a video view, and loads the list from a paged follow-feed URL. The shared state is the
 * id list musicalIds: initData seeds it from cached ids or a request, requestFollowFeed replaces
 * or extends it, the ad listener inserts and removes null ad slots, and event-bus messages remove
 * ids, with each change pushed into MusicalVideoAdapter, which the pager renders. Page callbacks
 * track currentPosition, load more ids near the end of the list and forward scroll events to the
 * ad manager. A timer task polls for new followed content and reveals a refresh prompt, while
 * lifecycle callbacks pause, resume and tear down playback, ads and the connectivity receiver.
 */
package com.talnenia.musically.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrobex.crystalexpress.ad.CEAdLoadManager;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdView;
import app.media.NativeAdView;
import com.talnenia.musically.common.data.NetworkType;
import app.media.AdItem;
import com.torrobex.sdk.NativeAd;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.adapter.MusicalVideoAdapter;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import app.media.CollectionUtils;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.common.wrapper.IndexedValue;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.muscenter.follow.MusicalApi;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.animation.AnimationRunner;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import app.media.ClickGuard;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.utils.MusicalNavigation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;

/**
 * Fragment类功能：首页，主要用于显示播放视频以及广告
 */
public class HomePageFollowFragment extends BaseFragment implements View.OnClickListener,
    VerticalViewPager.OnPageChangeListener {
  private SimpleDraweeView albumImage;
  private VerticalViewPager viewPager;
  private IconTextView freshText;
  private SwipeRefreshLayout swipeRefresh;
  private MusVideoView videoView;
  private MusicalVideoAdapter adapter;
  /**
   * Index into musicalIds of the page the pager shows; onPageSelected sets it, reloadFeed resets
   * it to 0, and resetAdapter, currentMusical and handleIntent read it.
   */
  private int currentPosition;

  private ViewGroup trackDiv;
  private SimpleDraweeView musicalIcon;
  private SimpleDraweeView  categoryIcon;
  private View categoryBackground;

  /**
   * Told whether the new-content prompt is needed; it may be null, so each use checks it first.
   */
  private HomePageFragment.RefreshListener pageCallback;
  private Animation rotateAnimation;
  /**
   * Comes from ContextUtils.getTimer; onDestroyView sets it to null so a recreated view schedules
   * a new task in initState.
   */
  private Timer timer;
  /**
   * The scheduled FollowRefreshTask, kept so onDestroyView can cancel it.
   */
  private TimerTask refreshTask;
  /**
   * Keeps onPageSelected from stacking load-more requests; it is set before a non-refresh request
   * and cleared when any request returns a result or an error.
   */
  private boolean mIsRefreshing = false;

  /**
   * URL of the next feed page; a refresh replaces it with the feed's start path, and each result
   * replaces it with the response's next URL.
   */
  private String followUrl;
  /**
   * May hold null entries, which mark slots that findAdPosition gave to ads.
   */
  private ArrayList<Long> musicalIds = new ArrayList();

  // for ads
  private String placementId = "MUSICALLY_NATIVE";
  private CEAdManager adManager = null;
  private ImageView adButton;
  private View songZone;
  /**
   * Created in initAds; the ad listener posts adapter notifications through it.
   */
  private Handler handler = null;
  private NetworkType networkType = NetworkType.UNKNOWN;
  private NetworkConnectionChangeReceiver networkReceiver = null;
  /**
   * Passed to adManager.onResume, so only the first resume after the ad manager exists is flagged
   * true.
   */
  private boolean firstResume = true;
  /**
   * Must be set through enableVideo before initView runs for the inflated video view to be
   * created; otherwise videoView stays null until ensureVideoView, reloadFeed or resetAdapter
   * builds one.
   */
  private boolean videoEnabled = false;
  /**
   * Kept so subscribeMonitor can tell whether a live subscription already exists.
   */
  private Subscription monitorSubscription = null;

  /**
   * Builds the ad manager here, so it exists before initData constructs the adapter with it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setPage(SPage.PAGE_FOLLOW);
    initAds();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_homepage_tab;
  }

  @Override
  public void initView(View parent) {
    trackDiv = (ViewGroup) parent.findViewById(R.id.homepage_trackdiv);
    albumImage = (SimpleDraweeView) parent.findViewById(R.id.img_track_album);
    viewPager = (VerticalViewPager) parent.findViewById(R.id.verViewPager);
    freshText = (IconTextView) parent.findViewById(R.id.newFreshText);
    swipeRefresh = (SwipeRefreshLayout) parent.findViewById(R.id.swip);
    // Without video enabled, the adapter is built with a null video view.
    if (videoEnabled) {
      LayoutInflater inflater =
          (LayoutInflater) getActivity()
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with a null root, so the view is attached to no parent here; the adapter receives
      // it through initAdapter.
      videoView =
          (MusVideoView) inflater.inflate(R.layout.layout_videoplayers,
              null);
    }

    adButton = (ImageView) parent.findViewById(R.id.btn_ad_go);
    songZone = parent.findViewById(R.id.song_zone);

    categoryBackground = parent.findViewById(R.id.musical_category_bg);
    categoryIcon = (SimpleDraweeView) parent.findViewById(R.id.musical_category_icon);
    musicalIcon = (SimpleDraweeView) parent.findViewById(R.id.musical_icon);

    initAnimation();
  }

  private void initAnimation() {
    // The linear interpolator keeps the rotation speed constant through each turn, with no easing
    // at the ends.
    rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_circle);
    rotateAnimation.setInterpolator(new LinearInterpolator());
  }

  /**
   * Starts the album spin when the page becomes visible; when hidden, pauses the current item and
   * fades the album out.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // This callback can arrive before initView has run, so nothing is touched until the cover
    // strip and animation exist.
    if (trackDiv != null && rotateAnimation != null) {
      if (isVisibleToUser) {
        startRotation();
      } else {
        adapter.pauseCurrent();
        fadeOutAlbum();
      }
    }
  }

  private void fadeOutAlbum() {
    ClickGuard.stopAnimation(albumImage, 500);
  }

  private void startRotation() {
    // Starts only when the cover strip is visible and no animation is attached, so repeated calls
    // from onResume and setUserVisibleHint do not restart a spin mid-turn.
    if (trackDiv.getVisibility() == View.VISIBLE && albumImage.getAnimation() == null) {
      albumImage.startAnimation(rotateAnimation);
    }
  }

  @Override
  public void initData() {

    // onDestroyView destroys and nulls the ad manager, so a recreated view rebuilds it here before
    // initAdapter needs it.
    if (adManager == null) {
      initAds();
    }
    initAdapter();

    // With cached top ids, the list is shown at once without a request; with none, a refresh
    // request fills it when it returns.
    Collection<Long> followedIds = ServiceLocator.getFeedService().findCachedMixedFeedsTopIds();
    if (followedIds.isEmpty()) {
      requestFollowFeed(true);
    } else {
      // addAll appends to whatever the list already holds.
      musicalIds.addAll(followedIds);

      adapter.setMusicalIds(musicalIds);
      adapter.notifyDataSetChanged();
    }
  }

  private void initAdapter() {

    // Each call builds a new adapter around the current videoView, which may be null, and the
    // current adManager, then rewires the cover and ad views; reloadFeed and resetAdapter rely on
    // this to swap adapters.
    adapter = new MusicalVideoAdapter(videoView, adManager, this);
    adapter.setMode(Integer.valueOf(0));

    adapter.setCoverViews(trackDiv, albumImage, musicalIcon, categoryIcon, categoryBackground);
    adapter.setAdViews(adButton, songZone);

    viewPager.setAdapter(adapter);
  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initState() {
    // Pull-to-refresh always asks for a fresh first page and logs a USER_SLIDE / REFRESH user
    // event.
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        requestFollowFeed(true);

        MusicallyApplication
            .getInstance()
            .getPageStackTracker()
            .newUserEvent("USER_SLIDE", (Object) "REFRESH")
            .send();
      }
    });

    freshText.setOnClickListener(this);
    trackDiv.setOnClickListener(this);
    viewPager.setOnPageChangeListener(this);
    // The null check keeps a second refresh task from being scheduled if initState runs again on
    // the same view.
    if (timer == null) {
      initTimer();
      startAdTimer();
    }
  }

  public void enableVideo() {
    this.videoEnabled = true;
  }


  /**
   * Subscribes at most once at a time: it returns early while a live subscription exists, so
   * repeated blank-URL refreshes do not stack listeners.
   */
  private void subscribeMonitor() {
    if (monitorSubscription != null && !monitorSubscription.isUnsubscribed()) {
      return;
    }
    // The event is observed on the main thread; the key monitor_key_follow makes a new refresh,
    // which reads the follow path again.
    monitorSubscription = app.media.EventBus
        .getInstance()
        .toObservable(app.media.NavigateLoadedEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object s) {
            onMonitorEvent(((app.media.NavigateLoadedEvent) s).value);
          }

          public void onMonitorEvent(String key) {
            if ("monitor_key_follow".equals(key)) {
              requestFollowFeed(true);
            }
          }
        });
    addSubscription(monitorSubscription);
  }


  /**
   * With refresh true, loads the first page and replaces the list; with false, loads the next page
   * from followUrl and appends new ids.
   */
  private void requestFollowFeed(final boolean refresh) {
    // On refresh the list will be replaced, so the ad manager is reset before its slots are
    // rebuilt.
    if (refresh && adManager != null) {
      adManager.reset();
    }
    // When followUrl is blank, for example after a response with no next URL, even a load-more
    // reads the start path again; the non-refresh branch then drops ids already in the list.
    if (StringHelper.isBlank(followUrl) || refresh) {
      followUrl = DiscoverNavigator.getFollowFeedResult().getPath();

      // With no path yet, nothing is requested; the monitor subscription retries once its event
      // arrives.
      if (StringHelper.isBlank(followUrl)) {
        subscribeMonitor();
        return; // wait for the monitor key
      }
    }

    Log.d("followTest", "ifRefresh:" + refresh + ", followUrl:" + followUrl);

    // Results are delivered on the main thread because the handler touches views.
    MusicalApi.getFollowFeeds(followUrl)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {

          @Override
          public void onNext(Object o) {
            onFollowFeedLoaded((MusicalPageData) o);
          }

          public void onFollowFeedLoaded(MusicalPageData musVideoListModel) {
            Log.d("followTest", "onResult:" + musVideoListModel.getDataList());
            mIsRefreshing = false;

            if (swipeRefresh != null) {
              swipeRefresh.setRefreshing(false);
              freshText.setVisibility(View.INVISIBLE);
            }

            // The next URL is stored before the isAdded check, so paging advances even when the
            // list is not updated.
            followUrl = musVideoListModel.getNextUrl();

            // The response can arrive after the fragment is detached; the list is then left
            // unchanged.
            if (adapter != null && freshText != null && isAdded()) {
              if (refresh) {
                musicalIds.clear();
                musicalIds.addAll(musVideoListModel.getDataList());

                // With a video view, reloadFeed rebuilds the adapter from the new ids and starts
                // again at page 0.
                reloadFeed(false);
                if (videoView == null) {
                  // reloadFeed does nothing without a video view, so the adapter gets the ids here.
                  adapter.setMusicalIds(musicalIds);
                  adapter.notifyDataSetChanged();
                }
              } else {

                // Appends only ids not already present: list [1, 2, 3] with page [3, 4] becomes
                // [1, 2, 3, 4]. Each contains call scans the whole list.
                for (Long id : musVideoListModel.getDataList()) {
                  if (!musicalIds.contains(id)) {
                    musicalIds.add(id);
                  }
                }

                adapter.setMusicalIds(musicalIds);
                adapter.notifyDataSetChanged();
              }
            }
          }

          @Override
          public void onError(Throwable originError) {
            Log.d("followTest", "onErr:" + originError.getMessage());

            // An error only stops the spinner and clears the in-flight flag; followUrl is
            // unchanged, so the next load-more requests the same URL.
            mIsRefreshing = false;
            if (swipeRefresh != null) {
              swipeRefresh.setRefreshing(false);
            }
          }
        });

  }

  /**
   * Resumes ads and story views, restores playback when the badge count is 0, and restarts the
   * spin when this page is visible.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (adManager != null) {
      adManager.onResume(firstResume);
      firstResume = false;
    }
    if (adapter != null) {
      adapter.resumeStoryView();
    }
    if (MusicallyApplication.getInstance().getBadgeCount() == 0) {
      onPageShownAgain();
    }

    if (getUserVisibleHint()) {
      startRotation();
    }
  }

  /**
   * Creates a video view only when none exists, then marks the ad manager active.
   */
  public void ensureVideoView() {
    if (videoView == null) {
      videoView = new MusVideoView(getActivity(), 2);
    }

    adManager.setActive();
  }

  /**
   * Acts only when a video view exists. With needRefreshAd true and the prompt visible, it also
   * hides the prompt, shows the spinner and requests a refresh. It then records the old adapter's
   * position, stops and drops the old video view, builds a new view and adapter over the current
   * ids, and restarts at page 0.
   */
  public void reloadFeed(boolean needRefreshAd) {
    if (videoView != null) {
      if (needRefreshAd && freshText.getVisibility() == View.VISIBLE) {
        freshText.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(true);
        requestFollowFeed(true);
        if (pageCallback != null) {
          pageCallback.onNeedFreshChanged(false);
        }
      }

      if (adapter != null) {
        adapter.recordPosition();
      }
      if (videoView != null) {
        // Clearing the URI and pausing before dropping the reference stops the old player while
        // the new one starts.
        videoView.setVideoURI(null);
        videoView.setPaused(true);
        videoView = null;
      }

      adapter = null;
      videoView = new MusVideoView(getActivity(), 2);

      initAdapter();

      adapter.setMusicalIds(musicalIds);
      viewPager.setAdapter(adapter);

      // The pager moves to item 0 before playback starts there, and currentPosition is reset to
      // match.
      viewPager.setCurrentItem(0);
      adapter.playMusicalAt(0);
      adapter.setPlayingIndex(0);

      currentPosition = 0;
    }
  }

  /**
   * Same rebuild as reloadFeed, but unconditional and keeping currentPosition: on page 5 the new
   * adapter returns to page 5, restores playback and stops the spinner.
   */
  public void resetAdapter() {
    if (adapter != null) {
      adapter.recordPosition();
    }
    if (videoView != null) {
      videoView.setVideoURI(null);
      videoView.setPaused(true);
      videoView = null;
    }

    adapter = null;
    videoView = new MusVideoView(getActivity(), 2);

    initAdapter();

    adapter.setMusicalIds(musicalIds);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(currentPosition);
    adapter.playMusicalAt(currentPosition);
    adapter.setPlayingIndex(currentPosition);
    adapter.restorePlayback();

    swipeRefresh.setRefreshing(false);
  }

  /**
   * Always pauses the current item; for a musical whose isLively is true it also pauses the video
   * view, otherwise the adapter stops playback.
   */
  @Override
  public void onOtherPageShown() {
    if (adapter != null) {
      adapter.pauseCurrent();
      final Musical musical = currentMusical();
      if (musical != null && musical.isLively()) {
        pauseVideo();
      } else {
        adapter.stopPlayback();
      }
    }
  }


  private void pauseVideo() {
    if (videoView != null) {
      videoView.pause();
    }
  }


  @Override
  public void onPageShownAgain() {
    if (videoView != null) {
      adapter.restorePlayback();
    }
  }

  /**
   * Stops and drops the video view, then has the adapter call selectThirdPage and stop playback.
   */
  public void releaseVideo() {
    if (videoView != null) {
      videoView.setVideoURI(null);
      videoView.setPaused(true);
      videoView = null;
    }

    if (adapter != null) {
      adapter.selectThirdPage();
      adapter.stopPlayback();
    }
  }

  private void initTimer() {
    timer = ContextUtils.getTimer();
  }

  /**
   * Pauses ads, follows the same path as leaving the page, pauses the story view and fades the
   * album.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (adManager != null) {
      adManager.onPause();
    }
    onOtherPageShown();
    if (adapter != null) {
      adapter.pauseStoryView();
    }
    fadeOutAlbum();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onLazyLoad() {

  }

  /**
   * The prompt click refreshes only when the list is non-empty, but the CLICK_NEW event is logged
   * on every click. A cover-strip click opens the current musical when currentPosition is inside
   * the list.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.newFreshText:
        if (musicalIds.size() > 0 && freshText != null) {

          if (pageCallback != null) {
            pageCallback.onNeedFreshChanged(false);
          }
          freshText.setVisibility(View.INVISIBLE);
          swipeRefresh.setRefreshing(true);

          requestFollowFeed(true);
        }

        MusicallyApplication
            .getInstance()
            .getPageStackTracker()
            .newUserEvent("USER_CLICK", (Object) "CLICK_NEW")
            .send();
        break;
      case R.id.homepage_trackdiv:
        if (musicalIds != null && currentPosition < musicalIds.size()) {
          MusicalNavigation.openMusical(getActivity(), currentMusical());
        }
        break;
    }
  }

  /**
   * Returns null when the list is empty, the position is out of range or the slot is a null ad
   * slot; otherwise looks the id up in the feed service.
   */
  private Musical currentMusical() {
    if (CollectionUtils.isNotEmpty(musicalIds)) {
      if (currentPosition < 0 || currentPosition >= musicalIds.size()) {
        return null;
      }

      Long currentMusicalId = musicalIds.get(currentPosition);

      if (currentMusicalId != null) {
        return ServiceLocator.getFeedService().findById(musicalIds.get(currentPosition));
      }
    }

    return null;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (null != adManager) {
      adManager.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  /**
   * Tracks the selected page, enables pull-to-refresh only on page 0 so the pull gesture does not
   * compete with paging deeper in the list, triggers load-more and notifies the ad manager.
   */
  @Override
  public void onPageSelected(final int position) {
    if (adapter != null) {
      currentPosition = position;
      adapter.setPlayingIndex(currentPosition);
    }
    if (position != 0) {
      swipeRefresh.setEnabled(false);
    } else {
      swipeRefresh.setEnabled(true);
    }
    //check more
    if (musicalIds.size() - position < 6 && musicalIds.isEmpty() == false) {
      // Runs when fewer than six pages follow the selection: with 20 ids, position 15 gives 20 -
      // 15 = 5 < 6 and requests the next page; mIsRefreshing blocks another request until a result
      // or error.
      Log.d("followTest", "mIsRefreshing:" + mIsRefreshing);
      if (mIsRefreshing == false) {
        mIsRefreshing = true;
        requestFollowFeed(false);
      }
    }
    if (null != adManager) {
      adManager.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (null != adManager) {
      adManager.onPageScrollStateChanged(state);
    }
  }

  /**
   * Reports true when the view has not been built, so FollowRefreshTask skips its check until the
   * prompt exists.
   */
  public Boolean isFreshTextVisible() {
    if (freshText == null)
      return true;
    else
      return (freshText.getVisibility() == View.VISIBLE ? true : false);
  }

  /**
   * Acts only on intents tagged dbkey_homepagefragment while a video view exists; action 1 pauses
   * the video, action 3 replays the current page, and other actions are ignored.
   */
  @Override
  public void handleIntent(Intent intent) {
    if (intent.getStringExtra("INTENT_KEY_BASEFRAGMENT")
        .equals("dbkey_homepagefragment") && videoView != null) {
      switch (intent.getIntExtra("bdintent_action", -1)) {
        case 1:
          videoView.pause();
          break;
        case 3:
          adapter.playMusicalAt(currentPosition);
          break;
      }
    }
  }

  /**
   * The receiver registers itself in its constructor, and the network type is read once so the ad
   * manager starts with the current type.
   */
  private void initAds() {
    handler = new Handler();

    networkReceiver = new NetworkConnectionChangeReceiver();
    updateNetworkType();

    CEAdManager.AD_FETCH_POLICY policy = CEAdManager.AD_FETCH_POLICY.ALL;

    // adListener is a field initializer, so it is already set when onCreate calls this method.
    this.adManager =
        new CEAdManager(getActivity(), placementId, policy, networkType, adListener, false, "APP_KEY",
            1);
  }

  public void refreshAds() {
    if (null != adManager) {
      adManager.setActive();
    }
  }


  /**
   * Maps the active network to WIFI, CELLULAR or UNKNOWN; no active network, or one that is not
   * connected or connecting, gives UNKNOWN. Any exception leaves the previous value.
   */
  private void updateNetworkType() {
    try {
      ConnectivityManager cm =
          (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = cm.getActiveNetworkInfo();
      if (ni == null) {
        networkType = NetworkType.UNKNOWN;
      } else if (ni.isConnectedOrConnecting()) {
        int nt = ni.getType();
        if (nt == ConnectivityManager.TYPE_WIFI) {
          networkType = NetworkType.WIFI;
        } else if (nt == 9) {
          networkType = NetworkType.WIFI;
        } else if (nt == ConnectivityManager.TYPE_MOBILE) {
          networkType = NetworkType.CELLULAR;
        } else if (nt == 6) {
          networkType = NetworkType.CELLULAR;
        } else {
          networkType = NetworkType.UNKNOWN;
        }
      } else {
        networkType = NetworkType.UNKNOWN;
      }
    } catch (Exception e) {}
  }

  /**
   * Registers itself with the activity for connectivity broadcasts when constructed; each
   * broadcast refreshes networkType and passes it to the ad manager. Registration errors are
   * swallowed, so the receiver may silently get nothing.
   */
  public class NetworkConnectionChangeReceiver extends BroadcastReceiver {

    public NetworkConnectionChangeReceiver() {
      try {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(this, filter);
      } catch (Exception e) {}
    }

    /**
     * Errors are swallowed, for example when the receiver was never registered.
     */
    public void unregister() {
      try {
        getActivity().unregisterReceiver(this);
      } catch (Exception e) {}
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
      if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        updateNetworkType();
        if (adManager != null) {
          adManager.setNetworkType(networkType);
        }
      }
    }
  }

  /**
   * Callbacks the ad manager uses to place ads into the id list, remove them, build their views
   * and limit loading.
   */
  private CEAdManager.AdManagerListener adListener = new CEAdManager.AdManagerListener() {
    // Claims a slot by inserting null at position, shifting that musical and all later ones down:
    // [1, 2, 3] at 1 becomes [1, null, 2, 3]. An existing null slot is reused without inserting.
    // Returns -1 when the list is missing or position is past its end. The notify is posted to the
    // handler, so the pager updates after this callback returns.
    @Override
    public int findAdPosition(final int position, AdItem adItem) {
      if (adapter.getMusicalIds() != null) {
        if (adapter.getMusicalIds().size() > position) {
          if (adapter.getMusicalIds().get(position) != null) {
            adapter.getMusicalIds().add(position, null);
            handler.post(new Runnable() {
              @Override
              public void run() {
                if (adapter != null) {
                  adapter.notifyDataSetChanged();
                }
              }
            });
          }
        } else {
          return -1;
        }
      } else {
        return -1;
      }
      return position;
    }

    // Removes the entry at the ad's position by shifting later ids left and dropping the last one:
    // [1, null, 2, 3] at 1 becomes [1, 2, 3]. A non-empty list is then reattached and playback
    // restarts at the same position, which now holds the next item.
    @Override
    public void releaseAdView(final CEAdView adView) {
      Log.v("MainActivity", "on view not valid " + adView.getAdId());
      final int position = adView.getPosition();
      if (adapter.getMusicalIds() != null) {
        if (adapter.getMusicalIds().size() > position) {
          if (adapter.getMusicalIds() != null) {
            if (adapter.getMusicalIds().size() > position) {
              for (int i = position; i + 1 < musicalIds.size(); ++i) {
                Long next = musicalIds.get(i + 1);
                musicalIds.set(i, next);
              }
              int len = musicalIds.size();
              musicalIds.remove(len - 1);
              if (!musicalIds.isEmpty()) {
                if (adapter != null) {
                  adapter.restorePlayback();
                  adapter.setMusicalIds(musicalIds);

                  viewPager.setAdapter(adapter);
                  adapter.setPlayingIndex(position);
                  adapter.notifyDataSetChanged();

                  viewPager.setCurrentItem(position);
                  adapter.playMusicalAt(position);

                }
              }
            }
          }
        }
      }

    }

    // Wraps the item in a NativeAdView bound to the current adapter; the cast requires every item
    // to be a NativeAd.
    @Override
    public CEAdView createAdView(AdItem adItem) {
      CEAdView nativeAd =
          new NativeAdView(getActivity(), adapter, (NativeAd) adItem);
      return nativeAd;
    }

    // Loading is blocked per zone once CEAdLoadManager reports its limit reached; onAdShown
    // records the impressions that count toward it.
    @Override
    public boolean isAdLoadBlocked(String zoneId) {
      return CEAdLoadManager.getInstance(getActivity()).isOverLimit(zoneId);
    }

    @Override
    public void onAdShown(String zoneId) {
      CEAdLoadManager.getInstance(getActivity()).recordImpression(zoneId);
    }

    // A view may be reused only when its position lies outside the pager's offscreen window: with
    // a limit of 1 and current item 5, positions 4 to 6 are kept and 3 or 7 are reusable.
    @Override
    public boolean canReuseView(CEAdView adView) {
      int currentPosition = viewPager.getOffscreenPageLimit();
      int position = adView.getPosition();
      int viewPagerItem = viewPager.getCurrentItem();
      if (position < (viewPagerItem - currentPosition)
          || position > (viewPagerItem + currentPosition)) {
        //return true if not the adjacent item
        return true;
      }
      return false;
    }
  };

  /**
   * Puts a loaded musical at the top when the feed service knows it and it is not local-only; with
   * a video view, playback is cleared and reloadFeed rebuilds at page 0 to show it.
   */
  @Override
  public void onUserIdLoaded(final Long musicalId) {
    if (adapter != null) {
      Musical musical = ServiceLocator.getFeedService().findById(musicalId);
      if (musical != null && !musical.isLocalOnly()) {
        musicalIds.add(0, musicalId);
        if (videoView != null) {
          videoView.setVideoURI(null);
        }
        if (videoView != null) {
          if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
          }
          reloadFeed(false);
        }
      }
    }
  }


  /**
   * Destroys and nulls the ad manager so initData rebuilds it, unregisters the receiver, detaches
   * and releases the adapter, stops the video, cancels the refresh task and nulls the timer so
   * initState schedules a new one.
   */
  @Override
  public void onDestroyView() {
    if (adManager != null) {
      adManager.destroy();
      adManager = null;
    }

    if (networkReceiver != null) {
      networkReceiver.unregister();
      networkReceiver = null;
    }

    if (adapter != null) {
      adapter.recordPosition();
    }

    viewPager.setAdapter(null);

    freshText.setOnClickListener(null);
    trackDiv.setOnClickListener(null);
    viewPager.setOnPageChangeListener(null);

    adapter.release();

    if (videoView != null) {
      videoView.setVideoURI(null);
      videoView.setPaused(true);
      videoView.pause();
    }

    if (refreshTask != null) {
      refreshTask.cancel();
      refreshTask = null;
    }
    timer = null;
    super.onDestroyView();
  }

  /**
   * Removes an id sent through the event bus and rebuilds the pager at the index that was playing.
   */
  private void removeMusical(Long musicalId) {
    if (musicalIds.contains(musicalId)) {
      int currentIndex = adapter.getPlayingIndex();

      // A Long argument resolves to remove(Object), so this deletes the first equal id, not an
      // index.
      musicalIds.remove(musicalId);
      if (adapter != null) {
        adapter.restorePlayback();
        adapter.setMusicalIds(musicalIds);
        viewPager.setAdapter(adapter);

        adapter.setPlayingIndex(currentIndex);
        adapter.notifyDataSetChanged();

        viewPager.setCurrentItem(currentIndex);
        adapter.playMusicalAt(currentIndex);
      }
    }
  }

  /**
   * Null ids are ignored; reattaching the adapter makes the pager rebuild its pages.
   */
  public void removeFromList(final Long id) {
    if (id == null)
      return;
    if (musicalIds.contains(id)) {
      musicalIds.remove(id);
      viewPager.setAdapter(adapter);
    }
  }

  public void setPageCallback(HomePageFragment.RefreshListener pageCallback) {
    this.pageCallback = pageCallback;
  }

  /**
   * Subscribes to the event bus once the activity exists.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    subscribeEvents();
  }

  /**
   * IndexedValue index 0 carries a musical id to remove; index -1 carries a Boolean that hides the
   * cover strip when closed by an ad or when the current musical is lively, and otherwise shows it
   * and resumes the spin. Other indexes are ignored, and errors are swallowed.
   */
  private void subscribeEvents() {
    addSubscription(
        EventBus.getInstance().ofType(IndexedValue.class)
            .subscribe(new rx.functions.Action1<Object>() {
              @Override
              public void call(Object o) {
                onValueChanged((IndexedValue) o);
              }

              public void onValueChanged(IndexedValue vc) {
                if (vc != null) {
                  if (vc.getIndex() == 0) {
                    removeMusical((Long) vc.getValue());
                  } else if (vc.getIndex() == -1) {
                    // Unboxing expects a non-null Boolean value for index -1.
                    boolean closeByAd = (Boolean) vc.getValue();
                    boolean needClose =
                        (adapter != null && adapter.currentMusical != null) ? adapter.currentMusical
                            .isLively() : false;
                    if (closeByAd || needClose) {
                      trackDiv.setVisibility(View.INVISIBLE);
                      fadeOutAlbum();
                    } else {
                      trackDiv.setVisibility(View.VISIBLE);
                      startRotation();
                    }
                  }
                }
              }
            }, new Action1() {
              @Override
              public void call(Object o) {
                onValueError((Throwable) o);
              }

              public void onValueError(Throwable error) {}
            }));
  }

  /**
   * Holds the fragment only weakly, so the timer's reference to the task does not keep the
   * fragment reachable.
   */
  private static class FollowRefreshTask extends TimerTask {
    private WeakReference<HomePageFollowFragment> owner;


    public FollowRefreshTask(HomePageFollowFragment fragment) {
      this.owner = new WeakReference(fragment);
    }

    @Override
    public void run() {
      // Runs on the timer thread; it does nothing once the fragment is gone, the prompt is visible
      // or the list is empty.
      final HomePageFollowFragment fragment = owner.get();

      if (fragment != null && !fragment.isFreshTextVisible() && !fragment.musicalIds.isEmpty()) {
        Long topMusicalId;
        // The list can change between the empty check and this read, so an out-of-range read ends
        // the run.
        try {
          topMusicalId = fragment.musicalIds.get(0);
        } catch (IndexOutOfBoundsException e) {
          return;
        }
        if (topMusicalId != null) {
          final Musical topMusical = ServiceLocator.getFeedService().findById(topMusicalId);
          if (topMusical == null) {
            return;
          }
          // Only a top musical with an activity id is checked: that id is stored through
          // ContextUtils and the server is asked how many new followed feeds exist.
          if (topMusical.getActivityId() != null) {
            ContextUtils.setFollowFeedsActivityId(topMusical.getActivityId());

            MusicalRequests.loadFollowFeedsCount(new ResultCallback<ResponseDTO<Integer>>() {
              @Override
              public void onResult(ResponseDTO<Integer> responseDTO) {
                // A positive count shows the prompt with a 1000 ms zoom-in and tells the page
                // callback, provided both exist.
                if (responseDTO.isSuccess() && responseDTO.getResult() > 0
                    && fragment.freshText != null && fragment.pageCallback != null) {
                  fragment.pageCallback.onNeedFreshChanged(true);
                  fragment.freshText.setVisibility(View.VISIBLE);
                  AnimationRunner.with(MusicalTechniques.ZoomInDown).setDuration(1000L)
                      .into(fragment.freshText);
                }
              }
            }, new ErrorCallback() {
              @Override
              public void onRequestError(Exception e) {
                e.printStackTrace();
              }
            });
          }
        }
      }
    }
  }

  /**
   * Schedules the check only when a timer exists.
   */
  private void startAdTimer() {
    if (timer != null) {
      refreshTask = new FollowRefreshTask(this);
      // First run after 1000 ms, then every 90000 ms, which is 90 seconds.
      timer.schedule(refreshTask, 1000, 90000);
    }
  }
}
