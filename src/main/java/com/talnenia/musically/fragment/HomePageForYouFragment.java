/*
 * Shows a vertically paged feed of musical videos with native ads mixed in, loading feed ids from
 * a local nearby-feed cache or, when fewer than 20 are cached, from pages fetched from a URL taken
 * from the recommended navigation actions. setRefreshingState decides between cache and network;
 * applyFeeds and the fetch callback update itemIds and the adapter, with the shared loadMode
 * choosing between replacing the list from the top (0) and appending (1). Page changes set the
 * playing index, mark ids as watched, trigger load-more and are forwarded to CEAdManager, which
 * places ads into null slots of the adapter's id list through adListener. A connectivity receiver
 * keeps the ad manager's network type current, and the ad manager is rebuilt in initData after
 * onDestroyView clears it.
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdView;
import com.torrobex.crystalexpress.ad.CEAdLoadManager;
import app.media.NativeAdView;
import com.talnenia.musically.common.data.NetworkType;
import com.torrobex.sdk.NativeAd;
import app.media.AdItem;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.adapter.MusicalVideoAdapter;
import com.talnenia.musically.common.prefs.AppSettings;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import app.media.CollectionUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.FeedsPopularCityStatusView;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.muscenter.follow.MusicalApi;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.animation.AnimationRunner;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.utils.MusicalNavigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Home Fragment
 */
