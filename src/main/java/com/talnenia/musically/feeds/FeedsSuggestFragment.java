/*
 * Shows a feed built mainly from musical ids kept in local nearby-feed tables, and falls back to a
 * paged network request when fewer than 20 ids are stored. loadFeeds collects ids on the io
 * scheduler and turns them into musicals on the main thread, then either replaces (refresh) or
 * extends the shown list. loadSuggestPage fetches a page, appends its ids to the nearby table and
 * updates the pager. Each selected page is recorded as watched, and flushFeedStatistics removes
 * watched ids from the nearby list before ids are collected and when the view is destroyed.
 * startTimer clears the nearby list at most once per calendar day before starting the refresh
 * timer.
 */
package com.talnenia.musically.feeds;

import android.view.View;
import android.text.format.DateUtils;

import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimerTask;

import app.media.NavigateLoadedEvent;
import app.media.AppPrefs;
import app.media.IndexedValue;
import app.media.SimpleSubscriber;
import app.media.AppEventBus;
import app.media.CollectionUtils;
import app.media.StringUtils2;
import app.media.DiscoverNavigator;
import app.media.DiscoverApi;
import app.media.DaoFactory;
import app.media.ForYouRefreshTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedsSuggestFragment extends BaseFeedsFragment {
    /**
     * Base url and next-page path for the server fallback; loadSuggestPage advances the path and
     * replaces it on refresh.
     */
    private BaseNavigateResult navigateResult;
    /**
     * Kept so that only one live subscription waits for the suggest url event.
     */
    private Subscription suggestUrlSubscription;

    @Override
    public void onLoadPrepared() {
        super.onLoadPrepared();
        loadFeeds(true);
    }

    @Override
    public void onDestroyView() {
        // Before a load has completed the flush is skipped; after one, watched ids are removed
        // from the nearby list before the base teardown.
        if (!isLoaded()) {
            super.onDestroyView();
            return;
        }
        flushFeedStatistics();
        super.onDestroyView();
    }

    @Override
    protected void startTimer() {
        long myCityLastRefreshTime = AppPrefs.getInstance().getMyCityLastRefreshedTimestamp();
        // A stored 0 means the list was never cleared, so it is cleared now; a timestamp from
        // yesterday fails isToday and clears it, while one from this morning does not.
        boolean isLastRefreshedAtToday = myCityLastRefreshTime != 0 && DateUtils.isToday(myCityLastRefreshTime);
        if (!isLastRefreshedAtToday) {
            // The DAO work in saveNearbyFeeds runs on the thread that calls startTimer.
            saveNearbyFeeds();
        }
        super.startTimer();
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
        loadFeeds(false);
    }

    @Override
    protected void refreshFeeds() {
        loadFeeds(true);
    }

    @Override
    protected int getTimerDelay() {
        // The timer's first run comes after 1000 ms and then repeats every 900000 ms, fifteen
        // minutes, with no server setting involved.
        return 1000;
    }

    @Override
    protected int getTimerPeriod() {
        return 900000;
    }

    @Override
    protected SPage getPageInfo() {
        return SPage.PAGE_FOR_YOU;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The selected page is recorded as watched, so the next flush drops it from the nearby
        // list.
        reportFeedView(this.currentPosition);
    }

    @Override
    public void notifyCurrentPageSelected() {
        super.notifyCurrentPageSelected();
        reportFeedView(this.currentPosition);
    }

    private void saveNearbyFeeds() {
        // Removes the cached nearby ids from the NEARBY_FEEDS list and stores the time, which
        // makes startTimer skip this until the next day.
        Collection<Long> musicList = DaoFactory.getFilterDao().findCachedNearbyFeedsIds();
        DaoFactory.getConfigDao().removeIds(BusinessDataType.NEARBY_FEEDS, BusinessDataType.NEARBY_FEEDS.name(), musicList);
        AppPrefs.getInstance().setMyCityLastRefreshedTimestamp(System.currentTimeMillis());
    }

    private void loadFeeds(final boolean refresh) {
        if (getActivity() != null) {
            // The new-feeds marker is hidden, and the swipe spinner follows refresh, before the
            // ids are read.
            this.mHasNewFeedsView.setVisibility(View.INVISIBLE);
            this.mSwipeLayout.setRefreshing(refresh);
            addSubscription(Observable.create(new Observable.OnSubscribe<ArrayList<Long>>() {
                @Override
                public void call(Subscriber<? super ArrayList<Long>> subscriber) {
                    // collectFeedIds flushes watched ids before reading, and all of it runs on the
                    // io scheduler.
                    ArrayList<Long> ids = FeedsSuggestFragment.this.collectFeedIds();
                    subscriber.onNext(ids);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<Long>>() {
                @Override
                public void call(ArrayList<Long> ids) {
                    // With 20 or more ids, a refresh replaces the list with them and load more
                    // adds what fetchMissingMusicals returns. With fewer, such as 12, a refresh
                    // still shows those 12 and load more leaves the list unchanged, and both then
                    // go to the server below.
                    if (ids.size() >= 20) {
                        if (refresh) {
                            FeedsSuggestFragment.this.currentPosition = 0;
                            FeedsSuggestFragment.this.musicalList.clear();
                            FeedsSuggestFragment.this.musicalList.addAll(Musical.loadValidByIds(ids));
                        } else {
                            FeedsSuggestFragment.this.musicalList.addAll(Musical.fetchMissingMusicals(FeedsSuggestFragment.this.musicalList, ids));
                        }
                    } else if (refresh) {
                        FeedsSuggestFragment.this.musicalList.clear();
                        FeedsSuggestFragment.this.musicalList.addAll(Musical.loadValidByIds(ids));
                    }
                    // too few local feeds: load a page from the server
                    if (ids.size() < 20) {
                        FeedsSuggestFragment.this.loadSuggestPage(refresh);
                        return;
                    }
                    // From here the pager is updated from local ids only: a refresh rebinds the
                    // adapter at position 0, and load more just notifies it.
                    if (refresh) {
                        FeedsSuggestFragment.this.currentPosition = 0;
                        FeedsSuggestFragment.this.showContent();
                        FeedsSuggestFragment.this.videoView = new MusVideoView(FeedsSuggestFragment.this.getActivity(), 2);
                        FeedsSuggestFragment.this.doLoad();
                        FeedsSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSuggestFragment.this.musicalList);
                        FeedsSuggestFragment.this.mVerticalViewPager.setAdapter(FeedsSuggestFragment.this.pagerAdapter);
                    } else {
                        FeedsSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSuggestFragment.this.musicalList);
                        FeedsSuggestFragment.this.pagerAdapter.notifyDataSetChanged();
                    }
                    // The item at currentPosition is recorded as watched as soon as the list
                    // changes.
                    FeedsSuggestFragment.this.reportFeedView(FeedsSuggestFragment.this.currentPosition);
                    FeedsSuggestFragment.this.onLoadFinished();
                    if (!FeedsSuggestFragment.this.isVisibleToUser()) {
                        FeedsSuggestFragment.this.showContent();
                    }
                    if (refresh) {
                        FeedsSuggestFragment.this.mHasNewFeedsView.setVisibility(View.INVISIBLE);
                    }
                    AppEventBus.getInstance().post(new IndexedValue(FeedsSuggestFragment.this.getCurrentMusical(), 3));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable ignored) {
                    // A failure only clears the loading state; the shown list is kept.
                    FeedsSuggestFragment.this.onLoadFinished();
                }
            }));
        }
    }

    /**
     * Nearby ids come first, then watched ids; an empty result from either query adds nothing.
     */
    private ArrayList<Long> collectFeedIds() {
        flushFeedStatistics();
        ArrayList<Long> musicalIds = new ArrayList<>();
        Collection<Long> musDao = DaoFactory.getFilterDao().findCachedNearbyFeedsIds();
        Collection<Long> modelDao = DaoFactory.getFilterDao().findCachedWatchedNearbyIds();
        if (!CollectionUtils.isEmpty(musDao)) {
            musicalIds.addAll(musDao);
        }
        if (!CollectionUtils.isEmpty(modelDao)) {
            musicalIds.addAll(modelDao);
        }
        return musicalIds;
    }

    private void flushFeedStatistics() {
        // Takes the ids recorded as watched, removes them from the NEARBY_FEEDS list, then deletes
        // the watched records, so the same records are not removed twice.
        Collection<Long> musicList = DaoFactory.getFilterDao().findCachedWatchedNearbyIds();
        DaoFactory.getConfigDao().removeIds(BusinessDataType.NEARBY_FEEDS, BusinessDataType.NEARBY_FEEDS.name(), musicList);
        DaoFactory.getConfigDao().deleteByType(BusinessDataType.NEARBY_WATCHED_FEEDS);
    }

    private void reportFeedView(int currentPosition) {
        // Skips an empty list, a position past the end (position 5 with 5 items) and a null entry
        // before recording the id.
        if (!this.musicalList.isEmpty() && currentPosition < this.musicalList.size() && this.musicalList.get(currentPosition) != null) {
            DaoFactory.getFilterDao().addNearbyWatchedFeed(this.musicalList.get(currentPosition).getId());
        }
    }

    protected void onLoadFinished() {
        this.isLoadingMore = false;
        if (this.mSwipeLayout != null) {
            this.mSwipeLayout.setRefreshing(false);
        }
        if (this.mLoadingView != null) {
            this.mLoadingView.dismiss();
        }
    }

    private void loadSuggestPage(final boolean refresh) {
        // A refresh always restarts from the navigator's first-page result; load more reuses the
        // stored path unless none is set.
        if (this.navigateResult == null || StringUtils2.isBlank(this.navigateResult.getPath()) || refresh) {
            this.navigateResult = DiscoverNavigator.getWowMusicalsResult();
            if (BaseNavigateResult.isInvalid(this.navigateResult)) {
                // wait until the suggest url is known
                subscribeSuggestUrlEvent();
                // Reset because no request was started, so a later attempt is not blocked.
                this.isLoadingMore = false;
                this.mLoadingView.dismiss();
                return;
            }
        }
        // The flag is set only for the network request; loadFeeds itself does not set it.
        this.isLoadingMore = true;
        addSubscription(DiscoverApi.loadMusicalsByUrl(this.navigateResult.getBaseUrl(), this.navigateResult.getPath()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber<MusicalPage>() {
            @Override
            public void onNext(MusicalPage musicalPage) {
                // Storing the next url makes the following load more continue after this page.
                FeedsSuggestFragment.this.navigateResult.setPath(musicalPage.getNextUrl());
                // The page is applied only while the fragment is attached and its views and
                // adapter exist; otherwise only the loading state is cleared.
                if (musicalPage.getMusicalList() != null && FeedsSuggestFragment.this.pagerAdapter != null && FeedsSuggestFragment.this.mHasNewFeedsView != null && FeedsSuggestFragment.this.isAdded()) {
                    List<Musical> musicals = Musical.mergeMusicals(FeedsSuggestFragment.this.musicalList, musicalPage.getMusicalList());
                    FeedsSuggestFragment.this.musicalList.addAll(musicals);
                    // The new ids join the NEARBY_FEEDS list, so later loadFeeds calls can serve
                    // them locally once 20 or more are stored.
                    DaoFactory.getConfigDao().appendIds(BusinessDataType.NEARBY_FEEDS, BusinessDataType.NEARBY_FEEDS.name(), Musical.extractIds(musicals));
                    if (refresh) {
                        // A refresh restarts the pager at position 0 with a new video view and
                        // adapter binding; load more keeps the current position.
                        FeedsSuggestFragment.this.currentPosition = 0;
                        FeedsSuggestFragment.this.showContent();
                        FeedsSuggestFragment.this.videoView = new MusVideoView(FeedsSuggestFragment.this.getActivity(), 2);
                        FeedsSuggestFragment.this.doLoad();
                        FeedsSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSuggestFragment.this.musicalList);
                        FeedsSuggestFragment.this.mVerticalViewPager.setAdapter(FeedsSuggestFragment.this.pagerAdapter);
                    } else {
                        FeedsSuggestFragment.this.pagerAdapter.setMusicalList(FeedsSuggestFragment.this.musicalList);
                        FeedsSuggestFragment.this.pagerAdapter.notifyDataSetChanged();
                    }
                    if (!FeedsSuggestFragment.this.isVisibleToUser()) {
                        FeedsSuggestFragment.this.showContent();
                    }
                    if (FeedsSuggestFragment.this.mSwipeLayout != null) {
                        FeedsSuggestFragment.this.mSwipeLayout.setRefreshing(false);
                    }
                    AppEventBus.getInstance().post(new IndexedValue(FeedsSuggestFragment.this.getCurrentMusical(), 3));
                }
                FeedsSuggestFragment.this.onLoadFinished();
            }

            @Override
            public void onError(Throwable throwable) {
                FeedsSuggestFragment.this.onLoadFinished();
            }
        }));
    }

    private void subscribeSuggestUrlEvent() {
        // Returns early if a live subscription exists, so repeated invalid-url loads do not add
        // duplicate listeners.
        if (this.suggestUrlSubscription != null && !this.suggestUrlSubscription.isUnsubscribed()) {
            return;
        }
        // observeOn moves event delivery to the main thread, where loadSuggestPage changes views
        // and the list.
        this.suggestUrlSubscription = AppEventBus.getInstance().toObservable(NavigateLoadedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
            @Override
            public void onNext(NavigateLoadedEvent event) {
                if ("monitor_key_suggest_url".equals(event.value)) {
                    // A matching event restarts the server fallback from the first page with
                    // refresh set.
                    FeedsSuggestFragment.this.loadSuggestPage(true);
                }
            }
        });
        addSubscription(this.suggestUrlSubscription);
    }
}
