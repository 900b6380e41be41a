/*
 * Drives the Discover "For you" screen: a two-column staggered RecyclerView of trending cards and
 * a musical feed, with a swipe-to-refresh spinner, a search title bar that hides on scroll, and
 * taps that open players, charts, tags and categories. After lazy loading, loadData wires the
 * views, listeners and event-bus subscriptions, and onLoadPrepared creates a DiscoverPresenter and
 * starts the first requests. The presenter answers through the DiscoverView callbacks, which fill
 * the adapter, stop the spinner or show the pull-to-refresh error view. The flags mLoading and
 * mRefreshing are shared between scroll, refresh and callback code to block duplicate page
 * requests and to decide whether new results replace or extend the feed.
 */
package com.talnenia.musically.discover.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.TopUsersActivity;
import com.talnenia.musically.discover.ui.adapter.DiscoverAdapter;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.layoutmanager.SmoothStaggeredGridLayoutManager;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

import java.util.ArrayList;
import java.util.List;

import app.media.BusMessages;
import app.media.ClickGuard;
import app.media.ScrollToTopEvent;
import app.media.DiscoverContract;
import app.media.DiscoverPage;
import app.media.DiscoverPresenter;
import app.media.EventBus;
import app.media.UmengEventTracker;
import app.media.ExploreFeedAdapter;
import app.media.MusLogger;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.NetworkUtils;
import app.media.PreLoadScrollListener;
import app.media.ScreenUtils;
import app.media.CollectionUtils;
import app.media.SimpleSubscriber;
import app.media.TrendingItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiscoverForYouFragment extends MusFragment implements DiscoverContract.DiscoverView {
    private static final String TAG = "DiscoverFragment";

    /**
     * Stays null until onLoadPrepared runs, so refresh, load-more and show taps return early
     * before then.
     */
    private DiscoverPresenter mPresenter;
    /**
     * Invisible view used only as the shared-element source when opening a musical on Lollipop and
     * later; it is created only on those versions, and only that branch uses it.
     */
    private View mTransitionView;

    @BindView(R.id.discover_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.discover_title_bar)
    MuseTitleBarLayout mSearchTitleBar;
    @BindView(R.id.img_add_friend)
    MusAlphaImageView mBtnAddFriend;
    @BindView(R.id.img_search)
    View mBtnSearch;
    @BindView(R.id.discover_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.discover_pull_to_refresh)
    RelativeLayout mPullToRefreshView;

    private DiscoverAdapter mAdapter;
    /**
     * True from a loadMore request until onListLoaded or onEmpty arrives; while set, further
     * loadMore calls are ignored.
     */
    private boolean mLoading;
    /**
     * True while the swipe spinner is shown for a first load or a pull-to-refresh; onListLoaded
     * reads it to replace rather than append the feed.
     */
    private boolean mRefreshing;
    /**
     * Source string of the latest response, passed on to the musical player with the id list.
     */
    private String mRequestSource;
    private StaggeredGridLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_DISCOVER_NEW);
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void loadData() {
        super.loadData();

        // initRecyclerView must run before doLoad, because doLoad sets listeners on mAdapter,
        // which initRecyclerView creates.
        initSearchClick();
        initAddFriendButton();
        invokeLoadData();
        initRecyclerView();
        doLoad();
        subscribeAccountEvents();
        checkNetworkAndLoad();
        subscribeEvents();

        // The transition view is half the screen wide and a third high, e.g. 540 by 640 px on a
        // 1080 by 1920 screen; openMusicalWithTransition later scales and moves it over the tapped
        // cell. The cast needs the fragment's root view to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTransitionView = new View(getContext());
            mTransitionView.setTransitionName(getContext().getString(R.string.discover_tans_tag));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getStoredScreenWidth() / 2, ScreenUtils.getStoredScreenHeight() / 3);
            mTransitionView.setLayoutParams(params);
            ((RelativeLayout) rootView).addView(mTransitionView);
        }
    }

    @Override
    public void onLoadPrepared() {
        // Starts three requests at once: the discover page, the leaderboard and the categories;
        // results come back through the DiscoverView callbacks.
        mPresenter = new DiscoverPresenter(getContext(), this);
        mPresenter.loadDiscover();
        mPresenter.loadLeaderBoard();
        mPresenter.ensureCategories();
    }

    private void initRecyclerView() {
        // Two vertical columns; gap strategy 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so
        // items are not reshuffled to close column gaps.
        mLayoutManager = new SmoothStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(0);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new DiscoverAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new HideOnScrollListener());
        // A half-dp spacing on each feed item side gives a 1 dp gutter between neighbouring items,
        // as SpacingItemDecoration applies it.
        int space = ScreenUtils.dpToPxInContext(getContext(), 0.5f);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(space));
    }

    private void initAddFriendButton() {
        mBtnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops a tap that comes too soon after the previous one, so a double
                // tap opens one screen.
                if (ClickGuard.isFastClick()) return;

                AppNavigator.openFindOrInviteFriends(getActivity());
            }
        });
    }

    private void initSearchClick() {
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) return;
                openSearch();
            }
        });
        // Tapping the whole title bar opens search just as the search icon does.
        mSearchTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) return;
                openSearch();
            }
        });
    }

    /**
     * Offline at start: shows the error view straight away and warns the user, as no data callback
     * will arrive.
     */
    private void checkNetworkAndLoad() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            onError();
            NetworkToastHelper.checkNetworkOrWarn(getContext());
        }
    }

    private void invokeLoadData() {
        // Pushes the spinner 120 dp down so it appears below the title bar.
        mSwipeRefreshLayout.
                setProgressViewOffset(true, 0, ScreenUtils.dpToPx(120));
        // When offline no spinner is started and mRefreshing stays false, so hideRefreshing later
        // has nothing to undo.
        if (!NetworkUtils.isNetworkAvailable(getContext())) return;

        // Posted so the spinner starts after the layout pass; the null check covers the case where
        // the views were unbound before the runnable ran.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mRefreshing = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    private void doLoad() {
        setItemClickListener();
        setMusicalClickListener();
        setRefreshListener();
    }

    /**
     * Scroll-to-top events are delivered on the main thread and act only when their value is 1 and
     * this page is visible, so a hidden tab does not scroll.
     */
    private void subscribeEvents() {
        addSubscription(EventBus.getInstance().
                toObservable(ScrollToTopEvent.class).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onEvent((ScrollToTopEvent) o);
                    }

                    public void onEvent(ScrollToTopEvent holder) {
                        if (holder == null || mRecyclerView == null) return;
                        if (holder.getValue() == 1 && isVisibleToUser()) {
                            mRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                }));
    }

    /**
     * Entering the page turns trending-card scrolling off in the adapter; onResume calls this.
     */
    @Override
    public void showLoading6() {
        super.showLoading6();
        if (mAdapter != null) {
            mAdapter.setTrendingScrolling(false);
        }
    }

    /**
     * Leaving the page turns trending-card scrolling on in the adapter; onPause calls this.
     */
    @Override
    public void onPageLoad() {
        super.onPageLoad();
        if (mAdapter != null) {
            mAdapter.setTrendingScrolling(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoading6();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageLoad();
    }

    private void setItemClickListener() {
        mAdapter.setOnItemClickListener(new DiscoverAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mAdapter == null) return;

                List<TrendingItem> list = mAdapter.getTrendingItems();
                if (CollectionUtils.isEmpty(list)) {
                    MusLogger.errorCaller(TAG, "onOnClick data list is empty");
                    return;
                }
                // Positions outside the trending list are ignored; such a tap hits no card.
                if (position < 0 || position >= list.size()) return;

                TrendingItem item = list.get(position);
                if (item == null) {
                    MusLogger.errorCaller(TAG, "trending data is error.");
                    return;
                }

                // Card type decides the target: 1 show, 2 trending tag, 3 leaderboard, 4 song
                // chart, 5 category; any other type does nothing.
                switch (item.getType()) {
                    case 3:
                        onLeaderboardClick();
                        break;

                    case 4:
                        onSongChartClick();
                        break;

                    case 5:
                        onCategoryClick(item.getCategoryTag());
                        break;

                    case 1:
                        ShowVO show = item.getShow();
                        onShowClick(show);
                        break;

                    case 2:
                        onTrendingTagClick(item, position);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void setMusicalClickListener() {
        mAdapter.setItemClickListener(new ExploreFeedAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mAdapter == null) {
                    MusLogger.errorCaller(TAG, "Adapter is error.");
                    return;
                }

                List<Musical> list = mAdapter.getMusicalList();
                if (CollectionUtils.isEmpty(list)) {
                    MusLogger.errorCaller(TAG, "For you data is empty");
                    return;
                }

                // The first two adapter positions precede the musical feed.
                position -= 2;
                // For example adapter position 2 becomes feed index 0, and positions 0 and 1
                // become negative and are ignored.
                if (position < 0 || position >= list.size()) return;

                // The shared-element path needs mTransitionView, which exists only on Lollipop and
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    openMusicalWithTransition(list, view, position);
                } else {
                    openMusicalPlayer(list, position);
                }

                // Reporting and the thumbnail click event run after the player is opened, and only
                // for a non-null musical.
                Musical musical = list.get(position);
                if (musical != null) {
                    if (mPresenter != null) {
                        mPresenter.reportForYouClick(musical.getMusicalId());
                    }

                    createUserEvent("USER_CLICK", "CLICK_THUMBNAIL").
                            putData("musical_id", musical.getMusicalId()).
                            putData("scm", musical.getScm()).send();
                }
            }
        });
    }

    private void setRefreshListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter == null) return;

                mRefreshing = true;
                // With no trending cards yet, a refresh repeats the full discover load instead of
                // refreshing the feed.
                if (CollectionUtils.isEmpty(mAdapter.getTrendingItems())) {
                    mPresenter.loadDiscover();
                } else {
                    mPresenter.refresh(true);
                }
            }
        });
    }

    private void onShowClick(ShowVO show) {
        if (mPresenter == null || show == null) return;

        // Homepage Trending-Show item track.
        MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("USER_CLICK", "CLICK_SHOW")
                .putData("show_id", show.getShowId())
                .send();

        // The show's musicals come back through onPageDataLoaded, which opens the player.
        mPresenter.loadMusicalPage(show.getShowId());
    }

    /**
     * A null page is treated as a failure. Otherwise an empty musical or card list is filled with
     * five default-constructed entries, so the grid still has cells to draw.
     */
    @Override
    public void onDataLoaded(DiscoverPage musicalPage, String requestSource) {
        hideRefreshing();

        if (musicalPage != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);

            List<Musical> list = musicalPage.getMusicals();
            List<TrendingItem> listTrending = musicalPage.getCards();

            if (CollectionUtils.isEmpty(list)) {
                list = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    list.add(new Musical());
                }
            }
            mAdapter.appendMusicals(list);

            if (CollectionUtils.isEmpty(listTrending)) {
                listTrending = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    listTrending.add(new TrendingItem());
                }
            }
            mAdapter.setTrendingItems(listTrending);
            // Kept so later player launches report where this feed came from.
            mRequestSource = requestSource;
        } else {
            onError();
        }
    }

    /**
     * Stops the spinner and shows the pull-to-refresh view, pushed down by 47.5 percent of the
     * screen width, e.g. 513 px on a 1080 px wide screen.
     */
    @Override
    public void onError() {
        hideRefreshing();
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setVisibility(View.VISIBLE);
            int topPadding = (int) (ScreenUtils.getStoredScreenWidth() * 0.475);
            mPullToRefreshView.setPadding(0, topPadding, 0, 0);
        }
    }

    /**
     * On a refresh the feed is cleared before new items are appended, and only when the result is
     * non-empty, so an empty refresh keeps the old items. The check must come before
     * hideRefreshing, which resets mRefreshing.
     */
    @Override
    public void onListLoaded(List<Musical> musicals, String requestSource) {
        if (!CollectionUtils.isEmpty(musicals)) {
            if (mRefreshing) {
                mAdapter.clearMusicals();
            }
            mAdapter.appendMusicals(musicals);
        }
        mRequestSource = requestSource;

        mAdapter.showFootEnd();
        mLoading = false;
        mPullToRefreshView.setVisibility(View.GONE);
        hideRefreshing();
    }

    /**
     * A type 0 action event carries a musical id that must be a Long; that musical is then taken
     * out of the feed.
     */
    private void subscribeAccountEvents() {
        addSubscription(EventBus.getInstance()
                .toObservable(BusMessages.ActionResultEvent.class)
                .subscribe(new Action1<BusMessages.ActionResultEvent>() {
                    @Override
                    public void call(BusMessages.ActionResultEvent event) {
                        if (event != null ){
                            if (event.getType() == 0) {
                                Long musicalId = (Long) event.getData();
                                onItemUpdated(musicalId);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    private void onItemUpdated(Long musicalId) {
        if (mAdapter != null) {
            mAdapter.removeMusical(musicalId);
        }
    }

    /**
     * Ends a load-more with no new items: clears mLoading so scrolling can ask again, and shows
     * the list-end footer.
     */
    @Override
    public void onEmpty() {
        mLoading = false;
        hideRefreshing();
        mAdapter.showFootEnd();
    }

    /**
     * Opens the player on the first musical of the fetched page, passing the next-page URL so the
     * player can keep paging.
     */
    @Override
    public void onPageDataLoaded(MusicalPageData musicalPageData) {
        if (musicalPageData != null) {
            AppNavigator.openMusicalPlayAlt(getActivity(), musicalPageData.getDataList(), 0,
                    musicalPageData.getNextUrl());
        }
    }

    /**
     * Stops the spinner only when this fragment started it, and clears the flag either way so
     * repeated calls do nothing.
     */
    private void hideRefreshing() {
        if (mRefreshing) {
            mRefreshing = false;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * *****************************************
     * Navigator
     * *****************************************
     */

    private void onSongChartClick() {
        // Returns without navigating or logging once the host activity is finishing.
        if(isActivityFinishing()) {
            return;
        }
        AppNavigator.openSongChart(getActivity());
        // Homepage Trending-charts item track.
        MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("USER_CLICK", "CLICK_SONGCHART")
                .send();
    }

    private void onLeaderboardClick() {
        if(isActivityFinishing()) {
            return;
        }
        // Opens the leaderboard screen directly by intent, then logs the click.
        Intent intent = new Intent(getActivity(), TopUsersActivity.class);
        startActivity(intent);
        // Homepage Trending-leaderboard item track.
        MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("USER_CLICK", "CLICK_LEADERBOARD")
                .send();
    }

    private void onTrendingTagClick(TrendingItem trendingItem, int position) {
        // Cards without a trending tag are ignored; the logged position is one-based, so the first
        // card is position 1.
        if(isActivityFinishing()
                || trendingItem.getTrendingTag() == null) {
            return;
        }
        AppNavigator.openTagDetailsWithInfo(getActivity(),
                trendingItem.getTrendingTag().getTag(), "DiscoverTagCreate");

        // Homepage Trending-Tag item track.
        MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("USER_CLICK", "CLICK_TRENDING_TAG")
                .putData("position", position + 1)
                .putData("tag_name", trendingItem.getTrendingTag().getDisplayName())
                .send();
    }

    /**
     * Builds the id list without null musicals or null ids, then converts the tapped position to
     * an index in that list with idIndexOf.
     */
    private void openMusicalPlayer(List<Musical> list, int position) {
        if(isActivityFinishing()
                || CollectionUtils.isEmpty(list)) {
            return;
        }
        ArrayList<Long> musicalIds = new ArrayList<>();
        for (Musical musical : list) {
            if (musical == null || musical.getId() == null) continue;
            musicalIds.add(musical.getId());
        }

        int index = idIndexOf(list, position);
        if (!CollectionUtils.isEmpty(musicalIds) && index >= 0) {
            AppNavigator.openMusicalPlayWithHost(getActivity(), musicalIds, index, mRequestSource, "discovery");
        }
    }

    /**
     * Returns where the tapped musical sits in the filtered id list, or -1 if it has no id. Each
     * earlier null musical or null id moves it back one: for [A, null-id B, C] and position 2 the
     * result is 1, matching ids [A, C].
     */
    private int idIndexOf(List<Musical> list, int position) {
        Musical tapped = list.get(position);
        if (tapped == null || tapped.getId() == null) return -1;
        int index = position;
        for (int i = 0; i < position; i++) {
            if (list.get(i) == null || list.get(i).getId() == null) index--;
        }
        return index;
    }

    /**
     * Fits the transition view over the tapped cell. Pivot 0 makes scaling start at the top-left
     * corner, so the translation is the cell's screen position; e.g. a 300 px cell over a 540 px
     * view gives scale 0.556.
     */
    private void openMusicalWithTransition(List<Musical> list, View view, int position) {
        if(isActivityFinishing()
                || CollectionUtils.isEmpty(list)) {
            return;
        }
        ArrayList<Long> musicalIds = new ArrayList<>();
        for (Musical musical : list) {
            if (musical == null || musical.getId() == null) continue;
            musicalIds.add(musical.getId());
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        mTransitionView.setPivotX(0);
        mTransitionView.setPivotY(0);
        mTransitionView.setScaleX(view.getWidth() / (float) mTransitionView.getWidth());
        mTransitionView.setScaleY(view.getHeight() / (float) mTransitionView.getHeight());
        mTransitionView.setTranslationX(location[0]);
        mTransitionView.setTranslationY(location[1]);

        int index = idIndexOf(list, position);
        if (!CollectionUtils.isEmpty(musicalIds) && index >= 0) {
            AppNavigator.openMusicalPlayShared(getActivity(), musicalIds, index, mRequestSource, "discovery", mTransitionView);
        }
    }

    /**
     * Categories with no tag bean are ignored; the id is logged as a string.
     */
    private void onCategoryClick(CategoryTagBean tagBean) {
        if(isActivityFinishing()
                || tagBean == null) {
            return;
        }
        AppNavigator.openCategoryDetails(getActivity(), tagBean.getTagId());
        // Homepage Trending-Category item track.
        MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("USER_CLICK", "CLICK_CATEGORY")
                .putData("category_id", String.valueOf(tagBean.getTagId()))
                .send();
    }

    /**
     * Acts only when the bar is fully hidden; while it is mid-animation neither show nor hide
     * starts a new one.
     */
    private void showTitleBar() {
        if (isTitleBarHidden()) {
            animateTitleBarTo(0);
        }
    }

    private void hideTitleBar() {
        if (isTitleBarShown()) {
            animateTitleBarTo(-mSearchTitleBar.getHeight());
        }
    }

    /**
     * Animates from the current offset to the target in 200 ms; no animator starts when the bar is
     * already there.
     */
    private void animateTitleBarTo(float translationY) {
        if (mSearchTitleBar == null) return;
        if (mSearchTitleBar.getTranslationY() == translationY) return;

        ValueAnimator animator = ValueAnimator.ofFloat(mSearchTitleBar.getTranslationY(), translationY)
                .setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mSearchTitleBar.setTranslationY(value);
            }
        });
        animator.start();
    }

    /**
     * Fully shown means an offset of exactly 0; any partial offset counts as neither shown nor
     * hidden.
     */
    private boolean isTitleBarShown() {
        return mSearchTitleBar != null
                && mSearchTitleBar.getTranslationY() == 0;
    }

    private boolean isTitleBarHidden() {
        return mSearchTitleBar != null
                && mSearchTitleBar.getTranslationY() == -mSearchTitleBar.getHeight();
    }

    /**
     * Asks the presenter for the next page once; the footer spinner is shown until onListLoaded or
     * onEmpty clears mLoading.
     */
    private void loadMore() {
        if (mPresenter == null || mLoading) return;

        mPresenter.reload();
        mLoading = true;
        mAdapter.showFootLoading();
    }

    /**
     * Logs the search click both to the page tracker and to the Umeng tracker around opening the
     * search screen.
     */
    private void openSearch() {
        // Homepage Search icon click event.
        createUserEvent("USER_CLICK", "CLICK_SEARCH").send();

        AppNavigator.startSearchActivity(getActivity());
        UmengEventTracker.getInstance().trackEvent(getActivity(), "search_click");
    }

    // *****************************************
    // Inner Class
    // *****************************************
    class HideOnScrollListener extends PreLoadScrollListener {
        /**
         * The bar hides after 80 dp of scrolling down and returns only after six times that, 480
         * dp of scrolling up.
         */
        private final int mHideThreshold = ScreenUtils.dpToPx(80);
        private final int mShowThreshold = mHideThreshold * 6;

        /**
         * Distance scrolled in the direction that would change the bar state; it is reset to 0
         * after each change.
         */
        private int mScrollDistance;
        private boolean mTitleBarVisible = true;

        /**
         * Dragging turns trending-card scrolling on in the adapter and going idle turns it off;
         * settling changes nothing.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (mLayoutManager != null) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter != null) {
                        mAdapter.setTrendingScrolling(false);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mAdapter != null) {
                        mAdapter.setTrendingScrolling(true);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Thresholds are checked before this event's dy is added, so the change happens on the
            // first event after the sum has passed the threshold.
            if (mScrollDistance > mHideThreshold && mTitleBarVisible) {
                hideTitleBar();
                mTitleBarVisible = false;
                mScrollDistance = 0;
            } else if (mScrollDistance < -mShowThreshold && !mTitleBarVisible) {
                showTitleBar();
                mTitleBarVisible = true;
                mScrollDistance = 0;
            }
            // Only scrolling that moves toward a change is counted, so small reverse scrolls
            // neither cancel nor add to the sum.
            if ((mTitleBarVisible && dy > 0) || (!mTitleBarVisible && dy < 0)) {
                mScrollDistance += dy;
            }

            // Show TitleBar when Recycler view scroll to the top of list.
            if(!recyclerView.canScrollVertically(-1)) {
                showTitleBar();
                mTitleBarVisible = true;
                mScrollDistance = 0;
            }
        }

        /**
         * Called by PreLoadScrollListener when more feed items are needed; it forwards to the
         * fragment's guarded loadMore.
         */
        @Override
        public void loadMore() {
            DiscoverForYouFragment.this.loadMore();
        }
    }

    /**
     * Spaces only feed cells; trending cards and other view types get no offsets.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int mTop;
        private final int mBottom;
        private final int mLeft;
        private final int mRight;

        SpacingItemDecoration(int space) {
            mTop = space;
            mBottom = space;
            mLeft = space;
            mRight = space;
        }

        /**
         * The outer edges stay flush: the left column loses its left offset and the right column
         * its right one, so two neighbouring cells leave a gap of twice the spacing between them.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (mAdapter == null || !mAdapter.isFeedPosition(mAdapter.getItemViewType(position))) {
                return;
            }

            outRect.top = mTop;
            outRect.bottom = mBottom;
            outRect.left = mLeft;
            outRect.right = mRight;

            if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (lp.getSpanIndex() == 0) {
                    outRect.left = 0;
                } else {
                    outRect.right = 0;
                }
            }
        }
    }
}
