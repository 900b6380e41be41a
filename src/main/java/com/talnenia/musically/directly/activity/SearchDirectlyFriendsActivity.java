/*
 * Lets the user find a friend to chat with. Typing in the search header filters locally stored
 * relationships on a background thread, and tapping the list footer sends the keyword to the
 * server instead. Both paths fill the same DirectlyFriendsAdapter, and the shared footerRemoved
 * flag tracks whether the footer is attached: a local result shows it only for a non-blank
 * keyword, and a successful remote result removes it. Tapping a row asks the server about that
 * user; on success it saves the relation, opens the chat page with the web view URL from the
 * launching intent, and closes this screen.
 */
package com.talnenia.musically.directly.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.ScreenUtils;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.adapter.DirectlyFriendsAdapter;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.controller.RelationSyncer;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.musservice.direct.DirectRelationApi;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.dialog.ViewUtils;
import com.talnenia.musically.musuikit.loadingview.LoadingDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.search.SearchHeadView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索好友界面
 */
public class SearchDirectlyFriendsActivity extends BaseDirectlyActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MusListAdapter friendsAdapter;
    private RelativeLayout titleLayout;
    private SearchHeadView searchHeadView;
    private View closeIcon;
    /**
     * Current search text, updated on every edit. It starts empty, so the first local filter
     * treats it as blank and detaches the footer.
     */
    private String searchKeyword = "";
    private View emptyLayout;

    private String webViewUrl;
    private LoadingView loadingView;
    private LoadingDialog loadingDialog;

    /**
     * The running local filter. It is replaced on every keystroke and cancelled in onDestroy.
     */
    private Subscription subscription;
    private View footerView;
    /**
     * True while the footer is detached from the list. showResults uses it to add the footer back
     * only when it was actually removed.
     */
    private boolean footerRemoved = false;
    /**
     * Reads searchKeyword at click time, so the remote search uses whatever text is in the box
     * when the footer is tapped.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击footer条目触发后台搜索
            searchRemote(searchKeyword);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_directly_friends);
        setPage(SPage.PAGE_DIRECTLY_SEARCH_FRIENDS);
        // getStringExtra returns null when the extra is absent. The value is only passed on to
        // showChatPage.
        webViewUrl = getIntent().getStringExtra("directMusicalWebViewUrl");
        // Binds every view and listener. It must run after setContentView, because the
        // findViewById calls need the inflated layout.
        setTranslucentStatusBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refilled only when it is empty, so coming back to this screen keeps results
        // that are already shown. This depends on onCreate having created friendsAdapter.
        if (friendsAdapter.getItems().size() == 0) {
            filterLocalFriends();
        }
    }

    /**
     * 初始化视图、标题栏边距和各类监听
     */
    private void setTranslucentStatusBar() {
        closeIcon = findViewById(R.id.closeIcon);
        titleLayout = (RelativeLayout) findViewById(R.id.titleDiv);
        searchHeadView = (SearchHeadView) findViewById(R.id.searchview);
        listView = (ListView) findViewById(R.id.listview);
        // The footer is added before setAdapter, which ListView required for footer views before
        // API 19.
        footerView = getLayoutInflater().inflate(R.layout.layout_listview_footer, null);
        footerView.setOnClickListener(footerClickListener);
        listView.addFooterView(footerView);

        loadingView = (LoadingView) findViewById(R.id.loadingview);
        emptyLayout = findViewById(R.id.layout_empty);
        setTitlePaddingForAPi19_Plus(titleLayout);

        friendsAdapter = new DirectlyFriendsAdapter(this);
        listView.setAdapter(friendsAdapter);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // The keyboard is hidden as soon as the user starts dragging the list, not on
                    // every scroll event.
                    case SCROLL_STATE_TOUCH_SCROLL:

                        hideKeyboard(listView.getWindowToken());

                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText searchView = searchHeadView.getSearchView();
        searchView.setHint(getString(R.string.search_for_a_friend));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change re-runs the local filter with the new keyword.
                searchKeyword = s.toString();
                filterLocalFriends();
            }
        });
    }


    /**
     * 根据关键字过滤出好友的列表
     */
    private void filterLocalFriends() {
        // Cancelling the previous filter stops an older, slower result from overwriting the list
        // for a newer keyword.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription =
                Observable
                        .create(new Observable.OnSubscribe<List<DirectUserRelationship>>() {
                            @Override
                            public void call(Subscriber<? super List<DirectUserRelationship>> subscriber) {
                                // Runs on the io scheduler and reads searchKeyword when the work
                                // starts.
                                List<DirectUserRelationship> filteredList = DirectUserHelper.getRelationships(searchKeyword);
                                List<DirectUserRelationship> filtered = new ArrayList<>();
                                for (DirectUserRelationship relationship : filteredList) {
                                    // Keeps only entries whose relationship value has bit 2 set.
                                    // For example, 2 and 3 are kept, while 1 and 4 are dropped.
                                    if ((relationship.getRelationship() & 2) == 2) {
                                        filtered.add(relationship);
                                    }
                                }
                                subscriber.onNext(filtered);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<List<DirectUserRelationship>>() {
                            @Override
                            public void onNext(List<DirectUserRelationship> relationships) {
                                showResults(relationships);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            private void showResults(List<DirectUserRelationship> relationships) {
                                if (relationships != null && relationships.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    friendsAdapter.setItems(relationships);
                                } else {
                                    // With no matches but a non-blank keyword, the list stays
                                    // visible so the footer that starts a remote search can still
                                    // be reached. The empty layout appears only when the keyword
                                    // is blank.
                                    if (!StringUtils.isBlank(searchKeyword)) {
                                        listView.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);

                                    } else {
                                        listView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    friendsAdapter.setItems(Collections.<DirectUserRelationship>emptyList());
                                }
                                // The footer is first re-attached if it was detached, then
                                // detached again for a blank keyword. For example, after a remote
                                // search (flag true), typing "a" brings it back, and clearing the
                                // text removes it and sets the flag again.
                                if (footerRemoved) {
                                    footerRemoved = false;
                                    listView.addFooterView(footerView);
                                }
                                if (StringUtils.isBlank(searchKeyword)) {
                                    listView.removeFooterView(footerView);
                                    footerRemoved = true;
                                }

                            }

                        });
    }

    /**
     * 搜索好友
     */
    private void searchRemote(String searchWhat) {
        // Hides the keyboard, hides any empty view and shows the spinner until a callback resets
        // it.
        hideKeyboard(searchHeadView.getWindowToken());
        emptyLayout.setVisibility(View.GONE);
        loadingView.show();
        DirectRelationApi.searchUsers(searchWhat, 1, 100, new ResultCallback<ResponseDTO<PageDTO<DirectRelationDTO>>>() {
            @Override
            public void onResult(ResponseDTO<PageDTO<DirectRelationDTO>> responseDTO) {
                onSearchResult(responseDTO);
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                if (null != loadingView) {
                    loadingView.reset();
                }
                showError(e);

            }
        });

        // Starts a relation sync only when one is needed and none is running, so a search never
        // starts a second, overlapping sync.
        if (RelationSyncer.getInstance().needsSync() && !RelationSyncer.getInstance().isSyncing()) {
            RelationSyncer.getInstance().syncRelations();
        }
    }

    /**
     * 显示搜索结果
     */
    private void onSearchResult(ResponseDTO<PageDTO<DirectRelationDTO>> res) {
        // The spinner is reset on this success path as well as in the error callback.
        if (null != loadingView) {
            loadingView.reset();
        }
        if (null != listView) {
            if (!res.isSuccess()) {
                handleResponse(res);
            } else {
                List<DirectRelationDTO> directRelations = res.getResult().getContent();
                if (directRelations.size() > 0) {
                    // -1 is the ARGB int for opaque white.
                    loadingView.setResultTextColor(-1);
                    List<DirectUserRelationship> users = new ArrayList<>();
                    for (DirectRelationDTO relationDTO : directRelations) {
                        // Each server record is converted relative to the logged-in user's id.
                        users.add(DirectUserRelationship.fromDTO(ContextUtils.getLoginUserId(), relationDTO));
                    }
                    friendsAdapter.setItems(users);
                    friendsAdapter.notifyDataSetChanged();
                    // Taking focus and selecting position 0 scrolls the list back to the first
                    // result.
                    listView.requestFocusFromTouch();
                    listView.setSelection(0);
                }
                else {
                    friendsAdapter.setItems(Collections.<DirectUserRelationship>emptyList());
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // After any successful remote search, whether empty or not, the footer is removed
                // until the next local filter re-adds it for a non-blank keyword.
                listView.removeFooterView(footerView);
                footerRemoved = true;
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ViewUtils.isDoubleClick()) {
            return;
        }
        // position includes header rows, so they are subtracted to get the adapter index. For
        // example, with one header, position 3 becomes item 2.
        final int selectedPos = position - listView.getHeaderViewsCount();
        final DirectUserRelationship user = (DirectUserRelationship) friendsAdapter.getItem(selectedPos);
        if (null != user) {
            // A square loading dialog sized to a fifth of the screen width, for example 216 px on
            // a 1080 px wide screen.
            int length = ScreenUtils.getScreenWidth() / 5;
            loadingDialog = new LoadingDialog(this, length, length);
            loadingDialog.showLoading();
            DirectRelationApi.getDirectable(user.getReceiverUserId(), new ResultCallback<ResponseDTO<DirectRelationDTO>>() {
                @Override
                public void onResult(ResponseDTO<DirectRelationDTO> res) {
                    // Both callbacks skip UI work once the activity is finishing, so the dialog
                    // and dialogs are not touched while it is closing.
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                        if (res.isSuccess()) {
                            DirectRelationDTO directRelationDTO = res.getResult();
                            DirectlyChatUtils.saveDirectRelation(directRelationDTO);
                            CenterServiceHolder.getService().showChatPage(
                                    SearchDirectlyFriendsActivity.this,
                                    directRelationDTO.getDirectAccount(),
                                    webViewUrl);
                            // Closing this screen after opening the chat means going back from the
                            // chat does not return to the search.
                            finish();
                        } else {
                            MusDialogs.showMessage(
                                    SearchDirectlyFriendsActivity.this,
                                    getString(R.string.directly_no_permission),
                                    res.getErrorMsg());
                        }
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                        showError(e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending local filter so its result cannot reach views of a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Any throwable from dismissing the dialog is printed and swallowed, so teardown goes on.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
