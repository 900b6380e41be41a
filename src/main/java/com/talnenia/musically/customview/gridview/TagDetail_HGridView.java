/*
 * Shows a tag's musicals in a grid with three lists, popular (likedNum), recent (insertTime) and
 * trending, and each list has its own id list, next-page cursor, first-page flag and adapter.
 * loadTagDetail must run first: it resets the flags, reads the landing endpoint, builds the two
 * extra adapters, requests the tabs and resolves the tag's official musical. The tab response
 * holds the tab names and also the first page of the server's current tab, which is appended and
 * then shown through switchTab. Later tab switches fetch a list only while its adapter is empty,
 * and loadMore follows the stored cursor of the active sort order. Results are handled on the main
 * thread and reported to an optional OnPicLoadResultListener.
 */
package com.talnenia.musically.customview.gridview;

import android.content.Context;
import android.util.AttributeSet;

import app.media.DiscoverNavigator;
import com.talnenia.musically.adapter.LinearFramesListAdapter;
import app.media.SimpleSubscriber;
import app.media.CollectionUtils;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.MusicalTag;
import app.media.DiscoverApi;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import net.torberen.mus.dto.TagDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * tagDetail页面gridView，底层实现为HGridView.
 */
public class TagDetail_HGridView extends BaseGridDivWithHead {
    private String tagName;
    //当前的排序方式
    private String sortType;

    /**
     * Accumulated musical ids per sort order; each list is handed whole to its adapter after every
     * page.
     */
    private ArrayList<Long> likedNumIds = new ArrayList<Long>();
    private ArrayList<Long> insertTimeIds = new ArrayList<Long>();
    private ArrayList<Long> trendingIds = new ArrayList<>();

    /**
     * Next-page urls per sort order; null or empty means no further page, which getMoreMusical
     * checks before requesting.
     */
    private String likedNumCursor;
    private String insertTimeCursor;
    private String trendingCursor;

    /**
     * While true, the next page for that list replaces the ids and is reported to the listener;
     * after it, pages are appended.
     */
    private boolean likedNumFirstPage;
    private boolean insertTimeFirstPage;
    private boolean trendingFirstPage;

    /**
     * The popular list uses the inherited adapter, so only the recent and trending lists need
     * adapters of their own.
     */
    public LinearFramesListAdapter insertTimeAdapter;
    public LinearFramesListAdapter trendingAdapter;

    /**
     * May be null; every use checks for null first.
     */
    public OnPicLoadResultListener picLoadListener;
    /**
     * Stays 0 when no tab name equals currentTab.
     */
    private int currentTabIndex = 0;
    public List<String> tabNames = new ArrayList<String>();
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Set from the tab response and compared with "trending", "popular" and "recent" in
     * dispatchTabResult.
     */
    public String currentTab;

    /**
     * The tag landing endpoint; its host also serves the next-page urls.
     */
    private BaseNavigateResult userId;

    private MusicalTag musicalTag;

    public TagDetail_HGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagDetail_HGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagDetail_HGridView(Context context) {
        super(context);
    }

