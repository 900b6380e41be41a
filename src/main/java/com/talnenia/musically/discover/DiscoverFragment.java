/*
 * Builds the Discover screen: a sticky-header list whose header view holds banner musicals and
 * whose rows are recent shows followed by trending tags. Loading starts in onCreate, before any
 * view exists. The list is filled only when the Countdown created with 3 reports zero. One
 * decrement comes from the zipped show and tag request, one from the banner request or its cache
 * fallback, and one from onLoadPrepared. loadData builds the header, footer, adapter and click
 * handlers. onCountChanged then reveals the header, fills banners from musicalCache and hands
 * trendingItems to the adapter. Request failures fall back to data read through DaoFactory.
 */
package com.talnenia.musically.discover;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.discover.adapter.TrendingAdapter;
import com.talnenia.musically.discover.view.SearchDiscoverHeadView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Show;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.BannerPageVO;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.media.Countdown;
import app.media.JsonHelper;
import app.media.NavigatorClient;
import app.media.LiveCategoryAction;
import app.media.RefreshEvent;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.ScreenUtils;
import app.media.DiscoverNavigator;
import app.media.ShowTagItem;
import app.media.DiscoverApi;
import app.media.ShowListApi;
import app.media.DaoFactory;
import app.media.ConfigItem2;
import app.media.ClickGuard;
import app.media.RetrofitApiClient;
import app.media.AppNavigator;
import app.media.UmengEventTracker;