public class HomePageForYouFragment extends HomePageBaseFragment implements View.OnClickListener,
    MusicalVideoAdapter.PlaybackCallback, VerticalViewPager.OnPageChangeListener {

  /**
   * 0 means refresh from the top, clearing itemIds and resetting currentPosition; 1 means append
   * to the current list. Written by setRefreshingState and the monitor event, read by applyFeeds
   * and the fetch callback.
   */
  private int loadMode = 0;
  /**
   * When true, initView inflates a separate player layout into videoView.
   */
  private boolean showVideoPlayer = false;
  /**
   * First recommended action from the navigation data; nearbyTitle and nearbyUrl are read from it.
   */
  private DiscoverNavigatorBean.ActionEntry actionEntry;
  private String nearbyTitle;
  /**
   * Also advanced to each fetched page's next URL, so a blank value means the navigation data must
   * be loaded before any feed request.
   */
  private String nearbyUrl;
  private FeedsPopularCityStatusView popularCityStatusView;

  private String adPlacementId = "MUSICALLY_NATIVE";
  private CEAdManager adManager = null;
  private Handler handler = null;

  /**
   * Recomputed by updateNetworkType when the ad manager is built and on each connectivity
   * broadcast.
   */
  private NetworkType networkType = NetworkType.UNKNOWN;
  private NetworkConnectionChangeReceiver networkReceiver = null;
  /**
   * Set when a top refresh returns an empty page; from then on setRefreshingState applies cached
   * ids even when fewer than 20 remain.
   */
  private boolean noMoreFeeds = false;
  private Subscription monitorSubscription;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setPage(SPage.PAGE_FOR_YOU);
    // Runs in onCreate because the ad manager, handler and receiver all need the attached
    // activity.
    initAdManager();
    subscribeMonitorEvents();
  }

  @Override
  public void onDestroy() {
    // Stops event delivery so a later navigation event cannot reach a destroyed fragment.
    if (monitorSubscription != null) {
      monitorSubscription.unsubscribe();
      monitorSubscription = null;
    }
    super.onDestroy();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_homepage_tab;
  }

  @Override
  public void initView(View container) {
    containerView = (ViewGroup) container.findViewById(R.id.homepage_trackdiv);
    rotateView = (SimpleDraweeView) container.findViewById(R.id.img_track_album);
    viewPager = (VerticalViewPager) container.findViewById(R.id.verViewPager);
    tipView = (IconTextView) container.findViewById(R.id.newFreshText);
    refreshLayout = (SwipeRefreshLayout) container.findViewById(R.id.swip);
    emptyView = container.findViewById(R.id.musical_category_bg);
    coverView = (SimpleDraweeView) container.findViewById(R.id.musical_category_icon);
    avatarView = (SimpleDraweeView) container.findViewById(R.id.musical_icon);
    if (showVideoPlayer)
      videoView =
          (MusVideoView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.layout_videoplayers, null);
    logoView = (ImageView) container.findViewById(R.id.btn_ad_go);
    footerView = container.findViewById(R.id.song_zone);
    // Runs after rotateView is looked up, since the animation is set on that view.
    initRotateAnimation();
  }

  @Override
  public void initData() {
    // onDestroyView clears adManager, so a recreated view gets a new manager, handler and receiver
    // before the base data setup runs.
    if (adManager == null) {
      initAdManager();
    }
    super.initData();
  }

  @Override
  public void initState() {
    super.initState();
    tipView.setOnClickListener(this);
    containerView.setOnClickListener(this);
    viewPager.setOnPageChangeListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.newFreshText:
        // The tip refresh only runs when items are showing; the user event is logged either way.
        if (itemIds.size() > 0 && tipView != null) {
          if (callback != null)
            callback.onNeedFreshChanged(false);
          tipView.setVisibility(View.INVISIBLE);
          refreshLayout.setRefreshing(true);
          setRefreshingState(0);
        }
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_NEW")
            .send();
        break;
      case R.id.homepage_trackdiv:
        // A currentPosition past the end of itemIds is ignored instead of opening anything.
        if (itemIds != null && currentPosition < itemIds.size()) {
          Musical musical = ServiceLocator.getFeedService().findById(itemIds.get(currentPosition));
          MusicalNavigation.openMusical(getActivity(), musical);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
    if (adManager != null)
      adManager.onPageScrolled(position, offset, offsetPixels);
  }

  @Override
  public void onPageSelected(int position) {
    currentPosition = position;
    adapter.setPlayingIndex(currentPosition);
    // Pull-to-refresh stays enabled only on the first page, so a downward swipe elsewhere moves
    // the pager.
    if (position != 0) {
      refreshLayout.setEnabled(false);
    } else {
      refreshLayout.setEnabled(true);
    }
    prefetchTrack(currentPosition);

    // load more when close to the end of the list
    if (itemIds.size() - position < 6 && !itemIds.isEmpty() && !loading) {
      // For example, with 30 ids, selecting position 25 leaves 5 and starts an append; position 24
      // leaves 6 and does not. The loading flag blocks a second request until the load finishes.
      loading = true;
      setRefreshingState(1);
    }

    if (adManager != null)
      adManager.onPageSelected(position);
  }

  public void setPopularCityStatusView(FeedsPopularCityStatusView popularCityStatusView) {
    this.popularCityStatusView = popularCityStatusView;
  }

  /**
   * Records the current id as a watched nearby feed, which persistFeedState later strips from the
   * cache; null ad slots are skipped. currentPosition must be within itemIds.
   */
  private void prefetchTrack(int currentPosition) {
    if (!itemIds.isEmpty() && itemIds.get(currentPosition) != null) {
      ServiceLocator.getFeedService().addNearbyWatchedFeed(itemIds.get(currentPosition));
    }
  }

  @Override
  public void onPageScrollStateChanged(int position) {
    if (adManager != null)
      adManager.onPageScrollStateChanged(position);
  }

  @Override
  public void onUserIdLoaded(Long userId) {
  }

  @Override
  public void onDestroyView() {
    // Watched ids are flushed from the cache while the feed service still holds them, before
    // teardown.
    persistFeedState();
    if (networkReceiver != null) {
      networkReceiver.unregister();
      networkReceiver = null;
    }
    super.onDestroyView();
    // Cleared after super so the ad manager is not used during base teardown; initData rebuilds
    // it.
    adManager = null;
  }

  @Override
  public void onMusicalChanged(Long musicalId) {
    // The callback is told before the id is removed, then the list is redrawn from the top.
    if (musicalId != null && itemIds.contains(musicalId)) {
      if (callback != null)
        callback.onDataChanged(musicalId);
      itemIds.remove(musicalId);
      refreshToTop();
    }
  }

  @Override
  public void onAutoPlayChanged(boolean autoPlay) {
    if (autoPlay) {
      containerView.setVisibility(View.INVISIBLE);
      hideRotateView();
    } else {
      containerView.setVisibility(View.VISIBLE);
      startRotateAnimation();
    }
  }

  public void removeFeedItem(Long feedId) {
    if (feedId != null && itemIds.contains(feedId)) {
      itemIds.remove(feedId);
    }
    // The adapter is reattached even when the id was absent, which rebuilds the pager's pages.
    viewPager.setAdapter(adapter);
  }

  @Override
  public void refreshAds() {
    // Skips work once the activity is gone or finishing; the view changes are posted to the UI
    // thread.
    if (getActivity() == null || getActivity().isFinishing())
      return;
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        callback.onNeedFreshChanged(true);
        tipView.setVisibility(View.VISIBLE);
        AnimationRunner.with(MusicalTechniques.ZoomInDown).setDuration(1000L).into(tipView);
      }
    });
  }

  /**
   * Deletes every cached nearby feed id from NEARBY_FEEDS storage and stamps the refresh time, so
   * loadData keeps the cache for the rest of the day.
   */
  private void saveNearbyFeeds() {
    Collection<Long> feedsIds = ServiceLocator.getFeedService().findCachedNearbyFeedsIds();
    ServiceLocator.getCommentService().removeIds(BusinessDataType.NEARBY_FEEDS,
        BusinessDataType.NEARBY_FEEDS.name(), feedsIds);

    AppSettings.getInstance().setMycityLastRefreshedTimestamp(System.currentTimeMillis());
  }

  @Override
  protected void loadData() {
    callback.onNeedFreshChanged(true);
    long lastMycityRefreshTime = AppSettings.getInstance().getMycityLastRefreshedTimestamp();
    // False when no refresh was ever stored (0) or the stored time is not today, and then the
    // cache is cleared.
    boolean isSameDay =
        lastMycityRefreshTime != 0 && DateUtils.isToday(lastMycityRefreshTime) ? true : false;

    if (!isSameDay) {
      saveNearbyFeeds();
    }

    timerTask = new AdRefreshTask(this);
    // First run after 1 second, then every 15 minutes (15 * 60 * 1000 = 900000 ms).
    timer.schedule(timerTask, 1000, 15 * 60 * 1000);
  }

  @Override
  protected void setRefreshingState(int loadMode) {
    super.setRefreshingState(loadMode);
    this.loadMode = loadMode;
    // The cached list excludes watched ids. For example, 12 cached ids start a network fetch that
    // fills the list asynchronously, while 25 are applied at once and clear the loading flag.
    ArrayList<Long> feedIds = loadCachedFeedIds();
    if (feedIds.size() < 20 && !noMoreFeeds) {
      fetchFeeds();
    } else {
      loading = false;
      applyFeeds(new ArrayList<Long>(feedIds));
    }
    if (this.loadMode == 0) {
      tipView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * itemIds is always updated, but the adapter is rebuilt and playback started only when this page
   * is the tracker's current page, so a hidden tab does not play. The old adapter is released
   * before the new one is made, and the pager is positioned before playback starts.
   */
  private void applyFeeds(ArrayList<Long> feedIds) {
    if (loadMode == 0) {
      currentPosition = 0;
      itemIds.clear();
    }

    itemIds.addAll(feedIds);

    if (MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage().getValue() == getPage()
        .getValue()) {
      releaseAdapter();

      recreateAdapter();

      viewPager.setCurrentItem(currentPosition);
      adapter.playMusicalAt(currentPosition);
      adapter.setPlayingIndex(currentPosition);
      prefetchTrack(currentPosition);
    }
    resetLoading();
  }

  private ArrayList<Long> loadCachedFeedIds() {
    // Watched ids are removed first so they are not returned again; the result is empty, not null,
    // when nothing is cached.
    persistFeedState();
    ArrayList<Long> feedIds = new ArrayList<>();

    Collection<Long> dbLoadedIds = ServiceLocator.getFeedService().findCachedNearbyFeedsIds();
    if (!CollectionUtils.isEmpty(dbLoadedIds))
      feedIds.addAll(dbLoadedIds);

    return feedIds;
  }

  private void persistFeedState() {
    // The watched ids are read before their list is deleted; the other order would leave them in
    // NEARBY_FEEDS.
    Collection<Long> feedIds = ServiceLocator.getFeedService().findCachedWatchedNearbyIds();
    ServiceLocator.getCommentService().removeIds(BusinessDataType.NEARBY_FEEDS,
        BusinessDataType.NEARBY_FEEDS.name(), feedIds);
    ServiceLocator.getCommentService().deleteByType(BusinessDataType.NEARBY_WATCHED_FEEDS);
  }

  private void subscribeMonitorEvents() {
    // Used to reach the outer loadMode from inside the subscriber.
    final HomePageForYouFragment self = this;
    monitorSubscription = app.media.EventBus.getInstance().toObservable(app.media.NavigateLoadedEvent.class).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object type) {
            handleString(((app.media.NavigateLoadedEvent) type).value);
          }

          public void handleString(String key) {
            // Only this key triggers a top refresh; other navigation events are ignored. Events
            // arrive on the main thread.
            if ("monitor_key_for_you".equals(key)) {
              self.loadMode = 0;
              loadNavigateData(true);
            }
          }
        });
  }

  private void loadNavigateData(boolean refreshFeeds) {
    List<DiscoverNavigatorBean.ActionEntry> actionEntries =
        DiscoverNavigator.getRecommendedActions();
    // Does nothing when there are no recommended actions, which also ends the retry from
    // fetchFeeds.
    if (actionEntries != null && !actionEntries.isEmpty()) {
      actionEntry = actionEntries.get(0);
      nearbyTitle = actionEntry.getEntry().getMeta().get("title");
      nearbyUrl = actionEntry.getEntry().getUrl();
      if (popularCityStatusView != null) {
        popularCityStatusView.setNearbyTitle(nearbyTitle);

        // Fetching only with a status view and a non-blank URL keeps fetchFeeds and this method
        // from calling each other endlessly.
        if (refreshFeeds && StringHelper.isNotBlank(nearbyUrl)) {
          fetchFeeds();
        }
      }
    }
  }

  private void fetchFeeds() {
    // Without a URL, the navigation data is loaded first. It sets nearbyUrl and calls back into
    // this method only when the status view is set and the URL is not blank.
    if (StringHelper.isBlank(nearbyUrl)) {
      loadNavigateData(true);
    } else {
      // Results are delivered on the main thread because the callback changes views and itemIds.
      MusicalApi.getExploreFeeds(nearbyUrl).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object type) {
              handlePageData((MusicalPageData) type);
            }

            public void handlePageData(MusicalPageData pageData) {
              // The page is dropped if the fragment is detached or its views are gone, but the
              // next URL and loading state are still updated.
              if (pageData.getDataList() != null && adapter != null && tipView != null
                  && isAdded()) {
                loading = false;

                // A top refresh calls refreshToTop without adding the page ids here; an append
                // adds them to itemIds and reloads the page.
                if (loadMode == 0) {
                  if (pageData.getDataList().isEmpty())
                    noMoreFeeds = true;
                  refreshToTop();
                  tipView.setVisibility(View.INVISIBLE);
                } else if (loadMode == 1) {
                  itemIds.addAll(pageData.getDataList());
                  reloadPage();
                }
              }

              // A blank next URL keeps the current one, so the next load requests the same URL
              // again.
              if (StringHelper.isNotBlank(pageData.getNextUrl())) {
                nearbyUrl = pageData.getNextUrl();
              }

              resetLoading();
            }
          });
    }
  }

  private void initAdManager() {
    // Created on the calling thread; findAdPosition posts adapter refreshes through it.
    handler = new Handler();

    networkReceiver = new NetworkConnectionChangeReceiver();

    // Computed before the manager is built so it starts with the current connection type.
    updateNetworkType();

    CEAdManager.AD_FETCH_POLICY mode = CEAdManager.AD_FETCH_POLICY.ALL;

    adManager =
        new CEAdManager(this.getActivity(), adPlacementId, mode, networkType, adListener, false,
            "APP_KEY", 4);
  }

  public void setupAdapter() {
    if (adManager != null)
      adManager.setActive();
  }

  private void updateNetworkType() {
    // No active or connected network maps to UNKNOWN; Wi-Fi and Ethernet map to WIFI; mobile and
    // WiMAX map to CELLULAR; any other type maps to UNKNOWN. If an exception is thrown, the
    // previous value stays.
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

      if (activeNetwork == null) {
        networkType = NetworkType.UNKNOWN;
      } else if (!activeNetwork.isConnectedOrConnecting()) {
        networkType = NetworkType.UNKNOWN;
      } else {
        // This local shadows the field, so the assignments below use this.networkType.
        int networkType = activeNetwork.getType();
        switch (networkType) {
          case ConnectivityManager.TYPE_WIFI:
          case ConnectivityManager.TYPE_ETHERNET:
            this.networkType = NetworkType.WIFI;
            break;
          case ConnectivityManager.TYPE_MOBILE:
          case ConnectivityManager.TYPE_WIMAX:
            this.networkType = NetworkType.CELLULAR;
            break;
          default:
            this.networkType = NetworkType.UNKNOWN;
            break;
        }
      }
    } catch (Exception e) {
    }

  }

  /**
   * Registers itself with the activity for connectivity changes as soon as it is constructed;
   * unregister is called from onDestroyView.
   */
  public class NetworkConnectionChangeReceiver extends BroadcastReceiver {
    public NetworkConnectionChangeReceiver() {
      try {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(this, filter);
      } catch (Exception e) {
      }
    }

    public void unregister() {
      try {
        getActivity().unregisterReceiver(this);
      } catch (Exception e) {
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        updateNetworkType();
        // The ad manager may already be cleared after onDestroyView, so it is checked first.
        if (adManager != null)
          adManager.setNetworkType(networkType);
      }
    }
  }

  /**
   * Callbacks through which CEAdManager builds ad views, checks per-id load limits, records
   * impressions and places or removes ad slots in the pager.
   */
  private CEAdManager.AdManagerListener adListener = new CEAdManager.AdManagerListener() {
    // creates the view for a loaded ad
    @Override
    public CEAdView createAdView(AdItem adItem) {
      CEAdView adView = new NativeAdView(getActivity(), adapter, (NativeAd) adItem);
      return adView;
    }

    @Override
    public boolean isAdLoadBlocked(String id) {
      // Whether the ad with this id is over its limit, as reported by CEAdLoadManager.
      return CEAdLoadManager.getInstance(getActivity()).isOverLimit(id);
    }

    @Override
    public void onAdShown(String id) {
      CEAdLoadManager.getInstance(getActivity()).recordImpression(id);
    }

    // whether the ad view lies outside the pages kept by the view pager
    @Override
    public boolean canReuseView(CEAdView adView) {
      boolean isOut = false;
      int maxRange = viewPager.getOffscreenPageLimit();
      int pos = adView.getPosition();
      int currentItem = viewPager.getCurrentItem();
      // For example, with an offscreen limit of 1 and current item 5, positions 4 to 6 are kept;
      // an ad at 3 or 7 can be reused.
      if (pos < (currentItem - maxRange) || pos > (currentItem + maxRange)) {
        isOut = true;
      }
      return isOut;
    }

    // removes the slot of an invalid ad and shifts the following items up
    @Override
    public void releaseAdView(CEAdView adView) {
      Log.v("MainActivity", "on view not valid " + adView.getAdId());
      // Returns early when the ad's position is past the end of the adapter's ids.
      int position = adView.getPosition();
      if (adapter.getMusicalIds() == null || adapter.getMusicalIds().size() <= position
          || adapter.getMusicalIds() == null || adapter.getMusicalIds().size() <= position) {
        return;
      }

      int invalid = position;
      // Each entry after the ad's slot, id or later ad slot, moves up by one. For example, [10,
      // null, 20, null, 30] with the ad at 1 becomes [10, 20, null, 30].
      itemIds.remove(position);
      if (itemIds.isEmpty() || adapter == null)
        return;
      // After removal the adapter is rebound and the item that moved into the ad's index is made
      // current and played.
      adapter.restorePlayback();
      adapter.setMusicalIds(itemIds);
      viewPager.setAdapter(adapter);
      adapter.setPlayingIndex(invalid);
      adapter.refreshPages();
      viewPager.setCurrentItem(invalid);
      adapter.playMusicalAt(invalid);
    }

    // reserves an empty slot for an ad at the given index, -1 if out of range
    @Override
    public int findAdPosition(int index, AdItem adItem) {
      if (adapter.getMusicalIds() == null || adapter.getMusicalIds().size() <= index)
        return -1;

      // A slot that is already null was reserved before, so no second null is inserted. For
      // example, [10, 20, 30] at index 1 becomes [10, null, 20, 30] and returns 1; index 3 returns
      // -1.
      if (adapter.getMusicalIds().get(index) != null) {
        adapter.getMusicalIds().add(index, null);
        // The page refresh is posted so it runs after the ad manager's current call returns.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (adapter != null)
              adapter.refreshPages();
          }
        });
      }

      return index;
    }
  };

  /**
   * Null between onDestroyView and the next initData.
   */
  @Override
  protected CEAdManager getAdManager() {
    return adManager;
  }
}
