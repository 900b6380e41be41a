/*
 * Shows a vertically paged feed of musicals, filled first from a per-user cache of musical ids and
 * then from paged network results. onLoadPrepared reads the cache, and an empty, stale or
 * unreadable cache leads to fetchFeeds. fetchFeeds pulls a page from the suggest url and either
 * puts it in front (refresh) or appends it (load more). musicalList, navigateResult and
 * isLoadingMore are shared by these paths, and isLoadingMore lets only one fetch run at a time.
 * When the url is not yet known, a bus subscription waits for the suggest url event and then
 * refreshes; onPause stores up to 100 ids for the next start.
 */
package com.talnenia.musically.feeds;

import android.view.View;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import app.media.NavigateLoadedEvent;
import app.media.AppPrefs;
import app.media.IndexedValue;
import app.media.SimpleSubscriber;
import app.media.AppEventBus;
import app.media.BackgroundTask;
import app.media.AppGlobals;
import app.media.FileListStore;
import app.media.CollectionUtils;
import app.media.StringUtils2;
import app.media.DiscoverNavigator;
import app.media.DiscoverApi;
import app.media.ForYouRefreshTask;
import app.media.MusicalHelper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedsSolidSuggestFragment extends BaseFeedsFragment {
    /**
     * Base url and next-page path of the suggest feed; the path advances with each page received
     * and is replaced on refresh.
     */
    private BaseNavigateResult navigateResult;
    /**
     * Kept so that only one live bus subscription for the suggest url event exists at a time.
     */
    private Subscription suggestUrlSubscription;
    /**
     * Built in the field initializer, so the key uses the user id current when the fragment was
     * created, not when the cache is read or written.
     */
    private final String feedCacheKey = "SolidFeatured_new_" + AppGlobals.getCurrentUserId();

    @Override
    public void onLoadPrepared() {
        super.onLoadPrepared();
        loadCachedFeeds();
    }

    private void loadCachedFeeds() {
        // Cached musicals are read on the io scheduler and appended to musicalList on the main
        // thread, where the decision is then made: an empty or stale cache fetches with
        // showCached=true, so a failed fetch still shows whatever the cache held.
        addSubscription(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onNext(FeedsSolidSuggestFragment.this.getCachedMusicals());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object cached) {
                // The cached musicals are appended to whatever musicalList already holds.
                FeedsSolidSuggestFragment.this.musicalList.addAll((List<Musical>) cached);
                if (FeedsSolidSuggestFragment.this.musicalList.isEmpty()) {
                    FeedsSolidSuggestFragment.this.fetchFeeds(true, true);
                } else if (new Date().getTime() - AppPrefs.getInstance().getFeedsSolidLastRefreshTime() >= FeedsSolidSuggestFragment.this.getRefreshInterval()) {
                    // the cached feeds are older than the refresh interval
                    FeedsSolidSuggestFragment.this.fetchFeeds(true, true);
                } else {
                    FeedsSolidSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSolidSuggestFragment.this.musicalList);
                    FeedsSolidSuggestFragment.this.mVerticalViewPager.setAdapter(FeedsSolidSuggestFragment.this.pagerAdapter);
                    if (FeedsSolidSuggestFragment.this.isVisibleToUser()) {
                        FeedsSolidSuggestFragment.this.startTrackRotation();
                    } else {
                        FeedsSolidSuggestFragment.this.showContent();
                        FeedsSolidSuggestFragment.this.stopTrackRotation();
                    }
                    FeedsSolidSuggestFragment.this.onLoadFinished();
                    // Posts the current musical with the value 3 on the app bus once the cached
                    // list is bound to the pager.
                    AppEventBus.getInstance().post(new IndexedValue(FeedsSolidSuggestFragment.this.getCurrentMusical(), 3));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable ignored) {
                // A failure while reading the cache ends the loading state and fetches from the
                // network, as for an empty cache.
                FeedsSolidSuggestFragment.this.onLoadFinished();
                FeedsSolidSuggestFragment.this.fetchFeeds(true, true);
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when the list is empty, so an earlier cache is not overwritten with nothing.
        if (this.musicalList != null && this.musicalList.size() > 0) {
            // cache the ids of the first 100 musicals for the next start
            final ArrayList<Long> ids = new ArrayList<>();
            // Example: with 250 musicals, the ids at indices 0 to 99 are saved, so the cache keeps
            // the top of the feed.
            for (int i = 0; i < this.musicalList.size() && i < 100; i++) {
                ids.add(this.musicalList.get(i).getMusicalId());
            }
            // The ids are collected on the main thread first, so the background write never reads
            // musicalList while it changes.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (ids != null && ids.size() > 0) {
                        FileListStore.saveLongList(FeedsSolidSuggestFragment.this.feedCacheKey, ids);
                    }
                }
            });
        }
    }

    private int getRefreshInterval() {
        // The configured interval is in seconds: 60 gives 60000 ms, while 0 or a negative value
        // falls back to 300000 ms, five minutes.
        int refreshTime = MusicalHelper.getFeatureTabRefreshInterval() * 1000;
        if (refreshTime > 0) {
            return refreshTime;
        }
        return 300000;
    }

    @Override
    protected int getTimerDelay() {
        // Delay and period both come from getRefreshInterval, which also sets the staleness check
        // in loadCachedFeeds, so one setting moves all three.
        return getRefreshInterval();
    }

    @Override
    protected int getTimerPeriod() {
        return getRefreshInterval();
    }

    @Override
    protected int getFeedType() {
        return 4;
    }

    @Override
    protected Integer getAdSlotId() {
        return 2;
    }

    @Override
    protected TimerTask createTimerTask() {
        return new ForYouRefreshTask();
    }

    @Override
    protected void loadMoreFeeds() {
        // Neither load more nor refresh passes showCached, so a failed request leaves the pager as
        // it was.
        fetchFeeds(false, false);
    }

    @Override
    protected void refreshFeeds() {
        fetchFeeds(true, false);
    }

    @Override
    protected SPage getPageInfo() {
        return SPage.PAGE_FOR_YOU;
    }

    private List<Musical> getCachedMusicals() {
        // Reads the id list saved under feedCacheKey and turns it into Musical objects;
        // loadCachedFeeds calls this on the io scheduler.
        return Musical.loadValidByMusicalIds((Collection) FileListStore.loadLongList(this.feedCacheKey));
    }

    protected void onLoadFinished() {
        // Clearing isLoadingMore is what lets the next fetchFeeds pass its entry check; the null
        // checks allow a call after the views are gone.
        this.isLoadingMore = false;
        if (this.mSwipeLayout != null) {
            this.mSwipeLayout.setRefreshing(false);
        }
        if (this.mLoadingView != null) {
            this.mLoadingView.dismiss();
        }
    }

    private void fetchFeeds(final boolean refresh, final boolean showCached) {
        // A call made while another fetch is in flight is dropped, not queued.
        if (getActivity() != null && !this.isLoadingMore) {
            this.isLoadingMore = true;
            if (refresh) {
                this.mHasNewFeedsView.setVisibility(View.INVISIBLE);
            }
            // A refresh always restarts from the navigator's first-page result; load more reuses
            // the stored path unless none is set.
            if (this.navigateResult == null || StringUtils2.isBlank(this.navigateResult.getPath()) || refresh) {
                this.navigateResult = DiscoverNavigator.getWowMusicalsResult();
                if (BaseNavigateResult.isInvalid(this.navigateResult)) {
                    // wait until the suggest url is known
                    subscribeSuggestUrlEvent();
                    // Reset here because no request was started, so the refresh triggered later by
                    // the url event can pass the entry check.
                    this.isLoadingMore = false;
                    this.mLoadingView.dismiss();
                    return;
                }
            }
            // A fetch chosen by the cache check shows no swipe spinner; refreshFeeds and the url
            // event do show it.
            if (refresh && !showCached) {
                this.mSwipeLayout.setRefreshing(true);
            }
            addSubscription(DiscoverApi.loadMusicalsByUrl(this.navigateResult.getBaseUrl(), this.navigateResult.getPath()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<MusicalPage, Observable<MusicalPage>>() {
                @Override
                public Observable<MusicalPage> call(MusicalPage musicalPage) {
                    // This runs on the main thread, so musicalList is changed on the main thread.
                    // The refresh time is stored only after a refreshed page arrives.
                    List<Musical> list = Musical.mergeMusicals(FeedsSolidSuggestFragment.this.musicalList, musicalPage.getMusicalList());
                    if (refresh) {
                        if (!CollectionUtils.isEmpty(list)) {
                            FeedsSolidSuggestFragment.this.musicalList.addAll(0, list);
                        }
                    } else {
                        FeedsSolidSuggestFragment.this.musicalList.addAll(list);
                    }
                    if (refresh) {
                        AppPrefs.getInstance().setFeedsSolidLastRefreshTime(new Date().getTime());
                    }
                    return Observable.just(musicalPage);
                }
            }).subscribe(new MusCommonSubscriber<MusicalPage>() {
                @Override
                public void onNext(MusicalPage page) {
                    if (FeedsSolidSuggestFragment.this.getActivity() == null) {
                        FeedsSolidSuggestFragment.this.isLoadingMore = false;
                        return;
                    }
                    // Storing the page's next url makes the next load more continue after this
                    // page.
                    FeedsSolidSuggestFragment.this.navigateResult.setPath(page.getNextUrl());
                    if (FeedsSolidSuggestFragment.this.pagerAdapter != null && page != null) {
                        if (refresh) {
                            // A refresh restarts the pager at position 0 with a new video view and
                            // a fresh adapter binding; load more only notifies the adapter, so the
                            // current position stays.
                            FeedsSolidSuggestFragment.this.currentPosition = 0;
                            FeedsSolidSuggestFragment.this.showContent();
                            FeedsSolidSuggestFragment.this.videoView = new MusVideoView(FeedsSolidSuggestFragment.this.getActivity(), 2);
                            FeedsSolidSuggestFragment.this.doLoad();
                            FeedsSolidSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSolidSuggestFragment.this.musicalList);
                            FeedsSolidSuggestFragment.this.mVerticalViewPager.setAdapter(FeedsSolidSuggestFragment.this.pagerAdapter);
                        } else {
                            FeedsSolidSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSolidSuggestFragment.this.musicalList);
                            FeedsSolidSuggestFragment.this.pagerAdapter.notifyDataSetChanged();
                        }
                        if (!FeedsSolidSuggestFragment.this.isVisibleToUser()) {
                            FeedsSolidSuggestFragment.this.showContent();
                        }
                        AppEventBus.getInstance().post(new IndexedValue(FeedsSolidSuggestFragment.this.getCurrentMusical(), 3));
                    }
                    FeedsSolidSuggestFragment.this.onLoadFinished();
                }

                @Override
                public void onError(Throwable throwable) {
                    // Only a fetch started from the cache check binds the cached list on failure;
                    // other failures leave the pager unchanged.
                    if (showCached) {
                        FeedsSolidSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSolidSuggestFragment.this.musicalList);
                        FeedsSolidSuggestFragment.this.mVerticalViewPager.setAdapter(FeedsSolidSuggestFragment.this.pagerAdapter);
                        AppEventBus.getInstance().post(new IndexedValue(FeedsSolidSuggestFragment.this.getCurrentMusical(), 3));
                    }
                    if (!FeedsSolidSuggestFragment.this.isVisibleToUser()) {
                        FeedsSolidSuggestFragment.this.showContent();
                    }
                    FeedsSolidSuggestFragment.this.onLoadFinished();
                }
            }));
        }
    }

    private void subscribeSuggestUrlEvent() {
        // Returns early if a live subscription exists, so repeated fetches with an invalid url do
        // not add duplicate listeners.
        if (this.suggestUrlSubscription != null && !this.suggestUrlSubscription.isUnsubscribed()) {
            return;
        }
        this.suggestUrlSubscription = AppEventBus.getInstance().toObservable(NavigateLoadedEvent.class).subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
            @Override
            public void onNext(NavigateLoadedEvent event) {
                if ("monitor_key_suggest_url".equals(event.value)) {
                    // Only an event carrying this key triggers the refresh, and it runs without
                    // showCached.
                    FeedsSolidSuggestFragment.this.fetchFeeds(true, false);
                }
            }
        });
        // Also registered with the fragment's subscriptions, so the base class's subscription
        // handling covers it.
        addSubscription(this.suggestUrlSubscription);
    }
}
