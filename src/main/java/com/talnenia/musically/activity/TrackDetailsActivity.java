/*
 * Shows one track's detail page: a header view for the track above a paged list of musical ids,
 * split into popular, recent and trending tabs. initEvents reads the intent and resolves the track
 * from the local follow service, or from the server if that fails. It then asks the discover API
 * for a first page whose extra map names the tabs and the tab to open. Each tab keeps its own
 * cursor and first-load flag: the first load goes through loadTrackMusicalIdPage with the tab
 * name, and later pulls follow the stored next-page URL. Tab indexes 0, 1 and 2 map to
 * firstAdapter (popular), secondAdapter (recent) and thirdAdapter (trending), and every RxJava
 * result is observed on the main thread.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import app.media.TrackPostController;
import app.media.SimpleSubscriber;
import app.media.CollectionUtils;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.customview.TrackHeadView;
import app.media.DiscoverApi;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.TrackApi;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class TrackDetailsActivity extends PopRecentBaseViewActvity
        implements SegmentButtons.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    private Track track;
    private Long musicalId;
    private String foreignId;
    /**
     * Positive when the intent carried a parseable trackId, and -1 otherwise, which switches the
     * local lookup to foreignId and source.
     */
    private Long trackId;
    private String source;
    private String inspiredName;
    private boolean isPrivate;
    private boolean isInspired;
    /**
     * Next-page URLs, one per tab; null once the server reports no further page, which makes the
     * next pull only end the refresh.
     */
    private String popularCursor;
    private String recentCursor;
    private String trendingCursor;

    private TrackHeadView trackHeadView;

    /**
     * True while a tab's next load must fetch its first page by tab name; each response handler
     * clears its flag, and clicking a tab whose adapter is empty sets it again.
     */
    private boolean needsPopularLoad = true;
    private boolean needsRecentLoad = true;
    private boolean needsTrendingLoad = true;

    /**
     * Passed as the first argument of every first-page request.
     */
    private String sessionId;

    /**
     * Filled only from the first-page response, in server order, so segment position i in
     * onItemClick maps to tabNames index i.
     */
    private List<String> tabNames = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Server tab name (trending, popular or recent); it picks the adapter index and is sent as the
     * tab argument of first-page requests.
     */
    private String currentTab;
    private int selectedTabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_SONGDETAIL);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setTabAndPageSize(0, 2);
        readIntentExtras();
        loadTrack();
        setListeners();
    }

    private void readIntentExtras() {
        inspiredName = getIntent().getStringExtra("KEY_INSPIRED_NAME");
        // Bundle.getLong returns 0 when this key is absent.
        musicalId = getIntent().getExtras().getLong("musicalId_trackactivity");
        isPrivate = getIntent().getBooleanExtra("KEY_IS_PRIVATE_MUSICAL", false);

        foreignId = getIntent().getStringExtra("trackforeignid_trackactivity");
        source = getIntent().getStringExtra("tracksource_for_trackactivity");

        // Defaults to true when the extra is absent.
        isInspired = getIntent().getBooleanExtra("INTENT_ARG_IS_INSPIRED", true);

        readTrackIdExtras();
    }

    private void readTrackIdExtras() {
        String trackIdString = getIntent().getStringExtra("trackId");
        // Long.parseLong throws on both a null and a non-numeric string, so one catch covers a
        // missing extra too.
        try {
            trackId = Long.parseLong(trackIdString);
        } catch (Exception e) {
            // a missing or malformed trackId falls back to the lookup by foreign id
            trackId = -1L;
        }
        // The generic foreignId and source extras, when present, override the values read from the
        // activity-specific keys in readIntentExtras.
        if (getIntent().hasExtra("foreignId")) {
            foreignId = getIntent().getStringExtra("foreignId");
        }
        if (getIntent().hasExtra("source")) {
            source = getIntent().getStringExtra("source");
        }
    }

    private void loadTrack() {
        // The header is created and added before the lookup, so bindTrack can fill it later
        // whether the track comes from local storage or from the server.
        trackHeadView = new TrackHeadView(this);
        trackHeadView.setCallback(loadingListener);
        addListHeaderView(trackHeadView);
        // Example: a trackId extra of "42" gives 42 and a lookup by id; no trackId extra gives -1
        // and a lookup by foreignId and source.
        if (trackId > 0) {
            track = ServiceLocator.getFollowService().findByTrackId(trackId);
        } else {
            track = ServiceLocator.getFollowService().findByForeignTrackId(foreignId, source);
        }
        sessionId = DiscoverNavigator.getTrackLandingUrl();
        // A local hit needs a non-null id; on a miss the server fetch binds the header and calls
        // setupTabs itself on success.
        if (track != null && track.getId() != null) {
            setTitle(track.getArtistName());
            trackHeadView.bindTrack(track, musicalId, inspiredName, isPrivate);
            setupTabs();
        } else {
            fetchTrackFromServer();
        }
    }

    private void setupTabs() {
        // Server tabs need the track's trackId. Without it the header shows two fixed segments,
        // popular is selected and the list is marked empty. tabNames stays empty on this path, so
        // onItemClick ignores segment clicks.
        if (track != null && track.getId() != null && track.getTrackId() != null) {
            onJoinParty();
        } else {
            trackHeadView.getBtnsSegmentChoose().setItemsByResource(new int[]{R.string.most_popular, R.string.most_recent});
            setTabIndex(0);
            bindAdapter();
            showPageLoading(false, 0);
        }
    }

    protected void onJoinParty() {
        // Requested with an empty tab name. parseTabs reads currentTab and a tabs list of
        // name/title maps from the response's extra map.
        DiscoverApi.loadTrackMusicalIdPage(sessionId, track.getTrackId(), "")
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {

                    @Override
                    public void onError(Throwable e) {
                        // A failed first request ends the refresh, marks the list empty and shows
                        // the error; no tabs are added.
                        mListView.onRefreshComplete();
                        showPageLoading(false, 0);
                        showError(new Exception(e));
                    }

                    @Override
                    public void onNext(Object result) {
                        parseTabs((MusicalPageData) result);
                    }

                    public void parseTabs(MusicalPageData data) {
                        Map<String, Object> extra = data.getExtra();
                        currentTab = (String) extra.get("currentTab");

                        List<Map> tabs = (List<Map>) extra.get("tabs");

                        // Example: tabs [popular, recent, trending] with currentTab recent give
                        // selectedTabIndex 1 and titles in that order; the segment control is
                        // redrawn after each appended tab.
                        for (int i = 0; i < tabs.size(); i++) {
                            Map tab = tabs.get(i);
                            String tabName = (String) tab.get("name");
                            if (tabName.equals(currentTab)) {
                                selectedTabIndex = i;
                            }
                            tabNames.add(tabName);
                            tabTitles.add((String) tab.get("title"));
                            updateTabSegments();
                        }
                        // The same response also carries the current tab's first page, so it goes
                        // straight to that tab's handler.
                        handleTabResponse(data);
                    }
                });
    }

    private void updateTabSegments() {
        trackHeadView.getBtnsSegmentChoose().setItems(tabTitles);
        trackHeadView.getBtnsSegmentChoose().selectSegment(selectedTabIndex);
    }

    private void handleTabResponse(MusicalPageData data) {
        // An unknown tab name selects no adapter and fills no list, but bindAdapter still runs.
        if (currentTab.equals("trending")) {
            setTabIndex(2);
            handleTrendingResponse(data);
        } else if (currentTab.equals("popular")) {
            setTabIndex(0);
            handlePopularResponse(data);
        } else if (currentTab.equals("recent")) {
            setTabIndex(1);
            handleRecentResponse(data);
        }
        bindAdapter();
    }

    /**
     * Stores the next-page URL, or null at the end. showTrackList gets the first-load flag before
     * it is cleared, so the first response and later pages take different paths. Refresh and
     * footer are updated only if trending is the visible tab, because an async response can arrive
     * after the user has switched tabs.
     */
    private void handleTrendingResponse(MusicalPageData data) {
        if (data.getHasNext()) {
            trendingCursor = data.getNextUrl();
        } else {
            trendingCursor = null;
        }
        showTrackList(2, data.getDataList(), needsTrendingLoad, trendingCursor);
        if (needsTrendingLoad) {
            needsTrendingLoad = false;
        }
        if (isThirdTab()) {
            mListView.onRefreshComplete();
            showPageLoading(false, thirdAdapter.getCount());
        }
    }

    /**
     * Same steps as handleTrendingResponse, for index 0, popularCursor and firstAdapter.
     */
    private void handlePopularResponse(MusicalPageData data) {
        if (data.getHasNext()) {
            popularCursor = data.getNextUrl();
        } else {
            popularCursor = null;
        }
        showTrackList(0, data.getDataList(), needsPopularLoad, popularCursor);
        if (needsPopularLoad) {
            needsPopularLoad = false;
        }
        if (isFirstTab()) {
            mListView.onRefreshComplete();
            showPageLoading(false, firstAdapter.getCount());
        }
    }

    /**
     * Same steps as handleTrendingResponse, for index 1, recentCursor and secondAdapter.
     */
    private void handleRecentResponse(MusicalPageData data) {
        if (data.getHasNext()) {
            recentCursor = data.getNextUrl();
        } else {
            recentCursor = null;
        }
        showTrackList(1, data.getDataList(), needsRecentLoad, recentCursor);
        if (needsRecentLoad) {
            needsRecentLoad = false;
        }
        if (isSecondTab()) {
            mListView.onRefreshComplete();
            showPageLoading(false, secondAdapter.getCount());
        }
    }

    /**
     * Does nothing without a trackId. While needsTrendingLoad is set it fetches the first page by
     * tab name; otherwise it fetches the page at trendingCursor.
     */
    private void loadTrendingTracks() {
        if (track == null || track.getTrackId() == null) {
            return;
        }
        if (needsTrendingLoad) {
            DiscoverApi.loadTrackMusicalIdPage(sessionId, track.getTrackId(), currentTab)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {

                        // A failed first page shows the error and, if trending is visible, the
                        // empty state.
                        @Override
                        public void onError(Throwable e) {
                            mListView.onRefreshComplete();
                            if (isThirdTab()) {
                                showPageLoading(false, thirdAdapter.getCount());
                            }
                            showError(new Exception(e));
                        }

                        @Override
                        public void onNext(Object result) {
                            onPage((MusicalPageData)result);
                        }

                        protected void onPage(MusicalPageData result) {
                            handleTrendingResponse(result);
                        }
                    });
        } else {
            // A null or empty cursor means there are no more pages, so only the pull-to-refresh
            // spinner is ended.
            if (StringUtils.isEmpty(trendingCursor)) {
                // Posted to the list's message queue rather than called inline, so it runs after
                // the current call returns.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                return;
            }
            DiscoverApi.loadMusicalIdPage(trendingCursor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {

                        // A failed follow-up page only ends the refresh; the shown items and the
                        // cursor stay as they were, so the next pull retries the same URL.
                        @Override
                        public void onError(Throwable e) {
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onNext(Object result) {
                            onPage((MusicalPageData)result);
                        }

                        protected void onPage(MusicalPageData result) {
                            handleTrendingResponse(result);
                        }
                    });
        }
    }

    /**
     * Same flow as loadTrendingTracks, using needsPopularLoad, popularCursor and
     * handlePopularResponse.
     */
    private void loadPopularTracks() {
        if (track == null || track.getTrackId() == null) {
            return;
        }
        if (needsPopularLoad) {
            DiscoverApi.loadTrackMusicalIdPage(sessionId, track.getTrackId(), currentTab)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {

                        @Override
                        public void onError(Throwable e) {
                            mListView.onRefreshComplete();
                            if (isFirstTab()) {
                                showPageLoading(false, firstAdapter.getCount());
                            }
                            showError(new Exception(e));
                        }

                        @Override
                        public void onNext(Object result) {
                            onPage((MusicalPageData)result);
                        }

                        protected void onPage(MusicalPageData result) {
                            handlePopularResponse(result);
                        }
                    });
        } else {
            if (StringUtils.isEmpty(popularCursor)) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                return;
            }
            DiscoverApi.loadMusicalIdPage(popularCursor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {

                        @Override
                        public void onError(Throwable e) {
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onNext(Object result) {
                            onPage((MusicalPageData)result);
                        }

                        protected void onPage(MusicalPageData result) {
                            handlePopularResponse(result);
                        }
                    });
        }
    }

    /**
     * Same flow as loadTrendingTracks, using needsRecentLoad, recentCursor and
     * handleRecentResponse.
     */
    private void loadRecentTracks() {
        if (track == null || track.getTrackId() == null) {
            return;
        }
        if (needsRecentLoad) {
            DiscoverApi.loadTrackMusicalIdPage(sessionId, track.getTrackId(), currentTab)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {

                        @Override
                        public void onError(Throwable e) {
                            mListView.onRefreshComplete();
                            if (isSecondTab()) {
                                showPageLoading(false, secondAdapter.getCount());
                            }
                            showError(new Exception(e));
                        }

                        @Override
                        public void onNext(Object result) {
                            onPage((MusicalPageData)result);
                        }

                        protected void onPage(MusicalPageData result) {
                            handleRecentResponse(result);
                        }
                    });
        } else {
            if (StringUtils.isEmpty(recentCursor)) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                return;
            }
            DiscoverApi.loadMusicalIdPage(recentCursor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {

                        @Override
                        public void onError(Throwable e) {
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onNext(Object result) {
                            onPage((MusicalPageData)result);
                        }

                        protected void onPage(MusicalPageData result) {
                            handleRecentResponse(result);
                        }
                    });
        }
    }

    /**
     * isSet is the tab's first-load flag. On a first load an empty result only refreshes the empty
     * view and footer, and a non-empty one goes to addItems; later pages go to setItems. index is
     * the adapter index 0, 1 or 2.
     */
    public void showTrackList(int index, Collection<Long> result, boolean isSet, String cursor) {
        if (isSet) {
            if (CollectionUtils.isEmpty(result)) {
                showPageLoading(false, 0);
            } else {
                addItems(result, index, cursor);
            }
        } else {
            setItems(result, index, cursor);
        }
    }

    private void setListeners() {
        mListView.setOnRefreshListener(this);
        trackHeadView.getBtnsSegmentChoose().setOnItemClickListener(this);
    }


    /**
     * An empty popular adapter counts as never loaded: the flag is set again and the first page is
     * fetched by tab name, with the first-page footer shown. A filled adapter only has its count
     * shown. The click event carries trackId, which is -1 when the page was opened by foreign id.
     */
    public void onPopularClicked() {
        if (firstAdapter.getCount() == 0) {
            needsPopularLoad = true;
            showPageLoading(true, 0);
            loadPopularTracks();
        } else {
            showPageLoading(false, firstAdapter.getCount());
        }
        createUserEvent("USER_CLICK", "SONGDETAIL_MOST_POPULAR").putData("track_id", trackId).send();
    }

    /**
     * Same as onPopularClicked, for the recent tab and secondAdapter.
     */
    public void onRecentClicked() {
        if (secondAdapter.getCount() == 0) {
            needsRecentLoad = true;
            showPageLoading(true, 0);
            loadRecentTracks();
        } else {
            showPageLoading(false, secondAdapter.getCount());
        }
        createUserEvent("USER_CLICK", "SONGDETAIL_MOST_RECENT").putData("track_id", trackId).send();
    }

    /**
     * Same as onPopularClicked, for the trending tab and thirdAdapter.
     */
    public void onTrendingClicked() {
        if (thirdAdapter.getCount() == 0) {
            needsTrendingLoad = true;
            showPageLoading(true, 0);
            loadTrendingTracks();
        } else {
            showPageLoading(false, thirdAdapter.getCount());
        }
        createUserEvent("USER_CLICK", "SONGDETAIL_TRENDING").putData("track_id", trackId).send();
    }

    @Override
    public void onItemClick(int i, View radioButton) {
        // Empty when the segments came from resources instead of the server, so such clicks do
        // nothing.
        if (tabNames == null || tabNames.size() == 0) {
            return;
        }
        currentTab = tabNames.get(i);

        // The tab index is set before loading so the response handlers' isFirstTab, isSecondTab
        // and isThirdTab checks see the newly chosen tab.
        if (currentTab.equals("trending")) {
            setTabIndex(2);
            onTrendingClicked();
        } else if (currentTab.equals("popular")) {
            setTabIndex(0);
            onPopularClicked();
        } else if (currentTab.equals("recent")) {
            setTabIndex(1);
            onRecentClicked();
        }
        bindAdapter();
    }

    /**
     * The popular adapter is made selectable before the base class binds the adapter of the
     * current tab.
     */
    @Override
    protected void bindAdapter() {
        if (isFirstTab()) {
            firstAdapter.setSelectable(true);
        }
        super.bindAdapter();
    }

    /**
     * Nothing changes until the list has a tag. count 0 shows the empty state, and isFirstpage
     * with count goes to updateFooter.
     */
    public void showPageLoading(boolean isFirstpage, int count) {
        if (mListView.getTag() != null) {
            showEmptyView(null, count == 0);
        }
        if (mListView.getTag() != null) {
            updateFooter(isFirstpage, count);
        }
    }

    @Override
    protected void showEmptyView(View emptyView, boolean show) {
        ViewGroup.LayoutParams layoutParams = mTrickView.getLayoutParams();
        // Sizes the filler view to the space below the header; for example, a 1600 px list under a
        // 600 px header gives 1000 px. It is hidden when show is true.
        layoutParams.height = mListView.getMeasuredHeight() - trackHeadView.getMeasuredHeight();
        mTrickView.setLayoutParams(layoutParams);
        mTrickView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }


    /**
     * Pulling up loads the next page of the visible tab; a tab that is neither third nor first is
     * treated as recent.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isThirdTab()) {
            loadTrendingTracks();
        } else if (isFirstTab()) {
            loadPopularTracks();
        } else {
            loadRecentTracks();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // trackHeadView is only created in loadTrack, so it may still be null here.
        if (trackHeadView != null) {
            trackHeadView.release();
        }
    }

    /**
     * Runs when the local lookup misses, and looks up by foreignId and source even if a trackId
     * was given. A result that arrives while the activity is finishing is dropped. A server-side
     * failure goes to handleResponse, and a success without a track source leaves the page with no
     * header data or tabs.
     */
    private void fetchTrackFromServer() {
        TrackApi.findTrack(foreignId, source, new ResultCallback<ResponseDTO<Track>>() {
            @Override
            public void onResult(ResponseDTO<Track> dto) {
                if (isFinishing()) {
                    return;
                }
                if (!dto.isSuccess()) {
                    handleResponse(dto);
                } else {
                    track = dto.getResult();
                    if (track != null && track.getTrackSource() != null) {
                        setTitle(track.getArtistName());
                        trackHeadView.bindTrack(track, musicalId,
                                inspiredName, isPrivate);
                        setupTabs();
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                showError(e);
            }
        });

    }

    @Override
    protected void onMusicalAdded(Musical musical) {
        // Uses the current track's foreign id, so track must already be resolved when a musical is
        // added.
        super.updateMusicalInAdapters(musical, track.getForeignTrackId(), musical.getForeignTrackId());
    }

    /**
     * runOnUiThread lets the header's post callback call this from any thread; mLoadingView may be
     * null, so it is checked inside the runnable.
     */
    private void showLoadingView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.show();
                }
            }
        });

    }

    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.reset();
                }
            }
        });
    }

    /**
     * The int progress from loadingListener is widened to long and shown as its decimal text.
     */
    public void showProgress(final long progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.showValueText();
                    mLoadingView.setProgressValue(String.valueOf(progress));
                }
            }
        });
    }

    /**
     * Set on the header view in loadTrack; forwards its show, progress and hide calls to
     * mLoadingView on the UI thread.
     */
    private TrackPostController.PostCallback loadingListener = new TrackPostController.PostCallback() {

        @Override
        public void showLoading() {
            showLoadingView();
        }

        @Override
        public void setProgress(int progress) {
            showProgress(progress);
        }

        @Override
        public void hideLoading() {
            hideLoadingView();
        }
    };
}
