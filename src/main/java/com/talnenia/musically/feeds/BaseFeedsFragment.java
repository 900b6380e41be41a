/*
 * Base class for vertically paged video feeds. Subclasses supply feed loading, page info, feed
 * type, ad slot and timer task; this class wires the pager adapter, pull-to-refresh, native ads,
 * event bus subscriptions, a connectivity receiver and a repeating timer. musicalList is the
 * shared feed: removal, update and ad-slot code edit it in place and then hand it back to the
 * adapter. Null entries in the list act as ad slots. currentPosition follows the selected page and
 * drives getCurrentMusical, whose result is posted on the event bus tagged 3 after most selection
 * or content changes. Landscape locks paging and holds back the new-feeds tip until the screen is
 * rotated out of landscape.
 */
package com.talnenia.musically.feeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrobex.crystalexpress.ad.CEAdLoadManager;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdView;
import com.torrobex.sdk.NativeAd;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.common.data.NetworkType;
import com.talnenia.musically.customview.StreamingLoadingView;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.similar.view.SimilarMusicalView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.media.AdItem;
import app.media.AnimationRunner;
import app.media.AppGlobals;
import app.media.BusMessages;
import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.ScrollToTopEvent;
import app.media.EventBus;
import app.media.GradientRectDrawable;
import app.media.IndexedValue;
import app.media.MusicalOpener;
import app.media.NativeAdView;
import app.media.NetworkUtils;
import app.media.OrientationUtils;
import app.media.ShowListView;
import app.media.SimpleSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class BaseFeedsFragment extends MusFragment implements View.OnClickListener,
    SimpleVideoViewpagerAdapter.PauseStateListener, VerticalViewPager.OnPageChangeListener, ShowListView {

  /**
   * The single video view built in initViews and passed to the adapter in doLoad; most callers
   * null-check it before touching playback.
   */
  protected MusVideoView videoView;
  protected BaseFeedsFragment.AdListener adListener;
  protected CEAdManager adManager = null;
  /**
   * Created in initAdManager; findAdPosition posts adapter notifications through it so the list
   * change is announced after the ad manager's call returns.
   */
  protected Handler handler = null;
  /**
   * Starts as UNKNOWN, is read once in initAdManager, then is refreshed by the connectivity
   * receiver and pushed to the ad manager.
   */
  protected NetworkType networkType = NetworkType.UNKNOWN;
  protected BaseFeedsFragment.NetworkConnectionChangeReceiver networkReceiver = null;
  /**
   * May hold null entries, which are inserted by findAdPosition for ad slots, so every loop and
   * getCurrentMusical null-checks entries.
   */
  protected ArrayList<Musical> musicalList = new ArrayList<>();
  /**
   * Set by onPageSelected and removeMusicalById; it can fall outside the list (for example -1), so
   * readers bounds-check it.
   */
  protected int currentPosition;
  protected Animation rotateAnimation;
  protected SimpleVideoViewpagerAdapter pagerAdapter;
  /**
   * Lets the ad manager see true on the first resume that has an ad manager and false after that.
   */
  protected boolean firstResume = true;
  /**
   * Remembers a new-feeds tip that was hidden or withheld in landscape, so onConfigurationChanged
   * can show it again in portrait.
   */
  protected boolean hasPendingNewFeeds = false;
  /**
   * Read to skip loadMoreFeeds in onPageSelected and the refresh in setRefreshEnabled; this class
   * only reads it.
   */
  protected boolean isLoadingMore = false;
  /**
   * Taken from AppGlobals; onDestroyView cancels only timerTask and then drops this reference.
   */
  protected Timer timer;
  protected TimerTask timerTask;

  @BindView(R.id.swip) SwipeRefreshLayout mSwipeLayout;
  @BindView(R.id.feeds_loading_view) protected MuseCommonLoadingView mLoadingView;
  @BindView(R.id.verViewPager) protected VerticalViewPager mVerticalViewPager;
  @BindView(R.id.musical_icon) protected SimpleDraweeView mCoverView;
  @BindView(R.id.img_track_album) protected SimpleDraweeView mImgTrackAlbum;
  @BindView(R.id.newFreshText) protected View mHasNewFeedsView;
  @BindView(R.id.iv_streaming_loading) protected StreamingLoadingView mStreamingLoadingView;
  @BindView(R.id.smv_similar) protected SimilarMusicalView mSimilarMusicalView;
  @BindView(R.id.musical_category_icon) protected SimpleDraweeView mMusicalCategoryIcon;
  @BindView(R.id.musical_category_bg) protected View mMusicalCategoryIconBg;
  @BindView(R.id.btn_ad_go) protected ImageView mAdGoUrlView;
  @BindView(R.id.song_zone) protected View mSongZone;
  @BindView(R.id.homepage_trackdiv) protected ViewGroup mTrackDiv;

  @Override
  protected boolean shouldBindViews() {
    return true;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_homepage_tab;
  }

  @Override
  protected void initViews() {
    super.initViews();
    // The video view has to exist before doLoad, which gives it to the new adapter.
    videoView = new MusVideoView(getActivity(), 2);
    rootView.setBackground(new GradientRectDrawable());
    mLoadingView.startLoading();
    mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refreshFeeds();
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_SLIDE", (Object) "REFRESH").send();
      }
    });
    initRotateAnimation();
    // doLoad creates pagerAdapter, so it must run before setAdapter or the pager would get null.
    doLoad();
    mVerticalViewPager.setAdapter(pagerAdapter);
    mVerticalViewPager.setOnPageChangeListener(this);
    mHasNewFeedsView.setOnClickListener(this);
    mTrackDiv.setOnClickListener(this);
  }

  protected abstract void refreshFeeds();

  protected abstract void loadMoreFeeds();

  protected abstract SPage getPageInfo();

  @Override
  protected void initData() {
    super.initData();
    // The ad manager and its network receiver are created here, after doLoad has already passed
    // adManager to the adapter in initViews.
    initAdManager();
    subscribeFeedEvents();
    subscribeMusicalUpdates();
    subscribeRemovalEvents();
    // initTimer must come first, because startTimer does nothing while timer is null.
    initTimer();
    startTimer();
  }

  @Override
  public void onVisible() {
    // isLoaded guards the view and adapter calls in both visibility callbacks.
    if (isLoaded()) {
      startTrackRotation();
    }
  }

  @Override
  public void onInvisible() {
    if (isLoaded()) {
      pagerAdapter.pausePlayback();
      stopTrackRotation();
    }

  }

  @Override
  public void onShown() {
    super.onShown();
    // Announces the current musical, which is null when the list is empty, the position is out of
    // range or the slot is an ad.
    EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
  }

  @Override
  public void showLoading6() {
    // Resumes the adapter's playback; onResume calls this when the page is visible and not covered
    // by the side sheet.
    if (videoView != null) {
      pagerAdapter.onResume();
    }

  }

  /**
   * Stops playback in order: the adapter's current item, then the shared video view, then the
   * adapter reports and resets its player.
   */
  public void pausePlay() {
    if (pagerAdapter != null) {
      pagerAdapter.pausePlayback();
    }

    if (videoView != null) {
      videoView.pause();
    }

    if (pagerAdapter != null) {
      pagerAdapter.reportStart();
      pagerAdapter.resetPlayer();
    }

  }

  @Override
  public void onRefresh() {
    if (adManager != null) {
      adManager.setActive();
    }

  }

  @Override
  public void setRefreshEnabled(boolean check) {
    if (isLoaded()) {
      if (pagerAdapter != null) {
        pagerAdapter.reportStart();
        pagerAdapter.reportPause();
      }

      if (videoView != null) {
        videoView.setVideoURI(null);
        videoView.release(true);
      }

      if (mVerticalViewPager != null) {
        mVerticalViewPager.setCurrentItem(currentPosition);
        pagerAdapter.playMusicalAt(currentPosition);
        pagerAdapter.setCurrentIndex(currentPosition);
        pagerAdapter.onResume();
        if (check && !isLoadingMore) {
          refreshFeeds();
        }
      }
    }
  }

  @Override
  public void showContent() {
    if (pagerAdapter != null) {
      pagerAdapter.stopPlayback();
    }

    if (videoView != null) {
      videoView.setVideoURI(null);
      videoView.release(true);
    }

    if (pagerAdapter != null) {
      pagerAdapter.resetPlayer();
    }

  }

  @Override
  public void showErrorCode(int count) {
    // In landscape the tip stays hidden and is only remembered. The zoom animation is applied to
    // the tip view in both orientations.
    if (isLoaded()) {
      if (OrientationUtils.isActivityLandscape(getActivity())) {
        hasPendingNewFeeds = true;
      } else {
        mHasNewFeedsView.setVisibility(View.VISIBLE);
      }

      AnimationRunner.with(MusicalTechniques.ZoomInDown).setDuration(1000L).into(mHasNewFeedsView);
    }
  }

  protected abstract int getFeedType();

  @Override
  public void showEmpty() {
    if (adManager != null) {
      adManager.setActive();
    }

  }

  @Override
  public boolean isLoadingMore() {
    // Unlike the field of the same name, this reports whether the new-feeds tip is showing once
    // views are loaded.
    return isLoaded() && mHasNewFeedsView.getVisibility() == View.VISIBLE;
  }

  @Override
  public void notifyCurrentPageSelected() {
    if (pagerAdapter != null && pagerAdapter.getSimilarPageListener() != null) {
      pagerAdapter.getSimilarPageListener().onPageSelected(pagerAdapter.getCurrentIndex());
    }

  }

  @Override
  public void onLoadMore() {
    if (videoView != null) {
      pagerAdapter.onShow();
    }
  }

  /**
   * Removes the first entry whose id matches and replays around it. The index is taken before
   * removal and moves back one step if it was on the adapter's last page. For example, with 5
   * items showing the 5th (index 4), the index becomes 3, the list shrinks to 4, and page 3 plays.
   * With any other index the next item slides into the current slot. A single-item list leaves
   * currentPosition at -1, so getCurrentMusical returns null.
   */
  protected void removeMusicalById(Long musicalId) {
    if (musicalId != null) {
      for (int i = 0; i < musicalList.size(); i++) {
        if (musicalList.get(i) != null && musicalId.equals(musicalList.get(i).getId())) {
          int index = pagerAdapter.getCurrentIndex();
          if (index == pagerAdapter.getCount() - 1) {
            --index;
          }

          musicalList.remove(i);
          if (pagerAdapter != null) {
            pagerAdapter.onResume();
            pagerAdapter.setMusicalList(musicalList);
            pagerAdapter.notifyDataSetChanged();
            currentPosition = index;
            setRefreshEnabled(false);
            EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
          }

          return;
        }
      }
    }

  }

  @Override
  public void onPauseStateChanged(boolean isPause) {
    if (isPause) {
      mTrackDiv.setVisibility(View.INVISIBLE);
      stopTrackRotation();
    } else {
      mTrackDiv.setVisibility(View.VISIBLE);
      startTrackRotation();
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.homepage_trackdiv:
        Musical currentMusical = getCurrentMusical();
        if (currentMusical != null) {
          MusicalOpener.openMusical(getActivity(), currentMusical);
        }
        break;
      case R.id.newFreshText:
        // Refresh from the tip only when the list has items, but the click event is logged either
        // way.
        if (musicalList.size() > 0 && mHasNewFeedsView != null) {
          mHasNewFeedsView.setVisibility(View.INVISIBLE);
          mSwipeLayout.setRefreshing(true);
          refreshFeeds();
        }
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_NEW").send();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setPage(getPageInfo());
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adManager != null) {
      adManager.onResume(firstResume);
      firstResume = false;
    }

    // Playback resumes only when the fragment is visible and, if the host is a MainShowActivity,
    // its side sheet is collapsed.
    if (this.isVisibleToUser()
        && (getActivity() == null || !(getActivity() instanceof MainShowActivity) || ((MainShowActivity) getActivity())
        .isSideSheetCollapsed())) {
      if (pagerAdapter != null) {
        pagerAdapter.resetStoryView();
      }

      showLoading6();
      startTrackRotation();
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    if (adManager != null) {
      adManager.onPause();
    }

    pausePlay();
    if (pagerAdapter != null) {
      pagerAdapter.pauseCurrentView();
    }

    stopTrackRotation();
  }

  @Override
  public void onDestroyView() {
    // Before the views load there is nothing to tear down beyond the superclass.
    if (!isLoaded()) {
      super.onDestroyView();
    } else {
      // Teardown order: ads, receiver, adapter reporting, then detach the pager's adapter and
      // listeners before releasing the adapter and the video view, and finally cancel the timer
      // task.
      if (adManager != null) {
        adManager.destroy();
        adManager = null;
      }

      if (networkReceiver != null) {
        networkReceiver.unregister();
        networkReceiver = null;
      }

      if (pagerAdapter != null) {
        pagerAdapter.reportPause();
      }

      mVerticalViewPager.setAdapter(null);
      mHasNewFeedsView.setOnClickListener(null);
      mTrackDiv.setOnClickListener(null);
      mVerticalViewPager.setOnPageChangeListener(null);
      pagerAdapter.release();
      if (videoView != null) {
        videoView.setVideoURI(null);
        videoView.release(true);
        videoView.pause();
      }

      if (timerTask != null) {
        timerTask.cancel();
      }

      timer = null;
      super.onDestroyView();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (pagerAdapter != null) {
      // Landscape locks paging, hides the track and hides a visible new-feeds tip while
      // remembering it. Any other orientation restores scrolling and shows a remembered
      // tip.
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        pagerAdapter.onPageDragged();
        mTrackDiv.setVisibility(View.INVISIBLE);
        mVerticalViewPager.setCanScroll(false);
        pagerAdapter.restoreAspectRatio();
        if (mHasNewFeedsView.getVisibility() == View.VISIBLE) {
          hasPendingNewFeeds = true;
          mHasNewFeedsView.setVisibility(View.INVISIBLE);
        } else {
          hasPendingNewFeeds = false;
        }
      } else {
        pagerAdapter.onScrollEnd();
        mTrackDiv.setVisibility(View.VISIBLE);
        mVerticalViewPager.setCanScroll(true);
        pagerAdapter.applyVideoSize();
        if (hasPendingNewFeeds) {
          mHasNewFeedsView.setVisibility(View.VISIBLE);
        }
      }
    }

  }

  @Override
  public void handleIntent(Intent intent) {
    // Handled only when the intent is addressed with this key and a video view exists. Action 1
    // pauses, action 3 replays the current page, and action 4 shows the new-feeds tip for feed
    // type 2. Any other action, including the default of -1, is ignored.
    if ("dbkey_homepagefragment".equals(intent.getStringExtra("INTENT_KEY_BASEFRAGMENT"))
        && videoView != null) {
      int action = intent.getIntExtra("bdintent_action", -1);
      switch (action) {
        case 1:
          videoView.pause();
          break;
        case 3:
          pagerAdapter.playMusicalAt(currentPosition);
          break;
        case 4:
          if (mHasNewFeedsView != null && getFeedType() == 2) {
            mHasNewFeedsView.setVisibility(View.VISIBLE);
          }
      }
    }

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (adManager != null) {
      adManager.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    pagerAdapter.getSimilarPageListener()
        .onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override
  public void onPageSelected(int position) {
    if (pagerAdapter != null) {
      currentPosition = position;
      pagerAdapter.setCurrentIndex(currentPosition);
    }

    // Pull-to-refresh is enabled only on the first page.
    if (position != 0) {
      mSwipeLayout.setEnabled(false);
    } else {
      mSwipeLayout.setEnabled(true);
    }

    if (adManager != null) {
      adManager.onPageSelected(position);
    }

    pagerAdapter.getSimilarPageListener().onPageSelected(position);
    EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
    // The next page is fetched once the user nears the end of the list, unless a load is already
    // running.
    if (shouldLoadMore(position) && !isLoadingMore) {
      loadMoreFeeds();
    }

  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (adManager != null) {
      adManager.onPageScrollStateChanged(state);
    }

    pagerAdapter.getSimilarPageListener().onPageScrollStateChanged(state);
  }

  /**
   * Exposes the isLoadingMore field to outside callers.
   */
  public boolean invokeLoadData() {
    return isLoadingMore;
  }

  protected void doLoad() {
    // The adapter receives adManager as it is when this runs, along with the track, ad, similar
    // and loading views it drives.
    pagerAdapter = new SimpleVideoViewpagerAdapter(videoView, adManager, this);
    pagerAdapter.setPauseListener(this);
    pagerAdapter.setLabelViews(mTrackDiv, mImgTrackAlbum, mCoverView, mMusicalCategoryIcon,
        mMusicalCategoryIconBg);
    pagerAdapter.setAdViews(mAdGoUrlView, mSongZone);
    pagerAdapter.setSimilarView(mSimilarMusicalView);
    pagerAdapter.setLoadingView(mStreamingLoadingView);
    pagerAdapter.setStartPosition(getAdSlotId());
  }

  protected abstract Integer getAdSlotId();

  protected void initTimer() {
    timer = AppGlobals.getTimer();
  }

  /**
   * Schedules the subclass task at a fixed delay: with the defaults, the first run is at 0 ms and
   * then it repeats every 90000 ms (90 s). A null task schedules nothing.
   */
  protected void startTimer() {
    if (timer != null) {
      timerTask = createTimerTask();
      if (timerTask != null) {
        int delay = getTimerDelay();
        int period = getTimerPeriod();
        timer.schedule(timerTask, (long) delay, (long) period);
      }
    }

  }

  protected int getTimerDelay() {
    return 0;
  }

  protected int getTimerPeriod() {
    return 90000;
  }

  protected abstract TimerTask createTimerTask();

  /**
   * Returns null when the list is empty, currentPosition is out of range, or the entry there is an
   * ad slot.
   */
  protected Musical getCurrentMusical() {
    return CollectionUtils.isNotEmpty(musicalList) && currentPosition >= 0
        && currentPosition < musicalList.size() ? musicalList.get(currentPosition) : null;
  }

  protected void initAdManager() {
    // The handler is created on the calling thread's looper, and the receiver registers itself in
    // its constructor.
    handler = new Handler();
    networkReceiver = new NetworkConnectionChangeReceiver();
    networkType = NetworkUtils.getNetworkType(this.getContext());
    adListener = new AdListener();
    CEAdManager.AD_FETCH_POLICY adPolicy = CEAdManager.AD_FETCH_POLICY.ALL;
    adManager = new CEAdManager(this.getActivity(), "MUSICALLY_NATIVE", adPolicy, networkType,
        adListener, false, "APP_KEY", getFeedType());
  }

  protected void initRotateAnimation() {
    rotateAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_circle);
    // A linear interpolator keeps the album spin at a constant speed.
    rotateAnimation.setInterpolator(new LinearInterpolator());
  }

  protected void startTrackRotation() {
    // Starts the spin only on a visible badge that has no running animation, so repeated calls
    // don't restart it.
    if (mTrackDiv != null && mImgTrackAlbum != null && mTrackDiv.getVisibility() == View.VISIBLE
        && mImgTrackAlbum.getAnimation() == null) {
      mImgTrackAlbum.startAnimation(rotateAnimation);
    }

  }

  protected void stopTrackRotation() {
    ClickGuard.stopAnimation(mImgTrackAlbum, 500);
  }

  protected void subscribeFeedEvents() {
    this.addSubscription(EventBus.getInstance().toObservable(ScrollToTopEvent.class)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
          @Override
          public void onNext(Object t) {
            onScrollTopEvent((ScrollToTopEvent) t);
          }

          public void onScrollTopEvent(ScrollToTopEvent countHolder2) {
            // Only a value of 0 scrolls, and only while this fragment is visible.
            if (countHolder2 != null && countHolder2.getValue() == 0
                && BaseFeedsFragment.this.mVerticalViewPager != null && BaseFeedsFragment.this
                .isVisibleToUser()) {
              // Smooth scroll back to the first item
              BaseFeedsFragment.this.mVerticalViewPager.setCurrentItemInternal(0, true, false, 200);
            }

          }
        }));
  }

  protected void subscribeMusicalUpdates() {
    this.addSubscription(EventBus.getInstance().toObservable(Musical.class)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
      @Override
      public void onNext(Object t) {
        onMusicalUpdated((Musical) t);
      }

      // The scan runs on the main thread, and musicalList is modified there. Results are handled
      // on the main thread.
      public void onMusicalUpdated(final Musical musical) {
        if (musical != null && musicalList != null && musicalList.size() != 0) {
          Subscription subscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
              replaceMusical((Subscriber) o);
            }

            // Replaces the matching musical and emits its index, then always emits -1
            public void replaceMusical(Subscriber<? super Integer> subscriber) {
              for (int i = 0; i < musicalList.size(); i++) {
                // Musicals match by musical id, and only the first match is replaced.
                if (musicalList.get(i) != null
                    && musicalList.get(i).getMusicalId().equals(musical.getMusicalId())) {
                  musicalList.set(i, musical);
                  subscriber.onNext(Integer.valueOf(i));
                  break;
                }
              }

              subscriber.onNext(Integer.valueOf(-1));
            }
          }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object t) {
                  onReplaced((Integer) t);
                }

                public void onReplaced(Integer data) {
                  // The -1 emitted after every scan is skipped, so only a real replacement redraws
                  // the pager.
                  if (data != null && data.intValue() >= 0 && pagerAdapter != null) {
                    pagerAdapter.setMusicalList(musicalList);
                    pagerAdapter.notifyDataSetChanged();
                    // When hidden, playback is torn down and the spin stopped; when visible, the
                    // spin resumes.
                    if (!isVisibleToUser()) {
                      showContent();
                      stopTrackRotation();
                    } else {
                      startTrackRotation();
                    }

                    EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
                  }

                }
              });
          addSubscription(subscription);
        }

      }
    }));
  }

  protected void subscribeRemovalEvents() {
    // No observeOn is applied here, unlike the two subscriptions above, and errors are dropped by
    // the empty handler.
    this.addSubscription(
        EventBus.getInstance().toObservable(BusMessages.ActionResultEvent.class).subscribe(
            new Action1() {
              @Override
              public void call(Object t) {
                onActionResult((BusMessages.ActionResultEvent) t);
              }

              public void onActionResult(BusMessages.ActionResultEvent actionResult) {
                // Code 0 carries the removed musical's id as a Long in its data.
                if (actionResult != null && actionResult.getCode() == 0) {
                  Long musicalId = (Long) actionResult.getData();
                  removeMusicalById(musicalId);
                }

              }
            }, new Action1() {
              @Override
              public void call(Object t) {
                onActionError((Throwable) t);
              }

              public void onActionError(Throwable throwable) {
              }
            }));
  }

  protected boolean shouldLoadMore(int position) {
    // True within 6 items of the end; with 20 items, position 15 gives 5 and loads, while position
    // 14 gives 6 and does not.
    return musicalList.size() - position < 6 && !musicalList.isEmpty();
  }

  public boolean isAdapterInitialized() {
    // True when the adapter exists and its similar view is showing.
    return pagerAdapter != null && pagerAdapter.similarShowing;
  }

  public void refreshAdapter() {
    if (pagerAdapter != null) {
      // Hides the similar view for the adapter's current musical.
      pagerAdapter.hideSimilar(pagerAdapter.currentMusical);
    }
  }

  /**
   * Connects the ad manager to this fragment's pager, list and per-point impression limits.
   */
  public class AdListener implements CEAdManager.AdManagerListener {

    protected AdListener() {
    }

    @Override
    public boolean isAdLoadBlocked(String point) {
      return CEAdLoadManager.getInstance(getActivity()).isOverLimit(point);
    }

    @Override
    public void onAdShown(String point) {
      CEAdLoadManager.getInstance(getActivity()).recordImpression(point);
    }

    @Override
    public CEAdView createAdView(AdItem item) {
      CEAdView adView = new NativeAdView(getActivity(), pagerAdapter, (NativeAd) item);
      return adView;
    }

    // True when the ad view lies outside the pages kept off screen
    @Override
    public boolean canReuseView(CEAdView ceAdView) {
      // For example, with an offscreen limit of 1 and current page 5, an ad at 3 or 7 can be
      // reused, but one at 4, 5 or 6 cannot.
      int offpage = mVerticalViewPager.getOffscreenPageLimit();
      int position = ceAdView.getPosition();
      int index = mVerticalViewPager.getCurrentItem();
      return position < index - offpage || position > index + offpage;
    }

    // Reserves a null slot in the list for the ad at the given position
    @Override
    public int findAdPosition(int position, AdItem item) {
      // With the list [a,b,c] and position 1, a null is inserted giving [a,null,b,c], and 1 is
      // returned. If the slot is already null, nothing is inserted but the position is still
      // returned. A position at or past the end returns -1.
      if (pagerAdapter.getMusicalList() != null && pagerAdapter.getMusicalList().size()
          > position) {
        if (pagerAdapter.getMusicalList().get(position) != null) {
          pagerAdapter.getMusicalList().add(position, null);
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
              }

            }
          });
        }

        return position;
      } else {
        return -1;
      }
    }

    // Closes the gap left by the removed ad slot
    @Override
    public void releaseAdView(CEAdView ceAdView) {
      // Shifts entries left from the slot, skipping over a null by taking the item two ahead, then
      // drops the last entry. For example, [a,null,b,c] at 1 becomes [a,b,b,c], then [a,b,c,c],
      // then [a,b,c]. The pager is then reset to that position and replays it.
      int position = ceAdView.getPosition();
      if (pagerAdapter.getMusicalList() != null && pagerAdapter.getMusicalList().size()
          > position && pagerAdapter.getMusicalList() != null && pagerAdapter.getMusicalList()
          .size() > position) {
        for (int i = position; i + 1 < musicalList.size(); ++i) {
          Musical m = musicalList.get(i + 1);
          if (m != null) {
            musicalList.set(i, m);
          } else if (i + 2 < musicalList.size()) {
            m = musicalList.get(i + 2);
            if (m != null) {
              musicalList.set(i, m);
              ++i;
            }
          }
        }

        int last = musicalList.size() - 1;
        musicalList.remove(last);
        if (!musicalList.isEmpty() && pagerAdapter != null) {
          pagerAdapter.onResume();
          pagerAdapter.setMusicalList(musicalList);
          mVerticalViewPager.setAdapter(pagerAdapter);
          pagerAdapter.setCurrentIndex(position);
          pagerAdapter.notifyDataSetChanged();
          mVerticalViewPager.setCurrentItem(position);
          pagerAdapter.playMusicalAt(position);
          // Feed type 1 skips the current-musical announcement.
          if (getFeedType() != 1) {
            EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
          }
        }

      }
    }
  }

  public class NetworkConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Registers itself on the host activity for connectivity changes as soon as it is built; any
     * failure to register is swallowed.
     */
    public NetworkConnectionChangeReceiver() {
      try {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BaseFeedsFragment.this.getActivity().registerReceiver(this, filter);
      } catch (Exception ignored) {
      }
    }

    public void unregister() {
      try {
        // Failures here are swallowed too, for example if the receiver was never registered.
        BaseFeedsFragment.this.getActivity().unregisterReceiver(this);
      } catch (Exception ignored) {
      }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Re-reads the network type on each connectivity change and pushes it to the ad manager when
      // one exists.
      if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
        networkType = NetworkUtils.getNetworkType(BaseFeedsFragment.this.getContext());
        if (adManager != null) {
          adManager.setNetworkType(networkType);
        }
      }

    }
  }
}