import net.torberen.mus.dto.TagDTO;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DiscoverFragment extends MusFragment implements Countdown.CountListener {
    @BindView(R.id.div_searchtitle)
    MuseTitleBarLayout mDivSearchTitle;

    @BindView(R.id.img_add_friend)
    ImageView mBtnAddFriend;

    @BindView(R.id.pulllistview_search_tags)
    PullToRefreshExpandHeadListView mTrendingTagListView;

    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingView;

    private SearchDiscoverHeadView headView;

    private TrendingAdapter adapter;

    /**
     * Show and tag rows from the zipped request. They are written on the main thread and read by
     * onCountChanged, so the field stays null until that request emits.
     */
    List<ShowTagItem> trendingItems;

    /**
     * Banner entry under bannerCacheKey, filled either from a successful banner response or by
     * loadMusicalCache. doLoad reads it and leaves the header without banners while it is still
     * null.
     */
    private ConfigItem2 musicalCache;

    private String bannerCacheKey = "banners";

    /**
     * Gate for the three loads: the trending data, the banners and onLoadPrepared each call
     * decrement once on their completion paths.
     */
    Countdown loader;


    /**
     * Built with a count of 3 and this fragment as listener, one count for each decrement source.
     */
    public DiscoverFragment() {
        this.loader = new Countdown(3,this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_DISCOVER);
        // Requests start here, before loadData has built any views, so results are held in fields
        // until onCountChanged can apply them.
        loadTrendingData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_discover;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    /**
     * Sets up the list once views are bound. The spinner stays until onCountChanged hides it, and
     * the header stays INVISIBLE until then so no empty banner area shows.
     */
    @Override
    public void loadData() {
        super.loadData();
        mLoadingView.showLoading();

        headView = new SearchDiscoverHeadView(getActivity());
        headView.setVisibility(View.INVISIBLE);
        headView.setTag(this);
        headView.initData();
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_divider_view, null);
        mTrendingTagListView.getRefreshableView().addFooterView(footerView);
        // The footer and header are added here. The header count is what onItemClick subtracts
        // from each click position.
        mTrendingTagListView.getRefreshableView().addHeaderView(headView);

        // The adapter starts empty; onCountChanged supplies its rows.
        mTrendingTagListView.getRefreshableView().setAdapter(adapter = new TrendingAdapter(getActivity()));
        mTrendingTagListView.getRefreshableView().setDrawingListUnderStickyHeader(true);
        mTrendingTagListView.getRefreshableView().setAreHeadersSticky(true);
        mTrendingTagListView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPx(8));
        mTrendingTagListView.getRefreshableView().setSelector(new ColorDrawable(Color.WHITE));
        // Pull gestures are disabled, so the list is never reloaded by pulling.
        mTrendingTagListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mTrendingTagListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Taps that ClickGuard reports as too fast are ignored, so a quick double tap does
                // not start two navigations or requests.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Converts the list position to an adapter index. With a header count of 1,
                // position 1 maps to index 0 and the header itself gives -1. The footer gives
                // adapter.getCount(), and the range check below rejects both of these.
                final int index = position - mTrendingTagListView.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    ShowTagItem item = adapter.getItems().get(index);
                    // Rank 0 marks a show row and rank 1 a tag row, as set by toShowItems and
                    // toTrendingItems; any other rank does nothing.
                    switch (item.getRank()) {
                        case 0:
                            //click show item
                            final long showId = item.getShow().getShowId();
                            MusicallyApplication.getInstance().getPageStackTracker()
                                    .newUserEvent("USER_CLICK", (Object) "CLICK_SHOW")
                                    .putData("show_id", showId)
                                    .send();
                            //open musicals under the show
                            BaseNavigateResult navigateResult = DiscoverNavigator.getShowMusicalsResult();
                            // Fetches the musicals of the tapped show and opens the player at
                            // index 0 of that page, passing the next-page URL along.
                            Subscription subscription = DiscoverApi.loadShowMusicals(navigateResult.getBaseUrl(), navigateResult.getPath(), showId)
                                    .subscribe(new MusCommonSubscriber() {
                                        @Override
                                        public void onNext(Object t) {
                                            MusicalPageData musicalPageData = (MusicalPageData) t;
                                            openShowMusicals(musicalPageData);
                                        }

                                        public void openShowMusicals(MusicalPageData musicalPageData) {
                                            AppNavigator.openMusicalPlay(getActivity(), musicalPageData.getDataList(), 0, musicalPageData.getNextUrl());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    });
                            // Kept through addSubscription, the same way the trending and
                            // refresh-event subscriptions are kept.
                            addSubscription(subscription);
                            break;
                        // Tag rows open tag details by tag name and log the row's adapter index,
                        // not the raw list position.
                        case 1:
                            //click tag item
                            AppNavigator.openTagDetailsWithInfo(getActivity(), item.getMusicalTag().getTagName(), "DiscoverTagCreate");
                            MusicallyApplication.getInstance().getPageStackTracker()
                                    .newUserEvent("USER_CLICK", (Object) "CLICK_TRENDING_TAG")
                                    .putData("position", index)
                                    .putData("tag_name", item.getMusicalTag().getTagName())
                                    .send();
                            break;
                    }

                }
            }
        });

        mBtnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                AppNavigator.openFindOrInviteFriends(getActivity());
            }
        });

        mDivSearchTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                createUserEvent("USER_CLICK", "CLICK_SEARCH")
                        .send();
                AppNavigator.startSearchActivity(getActivity());
                UmengEventTracker.getInstance().onEvent(getActivity(), "search_click");
            }
        });

    }

    /**
     * Banner fallback: reads the stored entry on an IO thread, then decrements on the main thread
     * whether the read succeeded or threw. A failed lookup therefore still lets the screen finish
     * loading, with musicalCache possibly null.
     */
    private void loadMusicalCache() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                musicalCache = DaoFactory.getBeautyDao().getEntry(bannerCacheKey);
                // Emits null only as a completion signal; the result travels through the
                // musicalCache field, not the emitted value.
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if(loader != null){
                            loader.decrement();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(loader != null){
                            loader.decrement();
                        }
                    }
                });
    }

    /**
     * Fetches banner pages. A success stores them in musicalCache and decrements directly. An
     * unsuccessful response or a thrown error goes to loadMusicalCache, which decrements instead,
     * so this path counts once either way.
     */
    private void loadBanners() {
        APIServiceV2 apiService = NavigatorClient.getInstance().createService(APIServiceV2.class);
        apiService.loadBannerPages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        MusResponse<PageBean<BannerPageVO>> response = (MusResponse<PageBean<BannerPageVO>>) t;
                        handleBannerResponse(response);
                    }

                    public void handleBannerResponse(MusResponse<PageBean<BannerPageVO>> response) {
                        // A response that reports failure is treated like a network error and
                        // falls back to the stored entry.
                        if (!response.isSuccess()) {
                            loadMusicalCache();
                        } else {
                            // Reuses an entry already read from storage, or creates one, and
                            // points it at bannerCacheKey.
                            if (musicalCache == null) {
                                musicalCache = new ConfigItem2();
                            }
                            musicalCache.setItemKey(bannerCacheKey);
                            // Stores the banner list as JSON text; doLoad reads it back as a list
                            // of maps through asList.
                            musicalCache.setContent(new JsonHelper().toJson(response.getResult().getList()));
                            if(loader != null){
                                loader.decrement();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadMusicalCache();
                    }
                });
    }

    @Override
    public void onLoadPrepared() {
        // Subscribes to RefreshEvent and supplies the third decrement, so content appears only
        // after this callback and both data loads have finished.
        subscribeEvents();
        loader.decrement();
    }

    /**
     * Starts both remote loads. Each reports to the loader on its own, so they may finish in
     * either order.
     */
    public void loadTrendingData() {
        //load show list and tags
        addSubscription(zipTrendingData().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // zipTrendingData emits one combined list; it is only stored here and
                        // shown later by onCountChanged.
                        List<ShowTagItem> trendingItems = (List<ShowTagItem>) o;
                        setTrendingItems(trendingItems);
                    }

                    public void setTrendingItems(List<ShowTagItem> trendingItems){
                        DiscoverFragment.this.trendingItems = trendingItems;
                    }

                    @Override
                    public void onCompleted() {
                        // Decrements when the zipped stream completes. The onErrorReturn fallbacks
                        // in loadShows and invokeLoadData turn their errors into lists, so the
                        // stream can still complete after a failed request.
                        if(loader != null){
                            loader.decrement();
                        }
                    }
                }));
        //load banner info
        loadBanners();
    }

    /**
     * Acts only once the reported count is zero or below and loadData has created headView and
     * adapter. It then reveals the header, fills banners, hands the stored rows to the adapter and
     * hides the spinner.
     */
    @Override
    public void onCountChanged(int number){
        if(number <= 0 && headView != null && adapter != null){
            headView.setVisibility(View.VISIBLE);
            doLoad();
            adapter.setItems(trendingItems);
            if(mLoadingView != null){
                mLoadingView.hideLoading();
            }
        }
    }

    /**
     * Pairs the show list with the tag list and appends the tags to the show list, so shows come
     * first. For example, 2 shows and 3 tags give 5 rows: indices 0 to 1 with rank 0 and 2 to 4
     * with rank 1.
     */
    private Observable<List<ShowTagItem>> zipTrendingData() {
        return Observable.
                zip(loadShows(), invokeLoadData(), new Func2<List<ShowTagItem>, List<ShowTagItem>, List<ShowTagItem>>() {
                    @Override
                    public List<ShowTagItem> call(List<ShowTagItem> showTagItems, List<ShowTagItem> showTagItems2) {
                        showTagItems.addAll(showTagItems2);
                        return showTagItems;
                    }
                });
    }

    /**
     * Loads the show list, falling back to the locally stored shows on error.
     */
    private Observable<List<ShowTagItem>> loadShows() {
        BaseNavigateResult navigateResult = DiscoverNavigator.getRecentShowListResult();
        // Maps each fetched show list to rank-0 rows.
        Observable observable = ShowListApi.getShowList(navigateResult.getBaseUrl(), navigateResult.getPath()).flatMap(new Func1<List<Show>, Observable<List<ShowTagItem>>>() {
            @Override
            public Observable<List<ShowTagItem>> call(List<Show> shows) {
                return Observable.just(toShowItems(shows));
            }
        });
        // Any error from the request or the mapping is replaced by rows built from the stored
        // shows, so this observable emits a list instead of failing.
        return observable.onErrorReturn(new Func1<Throwable, List<ShowTagItem>>() {
            @Override
            public List<ShowTagItem> call(Throwable throwable) {
                List<Show> shows = DaoFactory.getStyleDao().findAll();
                return toShowItems(shows);
            }
        });
    }

    /**
     * Builds tag rows from the promoted-list endpoint. Cached trending tags are used whenever the
     * endpoint is invalid, the response reports failure, or the request errors.
     */
    private Observable<List<ShowTagItem>> invokeLoadData() {
        BaseNavigateResult navigateResult = DiscoverNavigator.findNavigateResult("list_promoted");
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            // An invalid navigate result skips the network entirely and emits the cached tags at
            // once.
            return Observable.just(toTrendingItems((List<MusicalTag>) DaoFactory.getMusicDao().findCachedTopTags(BusinessDataType.TRENDING_TAGS)));
        }
        return RetrofitApiClient.getInstance().getService(APIService.class, navigateResult.getBaseUrl()).getTrendingTagList(navigateResult.getPath()).flatMap(new Func1<MusResponse<List<TagDTO>>, Observable<List<ShowTagItem>>>() {
            @Override
            public Observable<List<ShowTagItem>> call(MusResponse<List<TagDTO>> listMusResponse) {
                Observable<List<ShowTagItem>> trendingItems;
                // On success the tags, their contributors and the ordered tag ids are saved under
                // BusinessDataType.TRENDING_TAGS, the same key the fallbacks read through
                // findCachedTopTags.
                if (listMusResponse.isSuccess()) {
                    List<MusicalTag> trendingTags = new ArrayList<>();
                    List<User> contributors = new ArrayList<>();
                    for (TagDTO tagDTO : listMusResponse.getResult()) {
                        MusicalTag t = MusicalTag.fromDto(tagDTO);
                        // DTOs that MusicalTag.fromDto turns into null are dropped, and their
                        // contributors are skipped with them.
                        if (t != null) {
                            trendingTags.add(t);
                            if (tagDTO.getContributor() != null) {
                                contributors.add(User.fromUserBasicDTO(tagDTO.getContributor()));
                            }
                        }
                    }
                    // saveAll is called only when at least one contributor was found.
                    if (!contributors.isEmpty()) {
                        DaoFactory.getResourceDao().saveAll(contributors);
                    }
                    DaoFactory.getMusicDao().saveTags(trendingTags);
                    // Ids are collected in response order, so the saved id list follows the order
                    // of the displayed tags.
                    List<Long> trendingIds = new LinkedList<>();
                    for (MusicalTag trendingTag : trendingTags) {
                        trendingIds.add(trendingTag.getId());
                    }
                    DaoFactory.getConfigDao().saveIds(BusinessDataType.TRENDING_TAGS, trendingIds);
                    trendingItems = Observable.just(toTrendingItems(trendingTags));
                } else {
                    trendingItems = Observable.just(toTrendingItems((List<MusicalTag>) DaoFactory.getMusicDao().findCachedTopTags(BusinessDataType.TRENDING_TAGS)));
                }
                return trendingItems;
            }
        }).onErrorReturn(new Func1<Throwable, List<ShowTagItem>>() {
            @Override
            public List<ShowTagItem> call(Throwable throwable) {
                // Same cached-tag fallback as the unsuccessful-response branch, here for thrown
                // errors.
                List<MusicalTag> musicalTags = (List<MusicalTag>) DaoFactory.getMusicDao().findCachedTopTags(BusinessDataType.TRENDING_TAGS);
                return toTrendingItems(musicalTags);
            }
        });
    }

    /**
     * Wraps each tag as a rank-1 row, which onItemClick treats as a tag tap. An empty input gives
     * an empty list.
     */
    private List<ShowTagItem> toTrendingItems(List<MusicalTag> musicalTags) {
        List<ShowTagItem> trendingItems = new ArrayList<>();
        for (MusicalTag musicalTag : musicalTags) {
            ShowTagItem item = new ShowTagItem();
            item.setMusicalTag(musicalTag);
            item.setRank(1); //tag rank
            trendingItems.add(item);
        }
        return trendingItems;
    }

    /**
     * Wraps each show as a rank-0 row, which onItemClick treats as a show tap.
     */
    private List<ShowTagItem> toShowItems(List<Show> shows) {
        List<ShowTagItem> trendingItems = new ArrayList<>();
        for (Show show : shows) {
            ShowTagItem item = new ShowTagItem();
            item.setShow(show);
            item.setRank(0); //show rank
            trendingItems.add(item);
        }
        return trendingItems;
    }

    /**
     * Fills the header with banner data from musicalCache. A missing entry, or one that asList
     * cannot parse, leaves the header without banners instead of failing the reveal.
     */
    private void doLoad() {
        if(musicalCache != null){
            List<Map> pageVOs = null;
            try{
                pageVOs = musicalCache.asList();
            }catch (Exception e){
                e.printStackTrace();
            }
            if(pageVOs != null){
                headView.setHotMusicals(pageVOs);
            }
        }
    }

    @Override
    public void onVisible() {
        // Posts LiveCategoryAction(48) and resumes the header's auto scroll only when the header
        // exists and the fragment is visible to the user. onResume routes here as well.
        if (headView != null && isVisibleToUser()) {
            EventBus.getInstance().post(new LiveCategoryAction(48));
            headView.resumeAutoScroll();
        }
    }

    @Override
    public void onInvisible() {
        // Stops auto scroll whenever the fragment is hidden or paused, without checking
        // visibility.
        if (headView != null) {
            headView.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts LiveCategoryAction(80) each time the view is destroyed.
        EventBus.getInstance().post(new LiveCategoryAction(80));
    }

    /**
     * Each RefreshEvent reloads the song chart image in the header on the main thread; the
     * subscription is kept through addSubscription.
     */
    private void subscribeEvents() {
        addSubscription(EventBus.getInstance().toObservable(RefreshEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object event) {
                    onRefresh((RefreshEvent) event);
                }

                public void onRefresh(RefreshEvent event) {
                    // super.onNext runs the base handling first. A refresh that arrives before
                    // loadData is ignored for the header, because headView is still null.
                    super.onNext(event);
                    if (headView != null){
                        headView.loadSongChartImage();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }));
    }


}
