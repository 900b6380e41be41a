/*
 * Shows the for-you video feed as a vertical pager, loading it page by page into the shared
 * musicalList that pagerAdapter displays, and inserts similar videos when a video is looped or
 * liked. loadFeeds gets its start path from DiscoverNavigator; if that path is invalid it waits
 * for a NavigateLoadedEvent and then reloads. The isLoadingMore flag lets only one page load run
 * at a time. A timer task posts a refresh event through the EventBus. When an error code is shown
 * after loading, that timer is stopped until the next load finishes.
 */
package com.talnenia.musically.feeds;

import android.view.View;

import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import app.media.NavigateLoadedEvent;
import app.media.IndexedValue;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.CollectionUtils;
import app.media.StringUtils2;
import app.media.DiscoverNavigator;
import app.media.OptionItem;
import app.media.DiscoverApi;
import app.media.MusicalHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FeedsFullForYouFragment extends BaseFeedsFragment {
    /**
     * How many slots past the pager's current index a recommended video is inserted; read once
     * from MusicalHelper when the class loads.
     */
    public static final int forYouInsertOffset = MusicalHelper.getForYouInsertInterval();
    /**
     * Set when an error code is shown after loading and the timer is cancelled; when either the
     * success or the error path of a load ends, it restarts the timer, and startTimer clears the
     * flag.
     */
    private boolean needsRefresh;
    /**
     * Ids of musicals a recommendation was already requested for. Each id is added before the
     * request is made, so a musical yields at most one request, even if the request fails or the
     * path is invalid.
     */
    private Set<Long> handledMusicalIds = new HashSet<>();
    /**
     * Holds the path of the next page; it is replaced by a fresh discovery result on refresh or
     * when the path is blank, and set to the page's next URL after each load.
     */
    private BaseNavigateResult feedsNavigateResult;
    /**
     * Fetched from DiscoverNavigator on the first recommendation and reused afterwards.
     */
    private BaseNavigateResult recommendNavigateResult;
    private SimpleVideoViewpagerAdapter.PlaybackCallback viewpagerListener;
    private boolean useTrendingLabel = false;
    /**
     * Kept so that subscribeRefreshEvents registers at most one live listener.
     */
    private Subscription refreshEventsSubscription;

    public void setUseTrendingLabel(boolean useTrendingLabel) {
        this.useTrendingLabel = useTrendingLabel;
    }

    public static FeedsFullForYouFragment newInstance() {
        return new FeedsFullForYouFragment();
    }

    /**
     * useTrendingLabel is only passed to the adapter in onLoadPrepared, so the flag must be set
     * before that runs.
     */
    public static FeedsFullForYouFragment newInstanceWithFlag() {
        FeedsFullForYouFragment feedsFullForYouFragment = FeedsFullForYouFragment.newInstance();
        feedsFullForYouFragment.setUseTrendingLabel(true);
        return feedsFullForYouFragment;
    }

    @Override
    public void onLoadPrepared() {
        super.onLoadPrepared();
        // The first load starts from page one with the swipe spinner hidden.
        loadFeeds(true, true);
        pagerAdapter.setUseTrendingLabel(useTrendingLabel);
        // Both handlers request a recommendation for the musical at currentPosition, tagged "loop"
        // or "like"; the size check skips this when the position is past the end of the list.
        viewpagerListener = new SimpleVideoViewpagerAdapter.PlaybackCallback() {

            @Override
            public int getSeekPosition() {
                int s = MusicalHelper.getUserMayLikeTime();
                // A configured value of 0 or below falls back to 11000; for example, 0 gives 11000
                // and 5000 gives 5000.
                return s > 0 ? s : 11000;
            }

            @Override
            public void onRecover() {
                if (musicalList != null && musicalList.size() > currentPosition) {
                    insertRecommendation("loop", musicalList.get(currentPosition));
                }
            }

            @Override
            public void onLikeChanged() {
                if (musicalList != null && musicalList.size() > currentPosition) {
                    insertRecommendation("like", musicalList.get(currentPosition));
                }
            }
        };
        pagerAdapter.setPlaybackCallback(viewpagerListener);
    }

    @Override
    protected int getFeedType() {
        return 5;
    }

    @Override
    protected Integer getAdSlotId() {
        return 2;
    }

    @Override
    protected TimerTask createTimerTask() {
        // The task holds the fragment only weakly, so a pending timer does not keep a discarded
        // fragment alive.
        return new RefreshTimerTask(this);
    }

    @Override
    protected int getTimerDelay() {
        // The delay and the period are both 90000.
        return 90000;
    }

    @Override
    protected int getTimerPeriod() {
        return 90000;
    }

    @Override
    protected void loadMoreFeeds() {
        // Loading more appends to the list and keeps the path it has.
        loadFeeds(false, false);
    }

    @Override
    protected void refreshFeeds() {
        // A pull-to-refresh replaces the list and shows the swipe spinner.
        loadFeeds(true, false);
    }

    @Override
    protected SPage getPageInfo() {
        return SPage.PAGE_FOR_YOU;
    }

    private void loadFeeds(final boolean refresh, final boolean hideLoading) {
        // A request made while a load is running is dropped, not queued, so a refresh during a
        // load-more does nothing.
        if (isLoadingMore) return;
        // Start over from the first page when refreshing or when there is no next page path.
        if (feedsNavigateResult == null || StringUtils2.isBlank(feedsNavigateResult.getPath()) || refresh) {
            feedsNavigateResult = DiscoverNavigator.getExploreDiscoveryResult();
            // With no valid path, the fragment listens for navigation data and clears its loading
            // state; when the data arrives, the load is retried.
            if(BaseNavigateResult.isInvalid(feedsNavigateResult)){
                subscribeRefreshEvents();
                isLoadingMore = false;
                mLoadingView.dismiss();
                return;
            }
        }

        // The flag is set before the request is sent, and both onNext and onError clear it.
        isLoadingMore = true;
        if (refresh) {
            mHasNewFeedsView.setVisibility(View.INVISIBLE);
        }
        if (refresh && !hideLoading) {
            mSwipeLayout.setRefreshing(true);
        }
        if (refresh && adManager != null) {
            adManager.reset();
        }

        // The page argument is always 1; paging moves forward through feedsNavigateResult's path.
        addSubscription(DiscoverApi.loadDiscoverPage(feedsNavigateResult, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<MusicalPage, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusicalPage musicalPage) {
                        // On refresh, an empty page leaves the old list as it is: if 20 items are
                        // shown and the refresh returns none, the 20 stay.
                        if (refresh) {
                            if (!CollectionUtils.isEmpty((Collection) musicalPage.getMusicalList())) {
                                musicalList.clear();
                                musicalList.addAll(musicalPage.getMusicalList());
                            }
                        } else {
                            // When loading more, the items returned by Musical.mergeMusicals for
                            // the current list and the new page are appended.
                            musicalList.addAll(Musical.mergeMusicals(musicalList, musicalPage.getMusicalList()));
                        }
                        // The page is passed on carrying the whole shared list rather than just
                        // the new items.
                        musicalPage.setMusicalList(musicalList);
                        return Observable.just(musicalPage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<MusicalPage>() {
                    @Override
                    public void onNext(MusicalPage musicalPage) {
                        isLoadingMore = false;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }

                        // The next path is stored even when the fragment is detached, so the next
                        // load-more continues from it.
                        feedsNavigateResult.setPath(musicalPage.getNextUrl());
                        //make sure fragment already add attached to activity when callback invoked
                        if (pagerAdapter != null && mHasNewFeedsView != null && isAdded()) {
                            if (refresh) {
                                showContent();
                                // A refresh rebuilds the player: it makes a new video view,
                                // reloads, reattaches the adapter and callback, and goes back to
                                // position 0.
                                videoView = new MusVideoView(getActivity(), 2);
                                doLoad();
                                if (viewpagerListener != null) {
                                    pagerAdapter.setPlaybackCallback(viewpagerListener);
                                }
                                pagerAdapter.setMusicalList(musicalList);
                                mVerticalViewPager.setAdapter(pagerAdapter);

                                currentPosition = 0;
                            } else {
                                // Loading more only hands the adapter the longer list and notifies
                                // it, so playback stays where it is.
                                pagerAdapter.setMusicalList(musicalList);
                                pagerAdapter.notifyDataSetChanged();
                            }

                            if (!isVisibleToUser()) {
                                showContent();
                            }

                            if (needsRefresh) {
                                startTimer();
                            }
                            mLoadingView.dismiss();
                            EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingMore = false;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        if (needsRefresh) {
                            startTimer();
                        }
                        mLoadingView.dismiss();
                    }
                }));
    }

    @Override
    public void showErrorCode(int type) {
        super.showErrorCode(type);
        // Before the first load this only shows the error; after it, the periodic refresh is
        // paused until a load finishes.
        if (isLoaded()) {
            if (timerTask != null) {
                timerTask.cancel();
            }
            needsRefresh = true;
        }
    }

    @Override
    protected void startTimer() {
        super.startTimer();
        // Clearing the flag here keeps later loads from restarting a timer that is already
        // running.
        needsRefresh = false;
    }

    @Override
    protected void doLoad() {
        super.doLoad();
        // The source tag is set after super.doLoad, so it is applied on every reload.
        pagerAdapter.setSourceTag("feeds_for_you_list");
    }

    private void subscribeRefreshEvents() {
        // Returns at once while an earlier subscription is still active.
        if (refreshEventsSubscription != null && !refreshEventsSubscription.isUnsubscribed()) return;
        addSubscription(refreshEventsSubscription =
                EventBus.getInstance().toObservable(NavigateLoadedEvent.class).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
                            @Override
                            public void onNext(NavigateLoadedEvent event) {
                                // Only events with this key cause a reload. The subscription stays
                                // in place, so each such event triggers a silent refresh from page
                                // one.
                                if ("monitor_key_for_you".equals(event.value)) {
                                    loadFeeds(true, true);
                                }

                            }
                        })
        );
    }

    private void insertRecommendation(final String action, final Musical musical) {
        final Long key = musical.getMusicalId();
        // A musical already in the set is skipped, so a second loop or like does not fetch again.
        if (!handledMusicalIds.contains(key)) {
            handledMusicalIds.add(key);
            if (recommendNavigateResult == null)
            recommendNavigateResult = DiscoverNavigator.getExploreSimilarResult();
            // On an invalid path the id still stays in handledMusicalIds, so this musical is never
            // retried.
            if(BaseNavigateResult.isInvalid(recommendNavigateResult)){
                return;
            }
            if (recommendNavigateResult != null) {
                addSubscription(DiscoverApi.loadExploreSimilarMusicals(recommendNavigateResult, musical.getMusicalId().longValue(), musical.getAuthId().longValue(), action)
                        .map(new Func1<MusicalPage, MusicalPage>() {
                            @Override
                            public MusicalPage call(MusicalPage musicalPage) {
                                // The returned page's list is replaced with the result of merging
                                // it against the current list.
                                musicalPage.setMusicalList(Musical.mergeMusicals(musicalList, musicalPage.getMusicalList()));
                                return musicalPage;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MusCommonSubscriber<MusicalPage>() {
                            @Override
                            public void onNext(MusicalPage musicalPage) {

                                if (pagerAdapter != null) {
                                    // Only the first returned item is inserted. With offset 3 and
                                    // index 5, a 12-item list gets it at 8, while a 6-item list is
                                    // too short and gets it appended at 6.
                                    int currentIndex = pagerAdapter.getCurrentIndex();
                                    List<Musical> list = musicalPage.getMusicalList();
                                    if (list.size() > 0) {
                                        Musical musical = list.get(0);
                                        if (musicalList.size() > forYouInsertOffset + currentIndex) {
                                            musicalList.add(currentIndex + forYouInsertOffset, musical);
                                        } else {
                                            musicalList.add(musical);
                                        }
                                        pagerAdapter.setMusicalList(musicalList);
                                        // The adapter is given the size of the returned page, not
                                        // the number of items inserted.
                                        pagerAdapter.onPageSettled(list.size());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }));
            }
        }
    }

    /**
     * Being static, the task keeps no implicit reference to the fragment; its only link is the
     * weak reference.
     */
    public static class RefreshTimerTask extends TimerTask {
        private WeakReference<FeedsFullForYouFragment> fragmentRef;

        public RefreshTimerTask(FeedsFullForYouFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // Nothing is posted once the fragment has been collected.
            if (fragmentRef.get() != null) {
                // Ask the fragment to refresh its feed through the event bus.
                OptionItem refreshEvent = new OptionItem("monitor_key_refresh_full_for_you");
                EventBus.getInstance().post(refreshEvent);
            }
        }
    };
}
