/*
 * Shows the invite-friends screen as a list that starts with a header view, followed by
 * recommended users and then pages of featured users appended on demand. Startup runs as a chain:
 * onCreate wires the listeners and header and builds the adapter, then loadRecommendFriends
 * fetches one page of up to 100 recommended users. Whether that succeeds or fails, it then calls
 * loadFeaturedFriends for the first featured page. Later featured pages load only through pull-up
 * refresh, which the scroll listener turns on when the end of the list is visible and off
 * otherwise. The pageNumber, isLoadingMore and hasMorePages fields are shared between that scroll
 * listener and the featured-page callback.
 */
package com.talnenia.musically.friends.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.headview.SuggestHeadView;
import com.talnenia.musically.friends.adapter.FindFriendAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.ArrayList;

import app.media.AppGlobals;
import app.media.RetrofitApiClient;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.MusListParams;
import app.media.AppNavigator;
import app.media.ProfileShareHelper;
import app.media.UserDiscoverRepository;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.UserBasicDTO;

import rx.android.schedulers.AndroidSchedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 用于被邀请界面，初始化界面时，先去拿推荐用户列表，拿回来后再去获取默认的精选用户
 */

public class InviteFriendsActivity extends BaseFragmentActivity{

    @BindView(R.id.btn_invite)
    TextView mBtnInvite;
    @BindView(R.id.pulllistview_search_findfriends)
    PullToRefreshExpandHeadListView mListView;
    @BindView(R.id.close_icon)
    ImageView mCloseIcon;
    @BindView(R.id.searchfriend_loadingview)
    MusFullScreenLoadingView mLoadingView;


    /**
     * Facebook SDK callback registry; it is handed to the header view, and every activity result
     * is forwarded to it in onActivityResult.
     */
    private CallbackManager callbackManager;

    private FindFriendAdapter adapter;
    private SuggestHeadView headView;

    /**
     * Recommended users are requested once, as page 1 with up to 100 entries; this list is never
     * paged further.
     */
    private static int recommendPageSize = 100;

