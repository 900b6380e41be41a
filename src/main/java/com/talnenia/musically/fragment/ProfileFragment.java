/*
 * Shows the signed-in user's own profile: a header view, a three-column grid of that user's
 * musicals, and a dark or light background depending on whether the user has a live or channel.
 * The first load zips three requests (latest live or channel, owned private musicals, first id
 * page) into one result that replaces the id list. Scrolling to the bottom appends further pages
 * by following the next-page URL kept in pageCursor. Event-bus events insert newly added musicals
 * or trigger the first load, and isLoading and hasMore gate paging from the scroll listener.
 */
package com.talnenia.musically.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;

import be.webelite.ion.IconView;

import butterknife.BindView;

import com.talnenia.lively.channel.view.ChannelView;
import com.talnenia.lively.channel.view.LiveNavigationView;
import com.talnenia.lively.common.util.LogUtils;
import app.media.Callback;
import app.media.ApiError;
import app.media.ChannelApi;
import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.Live;
import app.media.ServerErrorHandler;
import app.media.Navigator;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ScrollUtils;
import com.talnenia.musically.adapter.PicFrameDecoration;
import com.talnenia.musically.adapter.ProfileContentAdapter;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.DiscoverNavigator;
import com.talnenia.musically.customview.headview.UserProfileHeadView;
import com.talnenia.musically.fragment.base.BaseFragment;
import app.media.DiscoverApi;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import app.media.LongHolder;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import app.media.ErrorDialogs;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.mvp.LiveOrChannelItem;
import com.talnenia.musically.mvp.presenter.TopContributorsLoader;
import com.talnenia.musically.mvp.view.GiftIconView;
import com.talnenia.musically.callback.UserProfileCallback;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.MusicalHelper;
import com.talnenia.musically.utils.MusicalProvider;
import com.talnenia.musically.activity.util.ViewUtils;
import app.media.ProfileShareHelper;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.NetworkToast;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, ChannelView, LiveNavigationView, GiftIconView {

    @BindView(R.id.user_titleName)
    AvenirTextView mTitleTx;
    @BindView(R.id.user_withhead_gridview)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_only_setting)
    IconTextView mBtnMore;
    @BindView(R.id.btn_addfriend)
    IconView mBtnAddFriend;
    @BindView(R.id.div_title)
    View mTitleView;
    /**
     * Created lazily on the first requestContributors call and reused; it gets this fragment as
     * its view, whose showIcons and showEmpty update the header.
     */
    private TopContributorsLoader presenter;

    private UserProfileHeadView headView;

    /**
     * Footer view of the grid, built in onViewCreated and handed to the adapter in
     * onActivityCreated.
     */
    private com.joanzapata.iconify.widget.IconTextView placeholderIcon = null;

    /**
     * Ordered ids of the musicals in the grid. loadMusicals replaces it with the first page,
     * loadMoreMusicals appends later pages, and the musical-added event inserts single ids near
     * the front; every setMusicals call passes Musical.loadByIds of this list.
     */
    private List<Long> musicalIds = new LinkedList<>();
    private MusicalProvider helper = new MusicalProvider();
    /**
     * URL of the next id page to fetch, where blank means no more pages. It starts as the
     * owned-musicals URL and is replaced by each response's next URL.
     */
    private String pageCursor;

    /**
     * Set while a first-page or next-page request is in flight and cleared on its result or error;
     * the scroll listener starts no new page while it is true.
     */
    private boolean isLoading = false;
    /**
     * True only after a response returned a non-blank next URL; it starts false, so no paging
     * happens before the first load.
     */
    private boolean hasMore = false;
    private ProfileContentAdapter adapter;
    private User currentUser;
    /**
     * Last value passed to setUserVisibleHint, read on resume to reapply the adapter's
     * scroll-paused flag.
     */
    private boolean isVisibleToUser;
    /**
     * Set once onActivityCreated has built the list and started its first load.
     */
    private boolean initialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_SELF_PROFILE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userpage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts an asynchronous refresh of the user that completes later, so the lines below
        // still work from the user cached in the service.
        fetchMeInfo();
        currentUser = ServiceLocator.getMusicalService().getCurrentUser();
        // headView is null before onViewCreated, and the cached user can be null; either case
        // skips the rebind.
        if (headView != null && currentUser != null) {
            mTitleTx.setText(currentUser.getNickName());
            headView.bindUser(currentUser);
            headView.resizeOnLayout();
        }
        requestContributors();

        // initialized is false before onActivityCreated. Once it is set, each resume resets the
        // cursor to the first page and reloads, so the grid restarts from page one instead of
        // continuing from the last next URL.
        if(initialized){
            pageCursor = DiscoverNavigator.getOwnedMusicalsUrl();
            loadMusicals();
        }

        // Reapplies the visibility rule from setUserVisibleHint, since onPause set the flag to
        // false.
        if(isVisibleToUser && adapter != null){
            adapter.setScrollPaused(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null){
            adapter.setScrollPaused(false);
        }
    }

    /**
     * Stores the visibility and passes it to the adapter: visible sets scroll-paused to true,
     * hidden sets it to false. Before onActivityCreated the adapter is null and only the field is
     * kept.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        LogUtils.debug("setUserVisibleHint: isVisibleToUser=%s", isVisibleToUser);
        if(adapter!=null){
            if(isVisibleToUser){
                adapter.setScrollPaused(true);
            }else{
                adapter.setScrollPaused(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustStatusBarPadding(mTitleView);
        mRecyclerView.addItemDecoration(new PicFrameDecoration(getContext()));
        // The header is created here but only attached to the adapter in onActivityCreated;
        // methods that may run earlier check it for null.
        headView = new UserProfileHeadView(getContext());
        placeholderIcon = ViewUtils.bindPlaceholderText(null, null, getContext(), true);
        mBtnMore.setOnClickListener(this);
        mBtnAddFriend.setOnClickListener(this);
        // Drives both paging and the adapter's scroll-paused flag; see scrollListener.
        mRecyclerView.addOnScrollListener(scrollListener);
        mTitleView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageCursor = DiscoverNavigator.getOwnedMusicalsUrl();
        currentUser = ServiceLocator.getMusicalService().getCurrentUser();
        adapter = new ProfileContentAdapter(getContext(), mRecyclerView, this, this, true);
        // Three cells per row. The lookup below lets the adapter give positions a different width:
        // a position whose sectionSize is 3 fills the whole row, one with 1 takes a single cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.sectionSize(position);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The adapter is given the cursor here and again each time a response changes it.
        adapter.setSource(pageCursor);

        adapter.setHeaderView(headView);
        adapter.setFooterView(placeholderIcon);
        // With no cached user, the title and header stay unbound here.
        if (currentUser != null) {
            adapter.setUserId(currentUser.getUserId());
            mTitleTx.setText(currentUser.getNickName());
            headView.bindUser(currentUser);
        }
        headView.resizeOnLayout();

        // The added-musical subscription is made in both branches below.
        subscribeMusicalAdded();
        // With no owned-musicals URL, the first load waits for the refresh event on the bus;
        // otherwise it starts now.
        if (StringHelper.isBlank(pageCursor)) {
            subscribeMusicalsRefresh();
        } else {
            loadMusicals();
        }
        initialized = true;
    }

    /**
     * Listens for String events on the shared bus and runs loadMusicals only for the key
     * monitor_key_user_musicals; other strings are ignored.
     */
    private void subscribeMusicalsRefresh() {
        addSubscription(EventBus.getInstance().ofType(String.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleRefreshKey((String) o);
            }

            public void handleRefreshKey(String o) {
                if ("monitor_key_user_musicals".equals(o)) {
                    loadMusicals();
                }
            }
        }));
    }

    /**
     * Inserts a newly added musical id, carried in a LongHolder event, near the front of the grid
     * and redraws the whole adapter.
     */
    private void subscribeMusicalAdded() {
        addSubscription(EventBus.getInstance().ofType(LongHolder.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePageOffset((LongHolder) o);
            }

            public void handlePageOffset(LongHolder pageOffset) {

                // The insert index is 1 when helper reports a login-user musical and 0 otherwise.
                // Example: with ids [5, 9] and event 12, the list becomes [5, 12, 9] or [12, 5,
                // 9].
                int position = helper.getLoginUserMusical() == null ? 0 : 1;
                // A duplicate id is not inserted again, but the adapter is still reloaded and
                // redrawn.
                if (!musicalIds.contains(pageOffset.getValue())) {
                    musicalIds.add(position, pageOffset.getValue());
                }
                adapter.setMusicals(Musical.loadByIds(musicalIds));
                adapter.notifyDataSetChanged();
            }

        }));
    }

    /**
     * Runs the zipped request on the io scheduler, then on the main thread updates the adapter's
     * live or channel state, replaces the id list with the returned page and picks the header
     * style.
     */
    private void loadMusicals() {
        isLoading = true;
        buildProfileObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLoadResult((LiveOrChannelItem) o);
                    }

                    public void handleLoadResult(LiveOrChannelItem liveOrChannelItem) {
                        LatestLiveOrChannelDTO dto = liveOrChannelItem.getLiveOrChannel();
                        adapter.setUserId(currentUser.getUserId());
                        adapter.setLiveOrChannel(dto);

                        MusicalPageData data = liveOrChannelItem.getInfo();
                        // With no page data, the id list, cursor and hasMore keep their old
                        // values, but the live state, private musical and header style below are
                        // still applied.
                        if (data != null) {
                            pageCursor = data.getNextUrl();
                            adapter.setSource(pageCursor);
                            // Example: a non-blank next URL sets hasMore, so reaching the bottom
                            // fetches it; a blank one stops paging.
                            if (StringHelper.isBlank(pageCursor)) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            // Clear then addAll replaces the list rather than appending, so a
                            // reload on resume does not duplicate ids.
                            musicalIds.clear();
                            musicalIds.addAll(data.getDataList());
                            headView.updateMusicalNum(musicalIds.size());
                            adapter.setMusicals(Musical.loadByIds(musicalIds));
                        }
                        adapter.setPrivateMusical(helper.getLoginUserMusical());
                        adapter.showFooterNotice();
                        // A live or channel gives a black background with the blur reset;
                        // otherwise the header is blurred, the background is transparent and the
                        // user view is set.
                        if (adapter.hasLiveOrChannel()) {
                            applyDarkHeader();
                        } else {
                            applyLightHeader();
                            adapter.setUserView(currentUser);
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears isLoading so a failed load does not keep the scroll listener from
                        // paging.
                        super.onError(e);
                        isLoading = false;
                    }

                });
    }

    /**
     * zip waits until each of the three sources has emitted once and combines those emissions into
     * one LiveOrChannelItem holding the live or channel DTO and the user's id page. Any error from
     * a source is replaced by an item built with no arguments, so the subscriber gets onNext
     * instead of onError.
     */
    private Observable<LiveOrChannelItem> buildProfileObservable() {
        return Observable.zip(fetchLatestLive(), fetchOwnedPrivateMusicals(), fetchUserMusicalsPage(),
                new Func3<LatestLiveOrChannelDTO, MusicalPageData, MusicalPageData, LiveOrChannelItem>() {
                    public LiveOrChannelItem call(LatestLiveOrChannelDTO dto, MusicalPageData page, MusicalPageData page2) {
                        return new LiveOrChannelItem(dto, page2);
                    }
                })
                .onErrorReturn(new Func1<Throwable, LiveOrChannelItem>() {
                    public LiveOrChannelItem call(Throwable throwable) {
                        return new LiveOrChannelItem();
                    }
                });
    }

    /**
     * Wraps the callback-based ChannelApi call as an Observable that reads currentUser when
     * subscribed. An API error emits null instead of an error, so the zip still gets a value and
     * the profile loads without a live or channel.
     */
    private Observable<LatestLiveOrChannelDTO> fetchLatestLive() {
        return Observable.create(new Observable.OnSubscribe<LatestLiveOrChannelDTO>() {
            @Override
            public void call(final Subscriber subscriber) {
                new ChannelApi().getUserLatestLiveOrChannel(currentUser.getUserId(), new Callback<LatestLiveOrChannelDTO>() {
                    @Override
                    public void onSuccess(LatestLiveOrChannelDTO dto) {
                        subscriber.onNext(dto);
                    }

                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        subscriber.onNext(null);
                    }

                });
            }

        });
    }

    /**
     * Requests the id page at the current pageCursor for the current user.
     */
    private Observable<MusicalPageData> fetchUserMusicalsPage() {
        return currentUser != null ? DiscoverApi.loadUserMusicalIdPage(pageCursor, currentUser.getUserId()) : null;
    }

    /**
     * When private upload is disabled it emits a single null so the zip is not held up; otherwise
     * it fetches the owned_private_musicals action URL, passing 1.
     */
    private Observable<MusicalPageData> fetchOwnedPrivateMusicals() {
        return !MusicalHelper.isPrivateUploadEnabled() ? Observable.<MusicalPageData>just(null)
                : DiscoverApi.loadLimitedMusicalIdPage(DiscoverNavigator.getActionUrl("owned_private_musicals"), 1);
    }

    /**
     * Fetches the id page at pageCursor and appends it; with a blank cursor it only shows the
     * footer notice.
     */
    private void loadMoreMusicals() {
        if (StringHelper.isBlank(pageCursor)) {
            adapter.showFooterNotice();
        } else {
            isLoading = true;
            DiscoverApi.loadMusicalIdPage(pageCursor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleMore((MusicalPageData) o);
                        }

                        public void handleMore(MusicalPageData o) {
                            // Appends rather than replaces, so ids already shown stay in order
                            // ahead of the new page.
                            musicalIds.addAll(o.getDataList());
                            adapter.setMusicals(Musical.loadByIds(musicalIds));
                            pageCursor = o.getNextUrl();
                            // On the last page the footer is reset and hasMore turns false, so the
                            // scroll listener stops asking.
                            if (StringHelper.isBlank(pageCursor)) {
                                hasMore = false;
                                adapter.resetFooter();
                            } else {
                                hasMore = true;
                            }
                            adapter.setSource(pageCursor);
                            isLoading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isLoading = false;
                        }

                    });
        }
    }

    /**
     * The presenter is created once and reused on every resume. Without a user no request is made,
     * and the header keeps whatever contributors it had.
     */
    private void requestContributors() {
        if (presenter == null) {
            presenter = new TopContributorsLoader(this);
        }
        if (currentUser != null) {
            presenter.loadTopContributors(currentUser.getUserId());
        }
    }

    @Override
    public void showIcons(List<String> iconUrl) {
        // isActive drops results that arrive after the fragment has been removed.
        if (isActive() && headView != null) {
            headView.setTopContributors(iconUrl);
            headView.requestLayout();
        }
    }

    @Override
    public void showEmpty() {
        if (isActive() && headView != null) {
            headView.hideLeaderBoard();
        }
    }

    /**
     * The title bar tap scrolls the grid back to the top. The more button opens a follow-actions
     * dialog wired to moreMenuListener. Find friends sends a click event before opening its
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addfriend:
                buildUserEvent("USER_CLICK", "CLICK_FIND_FRIENDS").send();
                ActivityLauncher.openFindFriends(getActivity());
                break;
            case R.id.btn_only_setting:
                MusDialogs.showUserFollowActions(getContext(), currentUser, moreMenuListener);
                break;
            case R.id.div_title:
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headView != null) {
            headView.refreshBackground();
        }
    }

    @Override
    public void showLive(Live live) {
        Navigator.openAudienceRoom(this.getContext(), live, false);
    }

    @Override
    public void showChannel(Channel channel) {
        Navigator.openChannel(this.getContext(), channel, null);
    }

    @Override
    public void showChannelCreated(Channel channel) {
    }

    @Override
    public void showChannelUpdate(Channel channel) {
        Navigator.openMyChannel(this.getContext(), channel, null);
    }

    @Override
    public void showServerError(ApiError error) {
        ServerErrorHandler.showServerError(this.getContext(), error);
    }

    @Override
    public boolean isViewActive() {
        return isActive();
    }

    /**
     * Counts the fragment as active while it is added to an activity; used to drop late async
     * results.
     */
    public boolean isActive() {
        return isAdded();
    }

    /**
     * On each scroll-state change, reaching the bottom with more pages and no request in flight
     * shows the footer tip and fetches the next page. The isLoading check stops repeated events
     * from starting overlapping requests. Any movement sets scroll-paused to true and settling to
     * idle sets it to false.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (ScrollUtils.isAtBottom(recyclerView) && hasMore && !isLoading) {
                adapter.showFooterTip();
                loadMoreMusicals();
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                adapter.setScrollPaused(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adapter.setScrollPaused(true);
        }
    };

    /**
     * Requests the profile from the API and, on the main thread, stores the result both here and
     * in the shared musical service, so later reads of the service see it. A response error opens
     * an error dialog and a transport error shows the offline warning.
     */
    private void fetchMeInfo() {
        RetrofitManager.getInstance().create2(APIService.class).getMeInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserProfileCallback() {

                    @Override
                    public void onProfileLoaded(User user) {
                        super.onProfileLoaded(user);
                        currentUser = user;
                        ServiceLocator.getMusicalService().setCurrentUser(user);

                    }

                    @Override
                    public void onProfileError(MusResponse musResponse) {
                        super.onProfileError(musResponse);
                        ErrorDialogs.showResponseError(getContext(), musResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NetworkToast.showOfflineWarning(getContext(), new Exception(e));
                    }

                });
    }

    /**
     * Acts only on positions 7 and 8, opening settings or the profile share dialog; any other
     * position does nothing, and sharing needs a current user.
     */
    private MusIosDialog.OnItemSelectedListener moreMenuListener = new MusIosDialog.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int actionId, int position, Object extra) {
            switch (position) {
                case 7:
                    ActivityLauncher.openSettings(getActivity());
                    break;
                case 8:
                    if (currentUser != null) {
                        ProfileShareHelper.showProfileShareDialog(getActivity(), currentUser.getUserId());
                    }
                    break;
            }
        }

    };

    /**
     * Both header helpers check isActive because they run from an async load result.
     */
    private void applyDarkHeader() {
        if (isActive()) {
            headView.resetBackgroundBlur();
            mRecyclerView.setBackgroundColor(Color.BLACK);
        }
    }

    private void applyLightHeader() {
        if (isActive()) {
            headView.applyBackgroundBlur();
            mRecyclerView.setBackgroundColor(0x00000000);
        }
    }
}
