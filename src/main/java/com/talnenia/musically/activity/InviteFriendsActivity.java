/*
 * Lists suggested users and then featured users, page by page, in one list under a suggestion
 * header, and opens a user's profile when a row is tapped. onCreate wires the listeners and
 * header, sets up the adapter, then loads suggestions; loading the suggestions, whether it
 * succeeds or fails, starts the first featured page. Later featured pages load only on pull-up,
 * which the scroll listener switches on at the bottom of the list. currentPage2, hasMore and
 * pullUpActive are shared between the scroll listener and the featured-page callbacks.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.friends.adapter.FindFriendAdapter;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.customview.headview.SuggestHeadView;
import app.media.MusListParams;
import com.talnenia.musically.muscenter.follow.MusicalApi;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageUserBean;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.ProfileShareHelper;

import java.util.ArrayList;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows suggested users first, then pages of featured users, in one sticky-header list. Rows are
 * told apart by listType: 1 is a suggested row with its User attached, and 0 is a featured row
 * whose listId holds only a user id. The click handler depends on this encoding.
 */
public class InviteFriendsActivity extends BaseFragmentActivity {
    @BindView(R.id.closeIcon) View mCloseIcon;
    @BindView(R.id.titlediv) RelativeLayout mTitleDiv;
    @BindView(R.id.btn_invite) AvenirTextView mBtnInvite;
    @BindView(R.id.pulllistview_search_findfriends) PullToRefreshExpandHeadListView mListView;
    @BindView(R.id.searchfriend_loadingview) LoadingView mLoadingView;

