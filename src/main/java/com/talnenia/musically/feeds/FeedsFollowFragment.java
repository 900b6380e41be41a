/*
 * Shows the follow feed in a vertical pager, starting from cached ids and then paging from the
 * server by a next-page path. loadData binds the empty-state, find-friends and post-progress
 * views, and onLoadPrepared reads cached musicals on an io thread. loadFeeds fetches pages from
 * navigateResult, whose path is replaced by each page's next url. Every load writes into the
 * shared musicalList and rebinds the adapter, and updateEmptyView then chooses between the feed
 * and the empty-follow view. pendingRefresh defers a refresh until enableReport when the home tab
 * has exactly one child.
 */
package com.talnenia.musically.feeds;

import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.init.MusInfoStructureManager;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.preview.view.PostMusicalLoadingView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TimerTask;

import app.media.AnimationRunner;
import app.media.DaoFactory;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.FollowUnreadTask;
import app.media.IndexedValue;
import app.media.CollectionUtils;
import app.media.AppNavigator;
import app.media.OrientationUtils;
import app.media.PlaybackListener;
import app.media.EventBus;
import app.media.ServerConfigCache;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedsFollowFragment extends BaseFeedsFragment {
    /**
     * Kept across loads. Its path advances to each page's next url, and a refresh or a blank path
     * fetches a new result.
     */
    private BaseNavigateResult navigateResult;
    private boolean needsReload;
    private Subscription monitorSubscription;

    private TextView findFriendsView;
    private View emptyFollowView;
    private PostMusicalLoadingView postLoadingView;

    /**
     * Set only when the home tab has exactly one child; enableReport consumes it.
     */
    private boolean pendingRefresh = false;

    @Override
    public void loadData() {
        super.loadData();

        emptyFollowView = findView(R.id.rlt_empty_follow_container);
        findFriendsView = (TextView)findView(R.id.tv_find_friends);

        postLoadingView = (PostMusicalLoadingView)findView(R.id.post_loading_view);
        // Registers the post loading view as the post listener; releaseResources later resets it
        // to null.
        PostMusicalManager.setPostListener(postLoadingView);

        findFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openFindOrInviteFriends(getActivity());
            }
        });
    }

    @Override
    public void onLoadPrepared() {
        super.onLoadPrepared();
        loadFollowFeeds();
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        // Ignored unless the home tab has exactly one child, so with several tabs no deferred
        // refresh is recorded.
        if(MusInfoStructureManager.getInstance().getHomeTab().getChildren().size()==1) {
            this.pendingRefresh = pendingRefresh;
        }
    }

    /**
     * load follow list
     */
    private void loadFollowFeeds() {
        addSubscription(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // load local feeds
                Collection<Long> followList = DaoFactory.getFilterDao().findCachedMixedFeedsTopIds();
                // Runs on the io scheduler, so the cached items are read here and added to
                // musicalList on the main thread.
                subscriber.onNext(Musical.loadValidByIds(followList));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                // Cached items are appended. If the list is still empty, a server refresh starts
                // with isLocalResult true, so the swipe indicator is not forced on.
                musicalList.addAll((Collection<Musical>) object);

                if (FeedsFollowFragment.this.musicalList.isEmpty()) {
                    loadFeeds(true, true);
                } else {
                    pagerAdapter.setMusicalList(musicalList);
                    pagerAdapter.notifyDataSetChanged();
                    EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
                    currentPosition = 0;
                    setRefreshEnabled(false);
                    mLoadingView.hideLoading();
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    if (!isVisibleToUser()) {
                        showContent();
                    }
                }

                // Runs in both branches. When a refresh was started, the page callback updates the
                // empty view again once the page arrives.
                updateEmptyView();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // When the cache read fails, only the indicators are cleared; the list and the
                // empty view stay as they were.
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

    @Override
    public void enableReport() {
        super.enableReport();

        // Consumes a deferred refresh when the page becomes reportable. It refreshes only when
        // items already exist, but clears pendingRefresh even when the list is empty.
        if(MusInfoStructureManager.getInstance().getHomeTab().getChildren().size()==1&&pendingRefresh){
            if(musicalList.size()>0&&mHasNewFeedsView!=null) {
                mHasNewFeedsView.setVisibility(View.INVISIBLE);
                mSwipeLayout.setRefreshing(true);
                refreshFeeds();
            }
            pendingRefresh = false;
        }
    }

    /**
     * Loads follow feeds from {@link #navigateResult}, fetching a new one on refresh
     * or when it has no path.
     *
     * @param isRefresh      replaces the current list instead of appending to it
     * @param isLocalResult  skips showing the refresh indicator
     */
    private void loadFeeds(final boolean isRefresh, boolean isLocalResult) {
        // There is no activity check here. The guard flag is set only after a valid navigation
        // result is available.
        if (isLoadingMore) {
            return;
        }
        // A refresh always restarts from a new navigation result. Loading more keeps the stored
        // path unless StringUtils2.isBlank reports it blank.
        if (navigateResult == null || StringUtils2.isBlank(navigateResult.getPath()) || isRefresh) {
            navigateResult = DiscoverNavigator.getFollowFeedResult();
            // If the follow endpoint is missing, a monitor listener is registered and the load is
            // dropped; the swipe indicator is left untouched.
            if (BaseNavigateResult.isInvalid(navigateResult)) {
                subscribeMonitorEvents();
                isLoadingMore = false;
                mLoadingView.hideLoading();
                return;
            }
        }
        isLoadingMore = true;
        // mHasNewFeedsView and mSwipeLayout are used without null checks, so a refresh must only
        // run while views are bound.
        if (isRefresh) mHasNewFeedsView.setVisibility(View.INVISIBLE);

        if (isRefresh && !isLocalResult) {
            mSwipeLayout.setRefreshing(true);
        }

        // Ad state resets on every refresh, keyed on isRefresh rather than on a missing date.
        if (isRefresh && adManager != null) {
            adManager.reset();
        }

        // No edge value is sent; the stored path, advanced by each response, selects the page.
        addSubscription(DiscoverApi.loadFollowMusicalsByUrl(navigateResult.getBaseUrl(), navigateResult.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<MusicalPage, Observable<MusicalPage>>() {
                    @Override
                    public Observable<MusicalPage> call(MusicalPage page) {
                        // A refresh whose page is empty keeps the current list, so cached or
                        // default items stay on screen. Loading more appends the merged items.
                        if (isRefresh) {
                            if (!CollectionUtils.isEmpty(page.getMusicalList())) {
                                musicalList.clear();
                                musicalList.addAll(page.getMusicalList());
                            }
                        } else {
                            musicalList.addAll(Musical.mergeMusicals(FeedsFollowFragment.this.musicalList, page.getMusicalList()));
                        }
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
                        isLoadingMore = false;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // The path advances before the view checks, so the next load-more follows
                        // the server's next url even when the fragment is not attached. A blank
                        // next url makes the following load-more fetch a new navigation result
                        // first.
                        navigateResult.setPath(musicalPage.getNextUrl());

                        // Stops before touching views when the fragment is detached or unbound. In
                        // that case the ids are not saved and the empty view is not updated.
                        if (pagerAdapter == null || mHasNewFeedsView == null || !isAdded()) {
                            return;
                        }

                        // A refresh recreates the video view, sets the adapter on the pager again
                        // and returns to position 0.
                        if (isRefresh) {
                            showContent();
                            videoView = new MusVideoView(getActivity(), 2);
                            doLoad();
                            pagerAdapter.setMusicalList(musicalList);
                            mVerticalViewPager.setAdapter(pagerAdapter);
                            currentPosition = 0;
                        } else {
                            pagerAdapter.setMusicalList(musicalList);
                            pagerAdapter.notifyDataSetChanged();
                        }

                        if (!isVisibleToUser()) {
                            showContent();
                        }

                        // Saves the ids of the whole list, because the page carries musicalList at
                        // this point.
                        DaoFactory.getConfigDao().saveOrUpdate(BusinessDataType.FOLLOW_FEEDS, BusinessDataType.FOLLOW_FEEDS.name(),
                                Musical.extractIds(musicalPage.getMusicalList()));

                        if (needsReload) {
                            startTimer();
                        }

                        mLoadingView.hideLoading();
                        updateEmptyView();

                        // The current musical is announced last, after the empty view has been
                        // settled.
                        EventBus.getInstance().post(new IndexedValue(getCurrentMusical(), 3));
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error leaves the list unchanged but releases the load guard and, if a
                        // reload was flagged, restarts the timer.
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

    /**
     * Shows the empty-follow view when the list only holds the default musical.
     */
    public void updateEmptyView() {
        // mTrackDiv is only hidden here; neither branch makes it visible.
        if (isFollowListEmpty()) {
            emptyFollowView.setVisibility(View.VISIBLE);
            mTrackDiv.setVisibility(View.GONE);
        } else {
            emptyFollowView.setVisibility(View.GONE);
        }
    }

    /**
     * True when the list only holds the configured default follow musical.
     */
    private boolean isFollowListEmpty() {
        // A single item whose id equals ServerConfigCache.getFollowDefaultMusicalId(0L) counts as
        // empty. A null id never matches, and a list with that item plus any other is not empty.
        return musicalList.size() == 1 && musicalList.get(0).getMusicalId() != null
                && musicalList.get(0).getMusicalId().equals(ServerConfigCache.getFollowDefaultMusicalId(0L));
    }

    @Override
    public void onPageLoad() {
        // Each page load resets the story view. A lively current musical pauses the video, and any
        // other musical resumes the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.resetStoryView();

            Musical musical = getCurrentMusical();
            if (musical != null && musical.isLively()) {
                if (videoView != null) {
                    videoView.pause();
                }
            } else {
                pagerAdapter.onResume();
            }
        }
    }

    @Override
    public void showErrorCode(int errorCode) {
        // Acts only after the first load. In landscape the notice is deferred through
        // hasPendingNewFeeds, otherwise it animates in. The timer task is cancelled, and
        // needsReload makes the next load completion restart it.
        if (isLoaded()) {
            if (OrientationUtils.isActivityLandscape(getActivity())) {
                this.hasPendingNewFeeds = true;
            } else {
                mHasNewFeedsView.setVisibility(View.VISIBLE);
                AnimationRunner.with(MusicalTechniques.ZoomInDown).setDuration(1000L).into(mHasNewFeedsView);
            }

            timerTask.cancel();
            needsReload = true;
        }
    }

    public Boolean isNewFeedsHidden() {
        return mHasNewFeedsView == null ? true : mHasNewFeedsView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void startTimer() {
        // Does nothing without a timer, so needsReload stays set for a later attempt.
        if (timer != null) {
            super.startTimer();
            needsReload = false;
        }
    }

    @Override
    protected int getTimerDelay() {
        return 1000;
    }

    @Override
    protected int getFeedType() {
        return 1;
    }

    @Override
    protected Integer getAdSlotId() {
        return 0;
    }

    @Override
    protected TimerTask createTimerTask() {
        return new FollowUnreadTask(this);
    }

    @Override
    protected void loadMoreFeeds() {
        // Loading more relies on navigateResult's stored path, so no date is tracked for this
        // feed.
        loadFeeds(false, false);
    }

    @Override
    protected void refreshFeeds() {
        loadFeeds(true, false);
    }

    @Override
    protected SPage getPageInfo() {
        return SPage.PAGE_FOLLOW;
    }

    @Override
    public void onUserChanged(Long currentUserId) {
        // A missing video view does not stop the insert; only a missing adapter does.
        if (pagerAdapter == null) {
            return;
        }

        Musical musical = DaoFactory.getFilterDao().findById(currentUserId);
        if (musical != null && !musical.isLocalOnly()) {
            // The musical is prepended before the video view check; when the view is null the
            // adapter is still notified before returning.
            musicalList.add(0, musical);

            if (videoView != null)
                videoView.setVideoURI(null);

            if (videoView == null) {
                pagerAdapter.setMusicalList(musicalList);
                pagerAdapter.notifyDataSetChanged();
                return;
            }

            // When a video view exists, the pager also returns to position 0, refresh is switched
            // off and the swipe indicator is cleared.
            pagerAdapter.setMusicalList(musicalList);
            pagerAdapter.notifyDataSetChanged();
            currentPosition = 0;
            setRefreshEnabled(false);
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * listen monitor events, reloads on the follow key
     */
    private void subscribeMonitorEvents() {
        if (monitorSubscription != null && !monitorSubscription.isUnsubscribed()) return;
        addSubscription(monitorSubscription = EventBus.getInstance().toObservable(NavigateLoadedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onMonitorEvent((NavigateLoadedEvent) o);
                    }

                    public void onMonitorEvent(NavigateLoadedEvent holder) {
                        // Only the follow key triggers a reload, run as a local result so the
                        // swipe indicator is not forced on.
                        if ("monitor_key_follow".equals(holder.value)) {
                            loadFeeds(true, true);
                        }
                    }
                })
        );
    }

    @Override
    protected void releaseResources() {
        // Clears the post listener before the base release, undoing the registration made in
        // loadData.
        PostMusicalManager.setPostListener((PlaybackListener) null);
        super.releaseResources();
    }
}