    public void loadTagDetail(String tagName, String sortType) {
        this.tagName = tagName;
        this.sortType = sortType;
        //三个列表都从第一页开始加载
        likedNumFirstPage = true;
        insertTimeFirstPage = true;
        trendingFirstPage = true;
        // Read before loadTabs because every request below takes its base url and path.
        this.userId = DiscoverNavigator.getTagLandingResult();
        //初始化
        initGridView(3);
        // New adapters start empty, so the first switchTab to these lists triggers a fetch.
        insertTimeAdapter = new LinearFramesListAdapter(3);
        trendingAdapter = new LinearFramesListAdapter(3);
        //标签详情页面有三个tab，流行，热门，最新.
        loadTabs();
        // The tag is looked up locally first; only a miss costs a network request.
        musicalTag = ServiceLocator.getRecordService().findByTagName(tagName);
        if (musicalTag == null) {
            // Fallback endpoint for finding a tag by name; its base url and path build the
            // request.
            BaseNavigateResult tagResult = DiscoverNavigator.findNavigateResult("tag_find_by_name");
            RetrofitManager.getInstance().createService(APIService.class, tagResult.getBaseUrl())
                    .findTagByName(tagResult.getPath(), tagName, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleTrendingTag((MusResponse<TagDTO>) o);
                        }

                        public void handleTrendingTag(MusResponse<TagDTO> result) {
                            if (result.isSuccess()) {
                                // The converted tag is saved so later loads of the same name are
                                // found locally.
                                musicalTag = MusicalTag.fromDto(result.getResult());
                                ServiceLocator.getRecordService().saveTags(Collections.singletonList(musicalTag));
                                if (musicalTag != null && musicalTag.getOfficialMusicalId() != null) {
                                    loadOfficialMusical();
                                }
                            }
                        }
                    });
        } else {
            loadOfficialMusical();
        }
    }

    /**
     * Marks the tag's official musical as selected in the popular adapter; nothing happens without
     * a tag or official id.
     */
    private void loadOfficialMusical() {
        if (musicalTag != null && musicalTag.getOfficialMusicalId() != null) {
            adapter.setSelectedId(musicalTag.getOfficialMusicalId());
        }
    }

    /**
     * Sends an empty sort value; the reply's extra map carries the tabs and currentTab, and its
     * list is treated as the first page of that current tab.
     */
    private void loadTabs() {
        DiscoverApi.loadTagMusicalPageData(userId.getBaseUrl(), userId.getPath(), tagName, "")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleTabs((MusicalPageData) o);
            }

            public void handleTabs(MusicalPageData result) {
                Map<String, Object> resultMap = result.getExtra();
                currentTab = (String) resultMap.get("currentTab");
                // Each tab map is read for "name" and "title"; titles are added in the same order
                // as names, so tabTitles and the index in currentTabIndex line up.
                List<Map> tabs = (List<Map>) resultMap.get("tabs");
                for (int i = 0; i < tabs.size(); i++) {
                    Map tab = tabs.get(i);
                    String tabName = (String) tab.get("name");
                    if (tabName.equals(currentTab)) {
                        currentTabIndex = i;
                    }
                    tabNames.add(tabName);
                    String tabTitle = (String) tab.get("title");
                    tabTitles.add(tabTitle);
                }
                //处理tab的结果
                dispatchTabResult(result);
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    /**
     * 处理tab的显示，切换
     */
    private void dispatchTabResult(MusicalPageData result) {
        // The listener gets the titles, not the names, with the index of the current tab.
        if (picLoadListener != null) {
            //tab和当前tab的index
            picLoadListener.onTabsLoaded(tabTitles, currentTabIndex);
        }
        // If currentTab matches none of the three names, only the listener is told and no list is
        // filled.
        if (currentTab.equals("trending")) {
            //流行标签的显示
            appendTrending(result);
            // "popTrending" matches neither "likedNum" nor "insertTime", so switchTab and
            // getMoreMusical both treat it as trending through their else branches.
            this.switchTab(tagName, "popTrending");
        } else if (currentTab.equals("popular")) {
            //最热标签的显示
            appendPopular(result);
            this.switchTab(tagName, "likedNum");
        } else if (currentTab.equals("recent")) {
            //最新标签的显示
            appendRecent(result);
            this.switchTab(tagName, "insertTime");
        }
    }

    /**
     * 切换tab的显示
     */
    public void switchTab(String tagName, String sortType) {
        this.tagName = tagName;
        this.sortType = sortType;
        // Example: switching to "likedNum" after dispatchTabResult filled the popular list finds a
        // non-empty adapter and only swaps it in; if that first page was empty, loadPopular runs
        // again and its result is appended, since the first-page flag is already cleared.
        if (sortType.equals("likedNum")) {
            //热门标签展示
            if (adapter.getCount() == 0) {
                loadPopular();
            }
            gridView.setAdapter(adapter);
        } else if (sortType.equals("insertTime")) {
            //最新标签展示
            if (insertTimeAdapter.getCount() == 0) {
                loadRecent();
            }
            gridView.setAdapter(insertTimeAdapter);
        } else {
            //最流行
            if (trendingAdapter.getCount() == 0) {
                loadTrending();
            }
            gridView.setAdapter(trendingAdapter);
        }
    }


    /**
     * Called by the base grid when more items are wanted; the active sortType picks the list.
     */
    @Override
    public void loadMore() {
        //执行加载更多
        getMoreMusical();
    }

    /**
     * Fetches the trending list's first page for the current tag; the reply goes through
     * appendTrending.
     */
    private void loadTrending() {
        DiscoverApi.loadTagMusicalPageData(userId.getBaseUrl(), userId.getPath(), tagName, "trending")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePage((MusicalPageData) o);
            }

            public void handlePage(MusicalPageData result) {
                appendTrending(result);
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });
    }

    /**
     * 获取当前热门音乐列表
     */
    private void loadPopular() {
        DiscoverApi.loadTagMusicalPageData(userId.getBaseUrl(), userId.getPath(), tagName, "popular")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {

            @Override
            public void onNext(Object o) {
                handlePage((MusicalPageData) o);
            }

            public void handlePage(MusicalPageData result) {
                appendPopular(result);
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    /**
     * 获取当前最新频道的音乐列表
     */
    private void loadRecent() {
        DiscoverApi.loadTagMusicalPageData(userId.getBaseUrl(), userId.getPath(), tagName, "recent")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePage((MusicalPageData) o);
            }

            public void handlePage(MusicalPageData result) {
                appendRecent(result);
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    /**
     * 加载更多.
     */
    private void getMoreMusical() {
        String nextUrl;
        // Same mapping as switchTab: "likedNum" to popular, "insertTime" to recent, anything else
        // to trending.
        if (sortType.equals("likedNum")) {
            nextUrl = likedNumCursor;
        } else if (sortType.equals("insertTime")) {
            nextUrl = insertTimeCursor;
        } else {
            nextUrl = trendingCursor;
        }
        // With no cursor there is nothing to fetch; the refresh indicator is still finished,
        // posted so it runs after the current call returns.
        if (StringUtils.isEmpty(nextUrl)) {
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                }
            });
            return;
        }

        // Copied into a final local so the anonymous subscriber can read the value it had at
        // request time.
        final String requestSortType = sortType;
        DiscoverApi.loadNextMusicalIdPage(userId.getBaseUrl(), nextUrl)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {

            @Override
            public void onNext(Object o) {
                handlePage((MusicalPageData) o);
            }

            public void handlePage(MusicalPageData result) {
                // The sort order is taken from when the page was requested, so the page is added
                // to that list even if the tab changed meanwhile.
                if (requestSortType.equals("likedNum")) {
                    appendPopular(result);
                } else if (requestSortType.equals("insertTime")) {
                    appendRecent(result);
                } else {
                    appendTrending(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    /**
     * 流行列表.
     */
    private void appendTrending(MusicalPageData result) {
        // Fills the trending list: the first page replaces the ids and tells the listener whether
        // it was empty, and later pages are appended.
        if (trendingFirstPage) {
            // The result's list becomes the stored list, and later pages are added to that same
            // list.
            trendingIds = result.getDataList();
            if (picLoadListener != null && CollectionUtils.isEmpty(result.getDataList())) {
                picLoadListener.onPageLoaded(true, null);
            } else if (picLoadListener != null && !CollectionUtils.isEmpty(result.getDataList())) {
                picLoadListener.onPageLoaded(false, null);
            }
            trendingFirstPage = false;
        } else {
            trendingIds.addAll(result.getDataList());
        }
        // The cursor is the next page's url when the server reports another page; otherwise it is
        // cleared.
        trendingCursor = result.getHasNext() ? result.getNextUrl() : null;
        // The adapter receives the new cursor, which is null after the last page.
        trendingAdapter.setSource(trendingCursor);
        // The whole accumulated list is given to the adapter, not only the new page.
        trendingAdapter.replaceItems(trendingIds);
        trendingAdapter.notifyDataSetChanged();
        // Ends the grid's refresh state after each page, first or later.
        gridView.onRefreshComplete();
    }

    /**
     * 最新列表
     */
    private void appendRecent(MusicalPageData result) {
        // Same steps as appendTrending, applied to the recent list and insertTimeAdapter.
        if (insertTimeFirstPage) {
            insertTimeIds = result.getDataList();
            if (picLoadListener != null && CollectionUtils.isEmpty(result.getDataList())) {
                picLoadListener.onPageLoaded(true, null);
            } else if (picLoadListener != null && !CollectionUtils.isEmpty(result.getDataList())) {
                picLoadListener.onPageLoaded(false, null);
            }
            insertTimeFirstPage = false;
        } else {
            insertTimeIds.addAll(result.getDataList());
        }
        insertTimeCursor = result.getHasNext() ? result.getNextUrl() : null;
        insertTimeAdapter.setSource(insertTimeCursor);
        insertTimeAdapter.replaceItems(insertTimeIds);
        insertTimeAdapter.notifyDataSetChanged();
        gridView.onRefreshComplete();
    }

    /**
     * 热门列表
     */
    private void appendPopular(MusicalPageData result) {
        // Same steps as appendTrending, applied to the popular list and the inherited adapter.
        if (likedNumFirstPage) {
            likedNumIds = result.getDataList();
            if (picLoadListener != null && CollectionUtils.isEmpty(result.getDataList())) {
                //空数据的显示
                picLoadListener.onPageLoaded(true, null);
            } else if (picLoadListener != null && !CollectionUtils.isEmpty(result.getDataList())) {
                picLoadListener.onPageLoaded(false, null);
            }
            likedNumFirstPage = false;
        } else {
            likedNumIds.addAll(result.getDataList());
        }
        likedNumCursor = result.getHasNext() ? result.getNextUrl() : null;
        adapter.setSource(likedNumCursor);
        adapter.replaceItems(likedNumIds);
        adapter.notifyDataSetChanged();
        gridView.onRefreshComplete();
    }

    /**
     * Errors are reported as a non-empty result with the exception message; gridView is checked
     * for null here only.
     */
    private void showError(Throwable e) {
        if (picLoadListener != null) {
            picLoadListener.onPageLoaded(false, e.getMessage());
        }
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
    }

    public void setOnPicLoadResultListener(OnPicLoadResultListener listener) {
        this.picLoadListener = listener;
    }

    /**
     * Callbacks for the hosting screen: the tab titles with the current index, then the empty
     * state or error of a first page.
     */
    public interface OnPicLoadResultListener {
        /**
         * 标签数据的数据回调
         */
        void onTabsLoaded(List<String> tabs, int curTab);

        /**
         * 页面数据的数据回调
         */
        void onPageLoaded(boolean isEmpty, String message);
    }

}