    /**
     * Number of the last featured page appended to the list; 0 means none yet, so the first
     * request asks for page 1.
     */
    private int pageNumber = 0;
    private int pageSize = 21;
    /**
     * True while the scroll listener has switched the list into pull-up mode, not while a request
     * is in flight.
     */
    private boolean isLoadingMore = false;
    /**
     * Cleared once the server reports the last featured page; after that the scroll listener never
     * turns pull-up back on.
     */
    private boolean hasMorePages = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_FIND_FRIENDS);
        setContentView(R.layout.activity_invitefriends);
        ButterKnife.bind(this);
        // Created before hideLoading runs, because the header view built there receives this
        // manager in its init call.
        this.callbackManager = CallbackManager.Factory.create();


        hideLoading();

        // Builds the adapter that the item click listener and both response handlers read.
        setupListView();

        //这个拿了数据后，会调用拿精选用户的接口
        loadRecommendFriends();
    }

    /**
     * Wires the close and invite buttons, pull-up refresh and item clicks, then creates the header
     * view and adds it as the list's first row.
     */
    private void hideLoading() {

        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileShareHelper.showInviteDialog(InviteFriendsActivity.this);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {
            // Pull-down does nothing; only pull-up, enabled by the scroll listener, requests the
            // next featured page.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                loadFeaturedFriends();
            }
        });

        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // the first row is the header view
                position = position - 1;
                // Taps on the header (position -1 after the shift) or past the adapter's items are
                // ignored.
                if (position < 0 || position >= adapter.getItems().size()) {
                    return;
                }
                User user = null;
                switch (adapter.getItems().get(position).getListType()) {
                    // Type 0 rows are featured users stored only by id, so the user is read from
                    // the local store and may come back null.
                    case 0:
                        Long userId = adapter.getItems().get(position).getListId();
                        user = DaoFactory.getResourceDao().getUser(userId);
                        break;
                    // Type 1 rows are recommended users that carry the full User object.
                    case 1:
                        user = adapter.getItems().get(position).getUser();
                        break;
                    default:
                        break;
                }

                // No profile opens for unknown list types or for ids missing from the local store.
                if (user != null)
                    AppNavigator.openProfile(InviteFriendsActivity.this, user.getUserId());
            }
        });

        headView = new SuggestHeadView(this);
        headView.init(callbackManager,mLoadingView,true);

        //子数据之前添加一个头部
        mListView.getRefreshableView().addHeaderView(headView);

    }

    private void setupListView() {

        adapter = new FindFriendAdapter(this);
        mListView.getRefreshableView().setVerticalScrollBarEnabled(false);

        // Pull-to-refresh starts off; the scroll listener below turns pull-up on only when the end
        // of the list is reached.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.mListView.getRefreshableView().setAdapter(adapter);
        this.mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen; for example, 30 rows in total (header
                // included) with rows 22 to 29 visible gives 22 + 8 = 30.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!isLoadingMore && hasMorePages) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        isLoadingMore = true;
                    }
                } else {
                    // Scrolling away from the end turns pull-up back off, so it can only be
                    // triggered from the bottom.
                    if (isLoadingMore) {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        isLoadingMore = false;
                    }

                }
            }
        });

    }

    private void loadRecommendFriends() {

        // The spinner is hidden on every exit path: invalid endpoint, handled response, or error.
        mLoadingView.show();

        BaseNavigateResult navigateResult = DiscoverNavigator.getFindFriendsResult();

        // With no valid endpoint the method returns here, so no featured users load either.
        if(BaseNavigateResult.isInvalid(navigateResult)) {
            mLoadingView.hide();
            return;
        }

        APIService apiService = RetrofitApiClient.getInstance().create(APIService.class, navigateResult.getBaseUrl());

        // Base URL and path come from the navigator result; results are delivered on the main
        // thread because the handler touches the adapter and views.
        addSubscription(apiService.getRecommendFriends(navigateResult.getPath(),1, recommendPageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(this) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object response) {
                        handleRecommendResponse((MusResponse<PageBean<UserBasicDTO>>) response);
                    }

                    public void handleRecommendResponse(MusResponse<PageBean<UserBasicDTO>> response) {

                        if(response.isSuccess()) {
                            ArrayList<MusListParams> data = new ArrayList<>();

                            String title = AppGlobals.getContext().getString(R.string.recommend_title);

                            // Each recommended user becomes a type 1 row tagged with the recommend
                            // title as its keyword.
                            for(UserBasicDTO userBasicDTO : response.getResult().getList()) {
                                MusListParams param = new MusListParams();
                                param.setUser(User.fromUserBasicDTO(userBasicDTO));
                                param.setListType(1);
                                param.setKeyword(title);
                                data.add(param);
                            }

                            adapter.addItems(data);
                            adapter.notifyDataSetChanged();
                        }

                        // Runs whether or not the response succeeded, so featured users still
                        // follow a failed recommendation.
                        mLoadingView.hide();
                        loadFeaturedFriends();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mLoadingView.hide();
                        // Errors also fall through to the featured list, which keeps the startup
                        // chain going.
                        loadFeaturedFriends();
                    }
                }));
    }


    //精选用户，在推荐用户的后面展示
    private void loadFeaturedFriends() {

        // Requests the page after the last one appended; with pageNumber 2, for example, this asks
        // for page 3 with 21 users.
        addSubscription(UserDiscoverRepository.fetchFeaturedUsers(pageNumber + 1, pageSize).subscribe(new MusCommonSubscriber(this) {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object response) {
                handleFeaturedResponse((PageDTO<Long>) response);
            }

            public void handleFeaturedResponse(PageDTO<Long> response) {
                super.onNext(response);
                // The view field can be null once bindings are cleared, so late responses stop
                // here.
                if (mListView == null) {
                    return;
                }
                // Ends the pull-up spinner before any early return, so the list does not stay in
                // the refreshing state.
                mListView.onRefreshComplete();
                // A page whose number matches the last appended one is a repeat and is dropped so
                // its rows are not added twice; for example, two pull-ups both ask for page 3 and
                // the second answer arrives after pageNumber became 3.
                if (response.getNumber() == pageNumber) {
                    return;
                }
                ArrayList<Long> featuredUserIds = new ArrayList<>();
                featuredUserIds.addAll(response.getContent());

                ArrayList<MusListParams> addItems = new ArrayList<>();
                // Featured rows hold only the user id (type 0); the click handler resolves each id
                // through the local store.
                for (Long featuredUserId : featuredUserIds) {
                    MusListParams param = new MusListParams();
                    param.setListId(featuredUserId);
                    param.setListType(0);
                    param.setKeyword(getString(R.string.featured_musical_stars));
                    addItems.add(param);
                }

                // Advanced before appending, so the next request asks for the following page.
                pageNumber = response.getNumber();
                if (mListView != null) {
                    adapter.addItems(addItems);
                    adapter.notifyDataSetChanged();
                    // On the last page, pull-up is switched off permanently through hasMorePages.
                    if (response.isLastPage() && mListView != null) {
                        hasMorePages = false;
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mListView == null) {
                    return;
                }
                mListView.onRefreshComplete();
                // pageNumber is left unchanged, so scrolling back to the end turns pull-up on
                // again and retries the same page.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Facebook callback manager so that SDK flows started
        // from this screen can deliver their outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the header's search view again on every resume; the null check guards against the
        // header not having been created.
        if (headView != null) {
            headView.showSearchView();
        }
    }
}
