/*
 * Shows the featured feed in a vertical pager, first from cached ids and then from the server in
 * pages keyed by promote time. onLoadPrepared reads cached popular and featured musicals on an io
 * thread and either shows them or, if nothing is cached, starts a server load. loadFeeds refreshes
 * or appends to the shared musicalList, rebinds the pager adapter, stores the ids and restarts the
 * unread timer when showErrorCode has flagged a reload. isLoadingMore keeps loads from
 * overlapping. shouldLoadMore records lastFeedDate, which loadMoreFeeds then passes as the page
 * edge.
 */
package com.talnenia.musically.feeds;

import android.view.View;

import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import app.media.AnimationRunner;
import app.media.DaoFactory;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.FeaturedUnreadTask;
import app.media.IndexedValue;
import app.media.OrientationUtils;
import app.media.EventBus;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedsFeaturedFragment extends BaseFeedsFragment {
    /**
     * Set by showErrorCode after it cancels the timer task. The next load completion, on success
     * or on error, calls startTimer, which clears the flag only when a timer exists.
     */
    private boolean needsReload;
    /**
     * Promote time of the last loaded item. shouldLoadMore captures it, and loadMoreFeeds uses it
     * and then clears it.
     */
    private Date lastFeedDate;
    /**
     * Kept so subscribeMonitorEvents can tell whether a live subscription already exists and avoid
     * adding a second one.
     */
    private Subscription monitorSubscription;

    @Override
    public void onLoadPrepared() {
        super.onLoadPrepared();

        loadLocalFeeds();
    }

    /**
     * load local featured list
     */
    private void loadLocalFeeds() {
        // Cached items are shown before any network call; the server is only contacted from here
        // when the cache yields nothing.
        addSubscription(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // load local feeds
                Collection<Long> popularList = DaoFactory.getFilterDao().findCachedPopularFeedsIds();
                // This runs on the io scheduler, so the cached items are collected here and added
                // to musicalList on the main thread.
                // Popular ids come first and featured ids follow, with both appended to whatever
                // the list already holds.
                List<Musical> cachedList = new ArrayList<Musical>();
                cachedList.addAll(Musical.loadValidByIds(popularList));
                cachedList.addAll(Musical.loadValidByIds(DaoFactory.getFilterDao().findCachedTopFeedsIds()));

                // The subscriber appends these items once the cache has been read.
                // No onCompleted is sent.
                subscriber.onNext(cachedList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                // Cached items are appended to musicalList. If the list is still empty, a server
                // refresh runs with isLocalResult true, so the swipe indicator is not forced on.
                musicalList.addAll((List<Musical>) object);
                if (musicalList.isEmpty()) {
                    loadFeeds(true, null, true);
                } else {
                    // In the non-empty case, the adapter gets the list, the pager restarts at
                    // position 0 and refresh is switched off through setRefreshEnabled(false).
                    pagerAdapter.setMusicalList(musicalList);
                    pagerAdapter.notifyDataSetChanged();
                    currentPosition = 0;
                    setRefreshEnabled(false);
                    mLoadingView.hideLoading();
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    if (!isVisibleToUser()) {
                        showContent();
                    }
                    // Announces the current musical on the event bus with the constant 3, the same
                    // post every load path in this class makes.
                    EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // When the cache read fails, the list is left as is and only the loading
                // indicators are cleared; no server load starts from here.
                mLoadingView.hideLoading();
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        }));
    }

    public ArrayList<Musical> getMusicals() {
        return musicalList;
    }

    /**
     * listen monitor events, reloads on the popular key
     */
    private void subscribeMonitorEvents() {
        // Returns early while an earlier monitor subscription is still active, so repeated invalid
        // navigation results register only one listener.
        if (monitorSubscription != null && !monitorSubscription.isUnsubscribed()) return;
        addSubscription(monitorSubscription = EventBus.getInstance().toObservable(NavigateLoadedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onMonitorEvent((NavigateLoadedEvent) o);
                    }

                    public void onMonitorEvent(NavigateLoadedEvent holder) {
                        // Only the popular key triggers a reload. It refreshes from the newest
                        // page and shows the swipe indicator.
                        if ("monitor_key_popular".equals(holder.value)) {
                            loadFeeds(true, null, false);
                        }
                    }
                })
        );
    }

    /**
     * Loads featured feeds from the server; a null date loads the newest page.
     *
     * @param isRefresh     replaces the current list instead of appending to it
     * @param date          edge of the next page, from 'lastFeedDate' when loading more
     * @param isLocalResult skips showing the refresh indicator
     */
    public void loadFeeds(final boolean isRefresh, Date date, boolean isLocalResult) {
        // Does nothing when detached or while a load is in flight. The flag set below is cleared
        // by the invalid-navigation branch, by onError, and by onPageLoaded when the activity is
        // still present.
        if (getActivity() == null || isLoadingMore) {
            return;
        }

        isLoadingMore = true;
        // mHasNewFeedsView and, below, mSwipeLayout are used without null checks, so a refresh
        // must only run while views are bound.
        if (isRefresh) mHasNewFeedsView.setVisibility(View.INVISIBLE);

        if (isRefresh && !isLocalResult) {
            mSwipeLayout.setRefreshing(true);
        }

        // A null date means the first page, so ad placement restarts; loads of later pages keep
        // the current ad state.
        if (date == null && adManager != null) {
            adManager.reset();
        }

        // If the featured endpoint is not yet known, the load is dropped and a listener waits for
        // the navigation monitor to report the popular key.
        final BaseNavigateResult navigateResult = DiscoverNavigator.getFeaturedMusicalsResult();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            // A monitor event on the popular key later triggers a refresh; only one subscription
            // is kept.
            subscribeMonitorEvents();
            isLoadingMore = false;
            mLoadingView.hideLoading();
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
            }
            return;
        }

        // The edge is the date in milliseconds, and 0 asks for the newest page. For example, a
        // last item promoted at millisecond 1000 gives maxEdge 1000.
        long maxEdge = date == null ? 0 : date.getTime();
        addSubscription(DiscoverApi.loadPopularMusicals(navigateResult.getBaseUrl(), navigateResult.getPath(), maxEdge)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<MusicalPage, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusicalPage page) {
                        // Runs on the main thread because of observeOn, so musicalList only
                        // changes on that thread. A refresh replaces the list even when the page
                        // is empty. Loading more appends whatever mergeMusicals returns for the
                        // current list and the new page.
                        if (isRefresh) {
                            musicalList.clear();
                            musicalList.addAll(page.getMusicalList());
                        } else {
                            final List<Musical> newList = page.getMusicalList();
                            final List<Musical> mergedList = Musical.mergeMusicals(FeedsFeaturedFragment.this.musicalList, newList);
                            musicalList.addAll(mergedList);
                        }
                        // The page is made to carry the whole list, so the ids saved after loading
                        // cover every loaded item, not just this page.
                        page.setMusicalList(musicalList);
                        return Observable.just(page);
                    }
                })
                .subscribe(new MusCommonSubscriber<MusicalPage>() {
                    @Override
                    public void onNext(MusicalPage musicalPage) {
                        onPageLoaded(musicalPage);
                    }

                    public void onPageLoaded(MusicalPage musicalPage) {
                        // If the fragment is detached, the result is already in musicalList but
                        // nothing else runs, and isLoadingMore is not reset.
                        if (getActivity() == null) {
                            return;
                        }

                        isLoadingMore = false;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }

                        if (pagerAdapter != null && mHasNewFeedsView != null) {
                            // A refresh builds a new video view and sets the adapter on the pager
                            // again. Loading more only notifies the adapter of the appended items.
                            if (isRefresh) {
                                showContent();
                                videoView = new MusVideoView(getActivity(), 2);
                                doLoad();
                                pagerAdapter.setMusicalList(musicalList);
                                mVerticalViewPager.setAdapter(pagerAdapter);
                            } else {
                                pagerAdapter.setMusicalList(musicalList);
                                pagerAdapter.notifyDataSetChanged();
                            }

                            if (!isVisibleToUser()) {
                                showContent();
                            }

                            EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
                        }

                        DaoFactory.getConfigDao().saveOrUpdate(BusinessDataType.POPULAR_FEEDS, BusinessDataType.POPULAR_FEEDS.name(),
                                Musical.extractIds(musicalPage.getMusicalList()));

                        // Restarts the unread timer that showErrorCode stopped, once the requested
                        // reload has finished.
                        if (needsReload) {
                            startTimer();
                        }

                        mLoadingView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error leaves the list unchanged but releases the load guard, so a
                        // later refresh or load-more can run.
                        isLoadingMore = false;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        if (needsReload) {
                            startTimer();
                        }

                        mLoadingView.hideLoading();
                    }
                }));
    }

    @Override
    public void showErrorCode(int errorCode) {
        // Acts only after the first load. In landscape the notice is deferred through
        // hasPendingNewFeeds; otherwise the new-feeds view is shown with a 1000 ms zoom animation.
        // Either way the timer task is cancelled, and needsReload makes the next load restart it.
        if (isLoaded()) {
            if (OrientationUtils.isActivityLandscape(getActivity())) {
                hasPendingNewFeeds = true;
            } else {
                mHasNewFeedsView.setVisibility(View.VISIBLE);
                AnimationRunner.with(MusicalTechniques.ZoomInDown).setDuration(1000L).into(mHasNewFeedsView);
            }

            timerTask.cancel();
            needsReload = true;
        }
    }

    @Override
    protected boolean shouldLoadMore(int currentPosition) {
        // Triggers when fewer than 6 items remain from the current position. With 20 items,
        // position 14 leaves 6 and does not load, while position 15 leaves 5 and loads, provided
        // no load is running.
        boolean loadMore = musicalList.size() - currentPosition < 6 && !musicalList.isEmpty() && !isLoadingMore;
        if (loadMore) {
            // The last item's promote time becomes the edge for the next page request.
            lastFeedDate = musicalList.get(musicalList.size() - 1).getPromoteTime();
        }
        return loadMore;
    }

    @Override
    protected int getFeedType() {
        return 2;
    }

    @Override
    protected Integer getAdSlotId() {
        return 1;
    }

    @Override
    protected TimerTask createTimerTask() {
        return new FeaturedUnreadTask(this);
    }

    @Override
    protected void loadMoreFeeds() {
        loadFeeds(false, lastFeedDate, false);
        // Cleared after the call so the edge is not reused. If loadFeeds returned early, the next
        // positive shouldLoadMore check sets it again.
        lastFeedDate = null;
    }

    @Override
    protected void refreshFeeds() {
        loadFeeds(true, null, false);
    }

    @Override
    protected SPage getPageInfo() {
        return SPage.PAGE_FEATURED;
    }

    public boolean isNewFeedsHidden() {
        return mHasNewFeedsView == null || mHasNewFeedsView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void startTimer() {
        // Does nothing without a timer, so needsReload stays set and a later load completion tries
        // again.
        if (timer != null) {
            super.startTimer();
            needsReload = false;
        }
    }

    @Override
    public void onUserChanged(Long currentUserId) {
        // Needs both the adapter and an existing video view; otherwise the change is ignored.
        if (pagerAdapter == null || videoView == null) {
            return;
        }

        // avoid playing video when loading new featured
        videoView.pause();

        // Looks up a musical by the given id. If it is found and not local-only, it goes to the
        // head of the list, the pager jumps to position 0 and the musical is announced.
        Musical musical = DaoFactory.getFilterDao().findById(currentUserId);
        if (musical != null && !musical.isLocalOnly()) {
            musicalList.add(0, musical);
            pagerAdapter.setMusicalList(musicalList);
            pagerAdapter.notifyDataSetChanged();
            currentPosition = 0;
            EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
            setRefreshEnabled(false);
        }
    }
}
