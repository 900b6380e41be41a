/*
 * Shows a party's header and two paged lists of musicals, popular on tab 0 and recent on tab 1, on
 * top of the shared list behaviour of PopRecentBaseActivity. The party comes from the intent's
 * "PARTY" extra. initEvents binds it into the header, wires the header, segment and
 * pull-to-refresh listeners, and requests the first page. Each tab keeps its own next-page URL and
 * first-load flags, and loadPartyMusicals sends the request through the loader of whichever tab
 * the base class reports as current. Both results and failures end in showMusicals or showError,
 * which stop the refresh, hide the loading view and update the empty state.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.PartyJoiner;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.customview.itemview.PartyTrackHelper;
import com.talnenia.musically.customview.poprecentheadview.PartyHeadView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import app.media.DiscoverApi;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.utils.ActivityLauncher;

import java.util.Collection;

import rx.android.schedulers.AndroidSchedulers;

public class PartyDetailsActivity extends PopRecentBaseActivity implements SegmentButtons.OnSegmentClickListener,
        PartyHeadView.InviteFriendsListener, PartyHeadView.JoinPartyListener, PartyHeadView.MashUpListener,
        PullToRefreshBase.OnRefreshListener2, ErrorCallback {

    // UI
    @BindView(R.id.bg_view)
    ImageView mBgView;
    @BindView(R.id.title_text_view)
    AvenirTextView mTitleTextView;
    @BindView(R.id.closeIcon)
    ImageView mCloseButton;
    @BindView(R.id.tag_title_div)
    RelativeLayout mTagTitleDiv;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    @BindView(R.id.loading)
    LoadingView mLoadingView;
    @BindView(R.id.view_trick)
    View mTrickView;

    /**
     * Created in hideLoading and added as the list header; initEvents and showEmptyView use it
     * without a null check, so they depend on that method having run first.
     */
    private PartyHeadView headView;

    // Data
    private Musical musical;
    /**
     * Set only by bindParty; the join and mash-up actions return early while it is null.
     */
    private PartyBean party;
    /**
     * Taken from the intent's party; while it is null, loadPartyMusicals does nothing, so no page
     * is ever requested.
     */
    private Long partyId;

    /** Pagination */
    private String popularCursor;
    /**
     * Together with popularCursor, holds the URL of each tab's next page. It starts from the
     * DiscoverNavigator URLs and is replaced by each response's next URL; a blank value means no
     * further page is requested for that tab.
     */
    private String recentCursor;
    /**
     * These stay true until the first page of their tab arrives; showMusicals uses them to send
     * that first page to addItems and every later page to setItems.
     */
    private boolean isFirstPopularLoad = true;
    private boolean isFirstRecentLoad = true;
    /**
     * Set once a tab's first page arrives; a segment click shows the spinner and requests a page
     * only for a tab that has not loaded yet.
     */
    private boolean popularLoaded = false;
    private boolean recentLoaded = false;

    /** Resume */
    private boolean isFirstResume = true;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_party_details);

        setPage(SPage.PAGE_PARTY_DETAIL);
        // Binding looks up the ids in the layout set above, so it has to follow setContentView and
        // come before the base setup.
        ButterKnife.bind(this);
        super.setupLayout();

        setTitle(getString(R.string.party));
        // Each tab's first request uses these URLs; every later request uses the next URL returned
        // by the previous response.
        popularCursor = DiscoverNavigator.getPartyPopularUrl();
        recentCursor = DiscoverNavigator.getPartyPopularMusicalsUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload the current tab when returning to the page
        if (!isFirstResume) {
            if (isFirstTab()) {
                loadPopularTab();
            } else if (isSecondTab()) {
                loadRecentTab();
            }
        }
        isFirstResume = false;
    }

    /**
     * 加载热门列表数据
     */
    private void loadPopularTab() {
        // The reload continues from popularCursor, which is never reset, so it asks for the page
        // after the last one received rather than the first page.
        setTabIndex(0);
        bindAdapter();
        loadPartyMusicals();
    }

    /**
     * 加载最近列表数据
     */
    private void loadRecentTab() {
        setTabIndex(1);
        bindAdapter();
        loadPartyMusicals();
    }

    @Override
    public void hideLoading() {
        // Registers the list with the base class and attaches a new PartyHeadView as its header;
        // the header must exist before initEvents wires its listeners.
        setListView(mListView);

        headView = new PartyHeadView(this);
        addListHeaderView((View) headView);
    }

    @Override
    public void initTitle() {
        setTitleView(mTitleTextView);
    }

    @Override
    public void initLoading() {
        setLoadingView(mLoadingView);
    }

    @Override
    public void initTagTitle() {
        setTitleBar(mTagTitleDiv);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        mCloseButton.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // Both extras are optional at this point; without "PARTY" the header stays empty and
        // partyId stays null, so no list is loaded.
        PartyBean partyBean = (PartyBean) getIntent().getSerializableExtra("PARTY");
        musical = (Musical) getIntent().getSerializableExtra("KEY_MUSICAL");

        if (partyBean != null) {
            partyId = partyBean.getPartyId();
            bindParty(partyBean);
        }

        headView.setOnJoinPartyListener(this);
        headView.setOnInviteFriendsListener(this);
        headView.setOnMashUpListener(this);
        headView.getSegmentButtons().setOnSegmentClickListener(this);
        mListView.setOnRefreshListener(this);

        // Selects the first segment and sets tab 0 with a page size of 9 before the initial load,
        // so loadPartyMusicals picks the popular loader.
        headView.getSegmentButtons().selectByFlag(true);
        setTabAndPageSize(0, 9);

        loadPartyMusicals();
    }

    private void bindParty(PartyBean party) {
        if (headView == null || party == null) {
            return;
        }
        this.party = party;
        headView.setUserIcon(party.getPartyIcon());
        headView.setPartyName(party.getPartyTitle());
        headView.setPartyCreator(party.getUserName());
        // The mash-up button appears only when the party has a fixed track and the app-wide
        // feature switch is on.
        headView.setMashUpVisible(party.getFixTrack() && MusicallyApplication.getInstance().isFeatureEnabled());
        setCurrentId(party.getMusicalId());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loading more continues the current tab from its stored cursor; once that cursor is
        // blank, the loader only completes the refresh.
        loadPartyMusicals();
    }

    @Override
    public void onFirstSegmentClick() {

        // Only a real tab change rebinds the adapter. A tab that has already loaded shows its
        // existing items without a new request. updateEmptyView runs in every case, so the empty
        // state matches the tab now shown.
        if (!isFirstTab()) {
            setTabIndex(0);
            bindAdapter();
            if (!popularLoaded) {
                mLoadingView.show();
                loadPartyMusicals();
            }
        }
        updateEmptyView(mBgView);
    }

    @Override
    public void onSecondSegmentClick() {

        // Same as the first segment, using the recent tab's loaded flag.
        if (!isSecondTab()) {
            setTabIndex(1);
            bindAdapter();
            if (!recentLoaded) {
                mLoadingView.show();
                loadPartyMusicals();
            }
        }
        updateEmptyView(mBgView);
    }

    /**
     * 根据标签获取列表数据
     */
    private void loadPartyMusicals() {
        if (partyId == null) {
            return;
        }

        if (isFirstTab()) {
            loadPopularMusicals();
        } else if (isSecondTab()) {
            loadRecentMusicals();
        }
    }

    /**
     * 加载热门视频数据
     */
    private void loadPopularMusicals() {
        // A blank cursor means the last page was already received. The loading view is hidden, and
        // onRefreshComplete is posted to the list's message queue so it runs after the current
        // call returns.
        if (StringHelper.isBlank(popularCursor)) {
            resetLoading();
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
            return;
        }

        DiscoverApi.loadPartyMusicalIdPage(popularCursor, partyId.longValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusicalPageData>() {
                    @Override
                    public void onNext(MusicalPageData musicalListPageResponse) {
                        // Storing the next URL first means the next request asks for the page
                        // after this one. For example, the first load uses the DiscoverNavigator
                        // URL and the second uses the URL returned here.
                        popularCursor = musicalListPageResponse.getNextUrl();
                        showMusicals(0, musicalListPageResponse.getDataList(), isFirstPopularLoad, popularCursor);
                        // Only the first page flips the flags, so later pages take the setItems
                        // path in showMusicals.
                        if (isFirstPopularLoad) {
                            isFirstPopularLoad = false;
                            popularLoaded = true;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The cursor is left unchanged here, so the next pull-up asks for the same
                        // page again.
                        showError(throwable.getMessage());
                    }
                });
    }

    /**
     * 加载最近视频数据
     */
    private void loadRecentMusicals() {
        if (StringHelper.isBlank(recentCursor)) {
            resetLoading();
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
            return;
        }

        // Same request as the popular tab with a different cursor; results go to tab 1 and the
        // recent flags.
        DiscoverApi.loadPartyMusicalIdPage(recentCursor, partyId.longValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusicalPageData>() {
                    @Override
                    public void onNext(MusicalPageData musicalListPageResponse) {
                        recentCursor = musicalListPageResponse.getNextUrl();
                        showMusicals(1, musicalListPageResponse.getDataList(), isFirstRecentLoad, recentCursor);
                        if (isFirstRecentLoad) {
                            isFirstRecentLoad = false;
                            recentLoaded = true;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showError(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onRequestError(Exception exception) {
        // Besides stopping the refresh, this routes the message through showError, which also
        // hides the loading view and updates the empty state; resetLoading then runs once more.
        stopRefresh();
        showError(exception.getMessage());
        resetLoading();
    }

    /**
     * 展示视频
     *
     * @param tabIndex : 0:热门，1:最新
     */
    public void showMusicals(int tabIndex, Collection<Long> musicals, boolean isFirstLoad, String nextCursor) {
        // Pages that arrive after the activity has started finishing are dropped without touching
        // any views.
        if (isFinishing()) {
            return;
        }

        // When isFirstLoad is true, the page goes to addItems; later pages go to setItems, each
        // with the tab index and the next cursor.
        if (isFirstLoad) {
            addItems(musicals, tabIndex, nextCursor);
        } else {
            setItems(musicals, tabIndex, nextCursor);
        }
        stopRefresh();
        resetLoading();
        updateEmptyView(mBgView);
    }


    private void showError(String errorMsg) {
        stopRefresh();
        resetLoading();
        // A blank message shows no toast, but the refresh, loading and empty state are still
        // reset.
        if (!StringHelper.isBlank(errorMsg)) {
            NetworkToast.showToast(this, errorMsg);
        }
        updateEmptyView(mBgView);
    }


    @Override
    public void onJoinParty() {
        if (party == null) {
            return;
        }

        // Uses the intent's musical id and the party creator's user id; PartyTrackHelper then
        // drives the loading view through itemMenuCallback.
        Long musicalId = musical.getMusicalId();
        Long musicalUserId = party.getUserId();
        PartyTrackHelper checker = new PartyTrackHelper(this, musicalId, musicalUserId, party);
        checker.setCallback(itemMenuCallback);
        checker.checkBlockAndLoad();
    }

    /**
     * Shows the loading view when the helper starts and hides it when it finishes; progress
     * updates are ignored.
     */
    private PartyTrackHelper.LoadingCallback itemMenuCallback = new PartyTrackHelper.LoadingCallback() {
        @Override
        public void showLoading() {
            mLoadingView.show();
        }

        @Override
        public void updateProgress(long soFarBytes, long totalBytes) {

        }

        @Override
        public void hideLoading() {
            resetLoading();
        }
    };

    @Override
    public void onMashUp() {
        if (party == null) {
            return;
        }

        // PartyJoiner receives the intent's musical and the bound party, and reports start and end
        // through partyActionCallback.
        PartyJoiner joiner = new PartyJoiner(this, musical, party);
        joiner.setCallback(partyActionCallback);
        joiner.joinParty();
    }

    private PartyJoiner.JoinCallback partyActionCallback = new PartyJoiner.JoinCallback() {
        // PartyJoiner calls onFailure when its work starts and onComplete when it ends.
        @Override
        public void onFailure() {
            mLoadingView.show();
        }

        @Override
        public void onComplete() {
            resetLoading();
        }
    };

    @Override
    public void onInviteFriends() {
        ActivityLauncher.openInviteFriendToParty(this, partyId);
    }

    @Override
    protected void showEmptyView(View emptyView, boolean isEmpty) {
        // Size the spacer to the list area left below the header
        ViewGroup.LayoutParams lp = mTrickView.getLayoutParams();
        int listViewHeight = mListView.getMeasuredHeight();
        int headerViewHeight = headView.getMeasuredHeight();
        // For example, a list measured at 1600 px with a 600 px header gives a 1000 px spacer;
        // before the first layout pass, both measured heights are 0.
        lp.height = listViewHeight - headerViewHeight;
        mTrickView.setLayoutParams(lp);
        // The spacer is hidden when the list is empty and shown otherwise; the emptyView argument
        // is not used here.
        mTrickView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void updateFooter(boolean hasMore, int musicalsCount) {
        super.updateFooter(hasMore, musicalsCount);
        // Runs after the base update so the black text color overrides whatever the base sets.
        footerView.setTextColor(Color.BLACK);
    }

    @Override
    protected void onMusicalAdded(Musical musical) {
        // Hands the base class this page's party id alongside the musical's own party id.
        super.updateMusicalInAdapters(musical, partyId, musical.getPartyId());
    }
}
