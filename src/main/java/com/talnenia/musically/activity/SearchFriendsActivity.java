/*
 * Lets the user look up other users by keyword in a pull-up paged list and open a tapped user's
 * profile. readArguments wires the listeners. The keyboard's search action resets the list,
 * keyword and navigator and calls searchUsers, whose subscriber replaces the list on the first
 * page and appends to it on later ones. After each response the navigator's path moves to the
 * server's next-page URL, so each pull-up fetches the following page with the saved keyword.
 * users, isFirstPage, keyword and navigator are shared between the listeners and the response
 * handler on the main thread.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.MusEmptyView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusSearchView;

import java.util.ArrayList;
import java.util.List;

import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.FriendListAdapter;
import app.media.AppNavigator;

import rx.android.schedulers.AndroidSchedulers;

/**
 * This activity is used for finding user
 */
public class SearchFriendsActivity extends BaseFragmentActivity {

    @BindView(R.id.search_edit)
    MusSearchView editSearchedit;
    @BindView(R.id.listview_findfriendresult)
    PullToRefreshListView listviewFindfriendresult;
    @BindView(R.id.titlediv_search)
    RelativeLayout titledivSearch;
    @BindView(R.id.loading)
    MuseCommonLoadingView mLoadingView;
    @BindView(R.id.root_view)
    ViewGroup mRootView;

    private EditText searchEditText;

    /**
     * Shown over the root view when the first page comes back empty, and hidden again when the
     * text is cleared.
     */
    private View emptyView;

    private FriendListAdapter userAdapter;

    /**
     * Source list for the adapter. A first page replaces it with the response list, and later
     * pages append to it.
     */
    private List<User> users = new ArrayList<>();

    /**
     * Holds the base URL and path of the next request, and a fresh one starts again from the first
     * page.
     */
    private BaseNavigateResult navigator;

    /**
     * The keyword from the last search action, reused for pull-up paging even if the box was
     * edited since then.
     */
    private String keyword;

    /**
     * Tells the response handler whether to replace users or append to it.
     */
    private boolean isFirstPage = true;

    @Override
    public void initComponents() {
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_search_friend_pop);
        ButterKnife.bind(this);
    }

    @Override
    public void initState() {
        navigator = DiscoverNavigator.findUserResult();
    }

    /**
     * Reads no arguments. Instead it builds the adapter and sets up the search box, the result
     * list and the empty view.
     */
    @Override
    public void readArguments(Bundle arguments) {
        this.userAdapter = new FriendListAdapter(false);
        this.searchEditText = editSearchedit.getSearchView();
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setSingleLine();
        searchEditText.setHint(R.string.search_hint);
        searchEditText.requestFocus();
        // Losing focus hides the keyboard. The item click, scroll and search handlers clear focus
        // to trigger this.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager inp = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!hasFocus) {
                    inp.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0);
                }
            }
        });

        listviewFindfriendresult.setAdapter(userAdapter);
        listviewFindfriendresult.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        // Stays hidden until the first search action makes it visible.
        listviewFindfriendresult.setVisibility(View.INVISIBLE);
        listviewFindfriendresult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position runs one ahead of the users index, so position 1 opens
                // users.get(0).
                User user = users.get(position - 1);
                if (user != null) {
                    AppNavigator.openProfile(currentActivity, user.getUserId());
                }
                searchEditText.clearFocus();
            }
        });

        // Any tap on the root view hides the keyboard and closes the screen.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                finish();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and are left to default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }

                listviewFindfriendresult.setBackgroundColor(Color.WHITE);
                listviewFindfriendresult.setVisibility(View.VISIBLE);

                // Clearing users before searchUsers lets the loading spinner start, because it
                // starts only for an empty list.
                users.clear();
                isFirstPage = true;
                keyword = v.getText().toString();
                navigator = DiscoverNavigator.findUserResult();
                searchUsers(v.getText().toString());
                searchEditText.clearFocus();
                return false;
            }
        });

        // Shows the keyboard for the focused box 500 ms after setup.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);

        listviewFindfriendresult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                searchEditText.clearFocus();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        listviewFindfriendresult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Only resets the paging state and makes no request, while the mode set above
                // allows pull-up only.
                isFirstPage = true;
                navigator = DiscoverNavigator.findUserResult();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Requests the navigator's path, which the last response already moved to the
                // next-page URL.
                isFirstPage = false;
                //next page
                searchUsers(keyword);
            }
        });

        // hideLoading returns the no-users view. It starts hidden and is added as the root view's
        // last child.
        emptyView = hideLoading();
        emptyView.setVisibility(View.INVISIBLE);
        mRootView.addView(emptyView);
    }

    @Override
    public void afterCreate() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the box hides the list and the empty view and drops the users, so the
                // next search starts on a blank list.
                if (s.toString().length() == 0) {
                    listviewFindfriendresult.setVisibility(View.INVISIBLE);
                    users.clear();
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void searchUsers(String keyWord) {
        // The spinner starts only when users is empty, which happens on a fresh search but not
        // while paging.
        if (mLoadingView != null && users.isEmpty()) {
            mLoadingView.startLoading();
        }

        // Results are observed on the main thread, so the handler below can touch views and the
        // shared fields directly.
        this.addSubscription(DiscoverApi.findUsers(navigator.getBaseUrl(), navigator.getPath(), keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }

                    public void handleResponse(MusResponse response) {
                        // A failed response only reports the error and leaves the list and paging
                        // state as they were.
                        if (!response.isSuccess()) {
                            showResponseError(response);
                        } else {
                            // users is not expected to be null; if it is, the response is
                            // ignored here.
                            if (users == null) return;
                            if (null != mLoadingView)
                                mLoadingView.stopLoading();

                            List<User> tempUserList = ((DiscoverPageBean<User>) response.getResult()).getList();

                            if (isFirstPage) {
                                // A first page replaces users with the returned list, or with an
                                // empty one if none came back. It also resets pull-up mode in case
                                // an earlier empty page turned paging off.
                                users = tempUserList != null ? tempUserList : new ArrayList<User>();
                                listviewFindfriendresult.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                                if (tempUserList == null || tempUserList.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                if (tempUserList != null) users.addAll(tempUserList);
                            }

                            // Without a next link, the path stays as it was.
                            if (((DiscoverPageBean<User>) response.getResult()).getNext() != null) {
                                navigator.setPath(((DiscoverPageBean<User>) response.getResult()).getNext().getUrl());
                            }

                            // The adapter is handed the current users reference each time, because
                            // a first page replaces the list object.
                            userAdapter.setUsers(users);
                            if (mLoadingView != null) mLoadingView.stopLoading();

                            userAdapter.notifyDataSetChanged();
                            listviewFindfriendresult.onRefreshComplete();

                            // An empty page, first or later, turns pull-up off and so stops
                            // paging. For example, page three returning no users leaves the
                            // earlier users shown and disables further loading.
                            if (tempUserList == null || tempUserList.isEmpty()) {
                                listviewFindfriendresult.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the spinner and ends the pull so the list is not left refreshing,
                        // then hands the error to the shared subscriber.
                        if (mLoadingView != null) mLoadingView.stopLoading();

                        listviewFindfriendresult.onRefreshComplete();
                        super.onError(e);
                    }
                }));
    }

    /**
     * Builds the empty view shown for a search with no results, using empty type 0 and the
     * no-user-found string.
     */
    private View hideLoading(){
        return new MusEmptyView(this) {
            @Override
            public int getCurrentEmptyType() {
                return 0;
            }

            @Override
            public String getmEmptyStr() {
                return getResources().getString(R.string.no_muser_found);
            }
        };
    }
}
