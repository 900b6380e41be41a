package com.talnenia.musically.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.common.data.NetworkType;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.animation.AnimationRunner;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.utils.MusicalNavigation;
import com.torrobex.crystalexpress.ad.CEAdLoadManager;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdView;
import com.torrobex.sdk.NativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import app.media.AdItem;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.NativeAdView;
import app.media.NetworkUtils;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The popular (featured) tab of the old home page: the featured musicals, newest first, in the
 * vertical video pager, with native ads between them.
 */
public class HomePagePopularFragment extends HomePageBaseFragment implements View.OnClickListener,
    VerticalViewPager.OnPageChangeListener {

  /**
   * 0 replaces the feed list from the top, and 1 appends the next page to it.
   */
  private int loadMode = 0;
  private boolean showVideoPlayer = false;
  private boolean monitorSubscribed = false;
  private Subscription monitorSubscription = null;

  private String adPlacementId = "MUSICALLY_NATIVE";
  private CEAdManager adManager = null;
  private Handler handler = null;
  private NetworkType networkType = NetworkType.UNKNOWN;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setPage(SPage.PAGE_FEATURED);
    initAdManager();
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
    // The player is inflated here only when enableVideo came before the views were built.
    if (showVideoPlayer) {
      videoView = (MusVideoView) ((LayoutInflater) getActivity()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
          .inflate(R.layout.layout_videoplayers, null);
    }
    logoView = (ImageView) container.findViewById(R.id.btn_ad_go);
    footerView = container.findViewById(R.id.song_zone);
    initRotateAnimation();
  }

  @Override
  public void initData() {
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

  /**
   * Must be called before the views are built for the player to be inflated with them.
   */
  public void enableVideo() {
    showVideoPlayer = true;
  }

  public void setListener(HomePageFragment.RefreshListener listener) {
    setCallback(listener);
  }

  /**
   * Makes this tab's ads the current ones again and gives it a player when it has none.
   */
  public void resumeAds() {
    createVideoView();
    if (adManager != null) {
      adManager.setActive();
    }
  }

  /**
   * Does nothing while there is no player. Otherwise the pager is rebuilt from the top; with
   * needRefresh and the new-feeds tip showing, the newest page is fetched first.
   */
  public void reloadFeed(boolean needRefresh) {
    if (videoView == null) {
      return;
    }
    if (needRefresh && tipView.getVisibility() == View.VISIBLE) {
      tipView.setVisibility(View.INVISIBLE);
      refreshLayout.setRefreshing(true);
      if (callback != null) {
        callback.onNeedFreshChanged(false);
      }
      setRefreshingState(0);
      return;
    }
    currentPosition = 0;
    reloadPage();
  }

  /**
   * Rebuilds the pager on the same list, keeping the current position.
   */
  public void rebuildAdapter() {
    if (videoView == null) {
      createVideoView();
    }
    reloadPage();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.newFreshText:
        if (itemIds.size() > 0 && tipView != null) {
          if (callback != null) {
            callback.onNeedFreshChanged(false);
          }
          tipView.setVisibility(View.INVISIBLE);
          refreshLayout.setRefreshing(true);
          setRefreshingState(0);
        }
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_NEW")
            .send();
        break;
      case R.id.homepage_trackdiv:
        if (currentPosition < itemIds.size() && itemIds.get(currentPosition) != null) {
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
    if (adManager != null) {
      adManager.onPageScrolled(position, offset, offsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    currentPosition = position;
    if (adapter != null) {
      adapter.setPlayingIndex(currentPosition);
    }
    // Pull-to-refresh works only on the first page.
    refreshLayout.setEnabled(position == 0);

    // The next page is asked for when fewer than 6 pages are left.
    if (itemIds.size() - position < 6 && !itemIds.isEmpty() && !loading) {
      loading = true;
      loadMode = 1;
      fetchFeeds();
    }

    if (adManager != null) {
      adManager.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (adManager != null) {
      adManager.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onMusicalChanged(Long musicalId) {
    if (musicalId != null && itemIds.contains(musicalId)) {
      if (callback != null) {
        callback.onDataChanged(musicalId);
      }
      itemIds.remove(musicalId);
      currentPosition = Math.min(currentPosition, Math.max(itemIds.size() - 1, 0));
      reloadPage();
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

  @Override
  public void refreshAds() {
    // The timer runs off the main thread, so the views are changed on the UI thread.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onNeedFreshChanged(true);
        }
        tipView.setVisibility(View.VISIBLE);
        AnimationRunner.with(MusicalTechniques.ZoomInDown).setDuration(1000L).into(tipView);
      }
    });
  }

  /**
   * Shows the cached popular feed at once, or fetches the newest page when there is none, then
   * checks for new feeds every 90 seconds.
   */
  @Override
  protected void loadData() {
    Collection<Long> cachedIds = ServiceLocator.getFeedService().findCachedPopularFeedsIds();
    if (cachedIds.isEmpty()) {
      setRefreshingState(0);
    } else {
      itemIds.clear();
      itemIds.addAll(cachedIds);
      if (adapter != null) {
        adapter.setMusicalIds(itemIds);
        adapter.notifyDataSetChanged();
      }
    }

    timerTask = new AdRefreshTask(this);
    timer.schedule(timerTask, 90000, 90000);
  }

  @Override
  protected void setRefreshingState(int loadMode) {
    super.setRefreshingState(loadMode);
    this.loadMode = loadMode;
    if (loadMode == 0) {
      tipView.setVisibility(View.INVISIBLE);
      if (adManager != null) {
        adManager.reset();
      }
    }
    fetchFeeds();
  }

  /**
   * A refresh asks for the newest page; a next page asks for the musicals promoted before the
   * last one in the list. Without the featured navigation, this waits for monitor_key_popular.
   */
  private void fetchFeeds() {
    BaseNavigateResult navigateResult = DiscoverNavigator.getFeaturedMusicalsResult();
    if (BaseNavigateResult.isInvalid(navigateResult)) {
      subscribeMonitorEvents();
      resetLoading();
      return;
    }

    long maxEdge = 0;
    if (loadMode == 1) {
      Date edge = lastPromoteTime();
      maxEdge = edge == null ? 0 : edge.getTime();
    }
    final int mode = loadMode;
    addSubscription(DiscoverApi.loadPopularMusicals(navigateResult.getBaseUrl(),
        navigateResult.getPath(), maxEdge)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<MusicalPage>() {
          @Override
          public void onNext(MusicalPage page) {
            // A page that comes back after the views are gone is dropped.
            if (adapter != null && tipView != null && isAdded()) {
              applyPage(page, mode);
            }
            resetLoading();
          }

          @Override
          public void onError(Throwable e) {
            resetLoading();
          }
        }));
  }

  private void applyPage(MusicalPage page, int mode) {
    if (mode == 0) {
      itemIds.clear();
      itemIds.addAll(page.getMusicalIds());
      currentPosition = 0;
      reloadPage();
    } else {
      for (Long id : page.getMusicalIds()) {
        if (!itemIds.contains(id)) {
          itemIds.add(id);
        }
      }
      adapter.notifyDataSetChanged();
    }

    // Ad slots are null ids and are not cached.
    ArrayList<Long> feedIds = new ArrayList<>();
    for (Long id : itemIds) {
      if (id != null) {
        feedIds.add(id);
      }
    }
    ServiceLocator.getCommentService().saveOrUpdate(BusinessDataType.POPULAR_FEEDS,
        BusinessDataType.POPULAR_FEEDS.name(), feedIds);
  }

  private Date lastPromoteTime() {
    for (int i = itemIds.size() - 1; i >= 0; i--) {
      if (itemIds.get(i) != null) {
        Musical musical = ServiceLocator.getFeedService().findById(itemIds.get(i));
        return musical == null ? null : musical.getPromoteTime();
      }
    }
    return null;
  }

  private void subscribeMonitorEvents() {
    if (monitorSubscribed) {
      return;
    }
    monitorSubscribed = true;
    monitorSubscription = EventBus.getInstance().toObservable(NavigateLoadedEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
          @Override
          public void onNext(NavigateLoadedEvent key) {
            if ("monitor_key_popular".equals(key.value)) {
              monitorSubscribed = false;
              if (monitorSubscription != null) {
                monitorSubscription.unsubscribe();
              }
              setRefreshingState(0);
            }
          }
        });
    addSubscription(monitorSubscription);
  }

  private void initAdManager() {
    handler = new Handler();
    updateNetworkType();
    adManager = new CEAdManager(getActivity(), adPlacementId, CEAdManager.AD_FETCH_POLICY.ALL,
        networkType, adListener, false, "APP_KEY", 2);
  }

  private void updateNetworkType() {
    networkType = NetworkUtils.getNetworkType(getActivity());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    adManager = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The network may have changed while another page was shown.
    updateNetworkType();
    if (adManager != null) {
      adManager.setNetworkType(networkType);
    }
  }

  private CEAdManager.AdManagerListener adListener = new CEAdManager.AdManagerListener() {
    @Override
    public CEAdView createAdView(AdItem adItem) {
      return new NativeAdView(getActivity(), adapter, (NativeAd) adItem);
    }

    @Override
    public boolean isAdLoadBlocked(String id) {
      return CEAdLoadManager.getInstance(getActivity()).isOverLimit(id);
    }

    @Override
    public void onAdShown(String id) {
      CEAdLoadManager.getInstance(getActivity()).recordImpression(id);
    }

    // whether the ad view lies outside the pages kept by the view pager
    @Override
    public boolean canReuseView(CEAdView adView) {
      int range = viewPager.getOffscreenPageLimit();
      int pos = adView.getPosition();
      int currentItem = viewPager.getCurrentItem();
      return pos < currentItem - range || pos > currentItem + range;
    }

    // removes the slot of an invalid ad and moves the following ids up
    @Override
    public void releaseAdView(CEAdView adView) {
      int position = adView.getPosition();
      if (position < 0 || position >= itemIds.size() || itemIds.get(position) != null) {
        return;
      }
      itemIds.remove(position);
      if (itemIds.isEmpty() || adapter == null) {
        return;
      }
      adapter.restorePlayback();
      adapter.setMusicalIds(itemIds);
      viewPager.setAdapter(adapter);
      adapter.setPlayingIndex(position);
      adapter.refreshPages();
      viewPager.setCurrentItem(position);
      adapter.playMusicalAt(position);
    }

    // reserves an empty slot for an ad at the given index, -1 if out of range
    @Override
    public int findAdPosition(int index, AdItem adItem) {
      if (adapter == null || adapter.getMusicalIds() == null
          || adapter.getMusicalIds().size() <= index) {
        return -1;
      }
      if (adapter.getMusicalIds().get(index) != null) {
        adapter.getMusicalIds().add(index, null);
        // The pages refresh after this call returns, not during it.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (adapter != null) {
              adapter.refreshPages();
            }
          }
        });
      }
      return index;
    }
  };

  @Override
  protected CEAdManager getAdManager() {
    return adManager;
  }
}
