/*
 * Shows the user's stored mention friends filtered by a typed keyword and, when the footer is
 * tapped, replaces them with results from a remote user search. Opening the screen with an empty
 * list asks FriendsManager to refresh. The refresh callback shows the spinner and then runs the
 * local query. Every text change stores the keyword and reruns that query on an io thread,
 * cancelling the previous one, and the result is drawn on the main thread. The footer is attached
 * only while the keyword is non-blank, a remote search detaches it, and footerRemoved records
 * which of these holds.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.MusFriendAdapter;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.search.SearchHeadView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.ClickGuard;
import app.media.DaoFactory;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.FriendsManager;
import app.media.SimpleSubscriber;
import app.media.StringUtils3;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchMuserFriendsActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MusListAdapter adapter;
    private LoadingView loadingView;
    private ListView listView;
    private SearchHeadView searchHeadView;
    private View emptyView;
    /**
     * Holds only the latest local query. It is unsubscribed before a new one starts and in
     * onDestroy, so an older result cannot overwrite a newer one.
     */
    private Subscription subscription;
    /**
     * Holds the base URL and path of the remote user search. It is read once in initComponents and
     * used on every footer tap.
     */
    private BaseNavigateResult navigateResult;
    private ImageView closeIcon;
    /**
     * Shared by the text watcher, the local query and the footer search, so each works on the text
     * currently typed.
     */
    private String keyword = "";
    private View footerView;
    /**
     * True while footerView is detached from listView. The footer is added back only after a
     * removal, so the list never holds it twice.
     */
    private boolean footerRemoved = false;
    private View divider;

    /**
     * Tapping the footer starts a remote search for whatever keyword is typed at that moment.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchUsers(keyword);
        }
    };
    /**
     * Callback for FriendsManager.refresh. The spinner shown in onStart is reset by the local
     * query that onComplete triggers, so newly loaded friends appear once loading ends.
     */
    private FriendsManager.Callback stateListener = new FriendsManager.Callback() {
        @Override
        public void onStart() {

            loadingView.show();

        }

        @Override
        public void onComplete() {
            loadMentionUsers();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initComponents() {
        setPage(SPage.PAGE_MENTION_FRIEND);
        navigateResult = DiscoverNavigator.findUserResult();

        initViews();
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_search_muser_friends);
    }

    private void initViews() {
        searchHeadView = (SearchHeadView) findViewById(R.id.searchview);
        listView = (ListView) findViewById(R.id.listview);
        footerView = getLayoutInflater().inflate(R.layout.layout_listview_footer, null);
        footerView.setOnClickListener(footerClickListener);
        // The footer is attached before setAdapter, so the list wraps the adapter with footer
        // support from the start. The divider looked up next lives inside this footer.
        listView.addFooterView(footerView);
        divider = footerView.findViewById(R.id.vw_divider_line);
        emptyView = findViewById(R.id.layout_empty);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);


        adapter = new MusFriendAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //滚动的时候隐藏键盘
                        hideKeyboard(listView.getWindowToken());
                        break;

                    case OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        EditText searchView = searchHeadView.getSearchView();
        searchView.setHint(getString(R.string.search_cap));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // There is no debounce: each edit reruns the local query, and loadMentionUsers
                // cancels any query still running.
                keyword = s.toString();
                loadMentionUsers();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Friends are refreshed only when nothing is listed, so rows already on screen are kept
        // when the user comes back to this screen.
        if (adapter.getItems().size() == 0) {
            FriendsManager.getInstance().refresh(stateListener);
        }
    }

    private void loadMentionUsers() {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Runs the DAO search on an io thread and hands the single emitted list to the main
        // thread, where views may be touched.
        subscription = Observable
                .create(new Observable.OnSubscribe<List<MentionUser>>() {
                    @Override
                    public void call(Subscriber<? super List<MentionUser>> subscriber) {
                        // Reads the keyword field when the query runs, not when it was scheduled.
                        subscriber.onNext(DaoFactory.getResourceDao().searchMentionUsers(keyword));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<MentionUser>>() {
                    @Override
                    public void onNext(List<MentionUser> list) {
                        // There are three outcomes. Matches fill the list. No matches with a typed
                        // keyword show an empty list that still holds the footer, so the user can
                        // tap to search remotely. No matches with a blank keyword hide the list
                        // and show the empty placeholder.
                        if (list != null && list.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            divider.setVisibility(View.VISIBLE);
                            adapter.setItems(list);
                        } else {
                            if (!StringUtils3.isBlank(keyword)) {
                                //展示空的列表，而不是提示框
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            divider.setVisibility(View.GONE);
                            adapter.setItems(Collections.<MentionUser>emptyList());
                        }
                        // The footer is re-added if a blank keyword or a remote search removed it,
                        // then removed again when the keyword is blank. E.g. keyword "ab" keeps
                        // the footer; clearing the text removes it and sets footerRemoved.
                        if (footerRemoved) {
                            footerRemoved = false;
                            listView.addFooterView(footerView);
                        }
                        if (StringUtils3.isBlank(keyword)) {
                            listView.removeFooterView(footerView);
                            footerRemoved = true;
                        }
                        // Ends the spinner shown by stateListener.onStart.
                        loadingView.reset();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query only logs and stops the spinner; the list keeps what it
                        // showed before.
                        e.printStackTrace();
                        loadingView.reset();
                    }
                });
    }

    /**
     * The parameter shadows the field, but the footer listener passes the field itself, so both
     * hold the same text.
     */
    private void searchUsers(String keyword) {
        hideKeyboard(searchHeadView.getWindowToken());
        // Hides the placeholder so only the spinner shows while the request runs.
        emptyView.setVisibility(View.GONE);
        loadingView.show();
        DiscoverApi.findUsers(navigateResult.getBaseUrl(),
                        navigateResult.getPath(), keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<MusResponse<DiscoverPageBean<User>>>(this) {
                    @Override
                    public void onNext(MusResponse<DiscoverPageBean<User>> pageBeanMusResponse) {
                        showSearchResults(pageBeanMusResponse.getResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingView != null) {
                            loadingView.reset();
                        }
                        super.onError(e);
                    }
                });

        // Alongside the search, starts a friend load when FriendsManager asks for one and none is
        // in progress. No callback is passed, so this load does not rerun the local query.
        if (FriendsManager.getInstance().shouldRefresh() && !FriendsManager.getInstance().isLoading()) {
            FriendsManager.getInstance().loadFriends();
        }
    }

    /**
     * Replaces the list with remote results converted to MentionUser and removes the footer in
     * both branches. Another remote search is offered only after a text change lets the local
     * query re-add the footer.
     */
    private void showSearchResults(DiscoverPageBean<User> pageBean) {
        if (loadingView != null) {
            loadingView.reset();
        }

        if (listView != null) {
            // A page without a list is shown as empty.
            List<User> users = pageBean.getList();

            //显示搜索结果
            if (users != null && users.size() > 0) {
                List<MentionUser> mentionUsers = new ArrayList<>();
                for (User user : users) {
                    mentionUsers.add(MentionUser.fromUser(user));
                }
                divider.setVisibility(View.VISIBLE);
                adapter.setItems(mentionUsers);
                adapter.notifyDataSetChanged();
                // Takes focus in touch mode so setSelection(0) scrolls the new results back to the
                // top.
                listView.requestFocusFromTouch();
                listView.setSelection(0);
            } else {
                divider.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                adapter.setItems(Collections.<MentionUser>emptyList());
            }
            listView.removeFooterView(footerView);
            footerRemoved = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a local query still running so its result is not delivered to this destroyed
        // screen.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled, and it finishes the screen.
        switch (v.getId()) {
            case R.id.close_icon:
                finish();
                break;
        }
    }
}