    /**
     * Suggestions come from a single request of up to this many users and are never paged further.
     */
    private static int suggestPageSize = 100;
    /**
     * Number of the last featured page appended, or 0 before any; the next request asks for this
     * plus one.
     */
    private int currentPage2 = 0;
    private int pageSize = 21;
    /**
     * Whether the scroll listener has currently switched pull-up mode on, so the mode is changed
     * only on transitions and not on every scroll callback.
     */
    private boolean pullUpActive = false;
    /**
     * Cleared once the last featured page arrives, which stops the scroll listener from switching
     * pull-up back on.
     */
    private boolean hasMore = true;
    private SuggestHeadView suggestHeadView;
    private CallbackManager callbackManager;
    private FindFriendAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_FIND_FRIENDS);
        setContentView(R.layout.activity_invitefriends);
        ButterKnife.bind(this);
        setTitlePaddingForAPi19_Plus(mTitleDiv);
        this.callbackManager = CallbackManager.Factory.create();
        // Besides the close and invite buttons, this wires the refresh and row-click listeners and
        // adds the suggestion header, so the header sits at list position 0 before the adapter is
        // set.
        hideLoading();
        setupAdapter();
        // Only the suggestion request is started here; the first featured page is requested from
        // its callbacks.
        loadSuggestedUsers();
    }

    private void hideLoading(){
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ProfileShareHelper.showInviteDialog(InviteFriendsActivity.this);
                }
        });
        // Pull-down does nothing; only pull-up has an action, loading the next featured page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> pullToRefreshBase) {
                loadFeaturedUsers();
            }
        });

        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the suggestion header view
                int pos = position - 1;
                if (pos >=0 && pos < adapter.getItems().size()) {
                    User user = null;
                    switch (adapter.getItems().get(pos).getListType()) {
                        case 0:
                            Long conversationId = adapter.getItems().get(pos).getListId();
                            // A featured row has no User attached, so it is looked up by the
                            // stored id; a null result skips navigation below.
                            user = ServiceLocator.getMusicalService().findUserById(conversationId);
                            break;
                        case 1:
                            user = adapter.getItems().get(pos).getUser();
                            break;
                    }
                    if (user != null) {
                        ActivityLauncher.openUserProfile((Context) InviteFriendsActivity.this, user.getUserId());
                    }
                }
            }
        });
        suggestHeadView = new SuggestHeadView(this);
        suggestHeadView.init(callbackManager, null, true);
        mListView.getRefreshableView().addHeaderView(suggestHeadView);
    }

    private void setupAdapter() {
        adapter = new FindFriendAdapter(this);
        mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        // Pull-up starts off and is only switched on by the scroll listener once the list bottom
        // is reached.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.getRefreshableView().setAdapter(adapter);
        mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first visible plus visible count equals the total,
                // e.g. 10 + 5 == 15.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!pullUpActive && hasMore) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        pullUpActive = true;
                    }
                } else {
                    // Scrolling away from the bottom turns pull-up off again, so a later return to
                    // the bottom can re-enable it.
                    if (pullUpActive) {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        pullUpActive = false;
                    }
                }
            }
        });
    }

    private void loadSuggestedUsers() {
        mLoadingView.show();
        // Results are moved to the main thread because the handler changes the adapter and the
        // loading view.
        MusicalApi.getRecommendFriendsFirstPage(suggestPageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {

            @Override
            public void onNext(Object o) {
                handleSuggestedUsers((MusResponse<PageUserBean>) o);
            }

            public void handleSuggestedUsers(MusResponse<PageUserBean> response) {
                if (response.isSuccess()) {

                    ArrayList<MusListParams> chatSessionStates = new ArrayList<>();
                    String message = ContextUtils.app().getString(R.string.recommend_title);
                    // Each suggested user becomes a type 1 row carrying its User and the
                    // recommend_title text as its keyword.
                    for (UserBasicBean userBasicBean : response.getResult().getContent()) {
                        MusListParams chatSessionState = new MusListParams();
                        chatSessionState.setUser(User.fromUserBasicBean(userBasicBean));
                        chatSessionState.setListType(1);
                        chatSessionState.setKeyword(message);
                        chatSessionStates.add(chatSessionState);
                    }
                    // These rows are appended before any featured rows, because the first featured
                    // request is only sent afterwards.
                    adapter.addItems(chatSessionStates);
                    adapter.notifyDataSetChanged();

                }
                mLoadingView.reset();
                // The featured list loads after suggestions whether the response reported success
                // or not.
                loadFeaturedUsers();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mLoadingView.reset();
                // A failed suggestion request still leads on to the featured users, leaving the
                // list without suggested rows.
                loadFeaturedUsers();
            }
        });
    }

    private void loadFeaturedUsers() {
        // Requests the page after the last one appended; the first call asks for page 1.
        UserApi.getFeaturedUsers(currentPage2 + 1, pageSize, new ResultCallback<ResponseDTO<PageDTO<Long>>>() {
            @Override
            public void onResult(ResponseDTO<PageDTO<Long>> responseDTO) {
                // Returns without touching any view when the bound list field is null.
                if (mListView == null) return;

                // The refresh indicator is ended first so it stops on every outcome, including the
                // early returns below.
                mListView.onRefreshComplete();
                if (!responseDTO.isSuccess()) {
                    handleResponse(responseDTO);
                    return;
                }
                // A response whose page number equals the last one appended is dropped, so the
                // same page is not added twice; e.g. after page 1 is applied, a second page-1
                // response adds nothing.
                if (responseDTO.getResult().getNumber() == currentPage2) {
                    return;
                }
                ArrayList<Long> featuredUsers = new ArrayList();
                featuredUsers.addAll(responseDTO.getResult().getContent());

                ArrayList<MusListParams> chatSessionStates = new ArrayList<>();
                // Each featured id becomes a type 0 row holding only the id, which the click
                // handler resolves to a User later.
                for (Long featuredUserId : featuredUsers) {
                    MusListParams chatSessionState = new MusListParams();
                    chatSessionState.setListId(featuredUserId);
                    chatSessionState.setListType(0);
                    chatSessionState.setKeyword(getString(R.string.featured_musical_stars));
                    chatSessionStates.add(chatSessionState);
                }
                PageDTO<Long> pageDTO = responseDTO.getResult();
                // Recording the returned page number makes the next pull-up request the page after
                // it.
                currentPage2 = responseDTO.getResult().getNumber();
                if (mListView != null) {
                    adapter.addItems(chatSessionStates);
                    adapter.notifyDataSetChanged();
                    // On the last page, pull-up is disabled for good because hasMore stops the
                    // scroll listener from enabling it.
                    if (pageDTO.isLastPage() && mListView != null) {
                        hasMore = false;
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                showError(e);
                if (mListView != null) {
                    mListView.onRefreshComplete();
                    // pullUpActive stays set, so the scroll listener enables pull-up again only
                    // after the user scrolls away from the bottom and back.
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Facebook CallbackManager that was handed to the suggestion
        // header, so flows it started can receive their outcome.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suggestHeadView != null) {
            // The header's search view is shown again each time the activity resumes.
            suggestHeadView.showSearchView();
        }
    }
}
