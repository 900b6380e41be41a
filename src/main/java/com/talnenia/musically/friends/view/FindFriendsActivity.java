/*
 * Activity that lists people to follow: on creation it wires a vertical RecyclerView to
 * FindFriendsRecyclerViewAdapter, then requests a suggested-people card list and the first page of
 * interest items in parallel. Interest pages follow a cursor held in nextPage: pull-to-refresh
 * resets it, scrolling near the end loads the next page, and later pages are deduplicated by user
 * id against items already shown. The isLoading and isFirstPage flags, shared by the scroll
 * listener, the refresh listener and the page subscriber, keep page loads from overlapping and
 * decide whether a page replaces or extends the list.
 */
package com.talnenia.musically.friends.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.friends.adapter.FindFriendsRecyclerViewAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.RetrofitApiClient;
import app.media.PreLoadScrollListener;
import app.media.ProfileShareHelper;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.UserDiscoverRepository;
import app.media.UserMapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FindFriendsActivity extends MusSwipeBackActivity{
    @BindView(R.id.friends_recycler_view)
    RecyclerView mFriendsRecyclerView;
    @BindView(R.id.ptr_layout)
    SwipeRefreshLayout mPtrLayout;
    @BindView(R.id.loading_view)
    MuseCommonLoadingView mLoadingView;

    /**
     * Created in hideLoading and shared with the adapter; onActivityResult forwards results to it,
     * so it must exist before any result arrives.
     */
    private CallbackManager callbackManager;
    private FindFriendsRecyclerViewAdapter adapter;

    private Subscription suggestSubscription;
    private Subscription discoverSubscription;

    /**
     * True until the first successful page after a reset; while true a page replaces the interest
     * items and skips deduplication.
     */
    private boolean isFirstPage = true;

    /**
     * Paging cursor; its path is replaced with each page's next URL, and it becomes null when a
     * page has no usable next link, after which loadDiscoverPage does nothing.
     */
    private BaseNavigateResult nextPage;
    /**
     * Set when a page request starts and cleared on both success and error, so neither scrolling
     * nor pull-to-refresh starts a second overlapping request.
     */
    private boolean isLoading = false;

    private RecyclerView.OnScrollListener scrollListener = new PreLoadScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void loadMore() {
            loadDiscoverPage();
        }

        @Override
        public void onPreload() {
            super.onPreload();
            // Shows the adapter footer when the listener reports a preload.
            adapter.showFooter();
        }

        @Override
        public boolean canLoadMore() {
            // Blocks further pages while the full-screen loading view is still shown or a page
            // request is in flight.
            return mLoadingView.getVisibility() != View.VISIBLE && !isLoading;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_FIND_FRIENDS_INTEREST);
        // Content view and binding must precede hideLoading, which uses the bound views; refresh
        // then starts the initial loads.
        setContentView(R.layout.activity_find_friends);
        ButterKnife.bind(this);
        hideLoading();
        refresh();
    }

    /**
     * Sets up views rather than changing loading state: a vertical layout manager, the adapter
     * wired to the loading view and callback manager, the scroll listener and the pull-to-refresh
     * handler.
     */
    private void hideLoading() {
        callbackManager = CallbackManager.Factory.create();

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mFriendsRecyclerView.setLayoutManager(layoutManager);

        adapter = new FindFriendsRecyclerViewAdapter(this);
        adapter.setLoadingView(mLoadingView);
        adapter.setCallbackManager(callbackManager);

        mFriendsRecyclerView.setAdapter(adapter);

        mFriendsRecyclerView.addOnScrollListener(scrollListener);

        mPtrLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during a page load is cancelled at once instead of resetting the cursor
                // under the running request.
                if (isLoading) {
                    mPtrLayout.setRefreshing(false);
                    return;
                }
                resetPaging();
                loadDiscoverPage();
            }
        });
    }

    private void resetPaging() {
        // Fetches a fresh cursor for the interest list and marks the next result as a first page.
        nextPage = UserDiscoverRepository.findFriendsNavigate();
        isFirstPage = true;
    }

    private void refresh() {
        resetPaging();
        // Shows the full-screen loader and disables pull-to-refresh; the success or error of
        // either parallel request dismisses the loader and re-enables refresh.
        mLoadingView.showLoading();
        mPtrLayout.setEnabled(false);
        loadSuggestedPeople();
        loadDiscoverPage();
    }

    private void loadSuggestedPeople(){
        BaseNavigateResult navigateResult = DiscoverNavigator.getFindFriendsResult();
        // With no valid navigation the card list is skipped, and only the interest request can end
        // the loading state.
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return;
        }
        suggestSubscription =
            RetrofitApiClient
                .getInstance()
                .createService(APIService.class, navigateResult.getBaseUrl())
                .findPeopleYouMayKnow(navigateResult.getPath(),"f,w")
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<MusResponse<DiscoverPageBean<FindFriendsItem>>, Observable<List<FindFriendsItem>>>() {
                    @Override
                    public Observable<List<FindFriendsItem>> call(MusResponse<DiscoverPageBean<FindFriendsItem>> response) {
                        // Removal works on this copy while the loop iterates the response list, so
                        // the loop never modifies the collection it walks.
                        List<FindFriendsItem> items = new LinkedList<>();
                        if (response.isSuccess() && response.getResult() != null) {
                            List<FindFriendsItem> discoverPageList = response.getResult().getList();
                            if (CollectionUtils.isNotEmpty(discoverPageList)){
                                items.addAll(discoverPageList);
                                for (FindFriendsItem discoverItem : discoverPageList) {
                                    User mappedUser = UserMapper.toUser(discoverItem.getUser());
                                    if (mappedUser != null) {
                                        DaoFactory.getResourceDao().update(mappedUser);
                                    }
                                    if (mappedUser != null && mappedUser.isFollowed()) {
                                        items.remove(discoverItem);
                                    }
                                }
                            }
                        }
                        return Observable.just(items);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<List<FindFriendsItem>>(this) {

                    @Override
                    public void onNext(List<FindFriendsItem> info) {
                        super.onNext(info);
                        adapter.setCardItems(info);
                        // Redraws only adapter position 1 instead of the whole list.
                        adapter.notifyItemChanged(1);
                        mLoadingView.dismissLoading();
                        mPtrLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mLoadingView.dismissLoading();
                        mPtrLayout.setEnabled(true);
                    }
                });
        addSubscription(suggestSubscription);
    }

    private void loadDiscoverPage() {
        // Null means the last page has been loaded or no cursor exists; isLoading stays false in
        // that case.
        if (nextPage == null) {
            return;
        }

        isLoading = true;

        discoverSubscription =
            UserDiscoverRepository.fetchFriendsY(nextPage.getBaseUrl(), nextPage.getPath())
                .map(new Func1<DiscoverPageBean<FindFriendsItem>, DiscoverPageBean<FindFriendsItem>>() {
                    @Override
                    public DiscoverPageBean<FindFriendsItem> call(DiscoverPageBean<FindFriendsItem> pageBean) {
                        // On later pages, items whose user id is already among the adapter's
                        // interest items are removed; the first page is taken as is.
                        List<FindFriendsItem> discoverItems = isFirstPage ? pageBean.getList() : removeDuplicates(adapter.getInterestItems(), pageBean.getList());
                        Entry next = pageBean.getNext();
                        // A missing or blank next URL ends paging; otherwise the cursor's path is
                        // advanced in place for the following request.
                        if (next != null && StringUtils2.isNotBlank(next.getUrl())) {
                            nextPage.setPath(next.getUrl());
                        } else {
                            nextPage = null;
                        }
                        pageBean.setList(discoverItems);
                        return pageBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<DiscoverPageBean<FindFriendsItem>>(){
                    @Override
                    public void onNext(DiscoverPageBean<FindFriendsItem> info) {
                        super.onNext(info);
                        // The first page after a reset replaces the list, so pull-to-refresh drops
                        // old items instead of stacking pages.
                        if (isFirstPage) {
                            adapter.setInterestItems(info.getList());
                        } else {
                            adapter.appendInterestItems(info.getList());
                        }

                        adapter.notifyDataSetChanged();

                        // The footer stays while a further page exists and is removed once the
                        // cursor is invalid, marking the end of the list.
                        if (!BaseNavigateResult.isInvalid(nextPage)) {
                            adapter.hideFooter();
                        } else {
                            adapter.removeFooter();
                        }
                        // Cleared only after a successful page, so later pages append and are
                        // deduplicated.
                        isFirstPage = false;
                        mLoadingView.dismissLoading();
                        mPtrLayout.setRefreshing(false);
                        mPtrLayout.setEnabled(true);
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch leaves isFirstPage and the cursor as they were, so the
                        // next load requests the same page again.
                        super.onError(e);
                        adapter.hideFooter();
                        mLoadingView.dismissLoading();
                        mPtrLayout.setRefreshing(false);
                        mPtrLayout.setEnabled(true);
                        isLoading = false;
                    }
                });
        addSubscription(discoverSubscription);
    }

    /**
     * Removes from comparedItems every item whose user id is already in items.
     */
    private List<FindFriendsItem> removeDuplicates(List<FindFriendsItem> items,
        List<FindFriendsItem> comparedItems) {
        // Mutates and returns comparedItems, which must support iterator removal; if either list
        // is empty it comes back unchanged, and items with a null user id are kept. Example:
        // existing ids 1 and 2 with incoming ids 2, 3 and null leave 3 and null.
        if (!CollectionUtils.isEmpty(items) && !CollectionUtils.isEmpty(comparedItems)) {
            Iterator<FindFriendsItem> iterator = comparedItems.iterator();
            while (iterator.hasNext()) {
                FindFriendsItem item1 = iterator.next();
                for (FindFriendsItem item2 : items) {
                    if (item1.getUserId() != null && item1.getUserId().equals(item2.getUserId())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        return comparedItems;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the Facebook callback manager so callbacks registered through
        // the adapter receive them.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_invite)
    public void clickInviteButton() {
        ProfileShareHelper.showInviteDialog(this);
    }

    @OnClick(R.id.close_icon)
    public void clickCloseIcon() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Finishes with no enter animation for the revealed screen and the out_from_right exit
        // animation.
        overridePendingTransition(0, R.anim.out_from_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate too, so on first start the head view is released and the list
        // redrawn once more.
        if (adapter != null) {
            adapter.releaseHeadView();
            adapter.notifyDataSetChanged();
        }
    }
}
