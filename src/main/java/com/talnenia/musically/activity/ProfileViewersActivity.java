/*
 * Shows a three-column grid of users read from a paged list endpoint. readArguments builds the
 * adapter over the users list, then hideLoading fetches the endpoint from DiscoverNavigator, shows
 * the spinner and starts loadPage. Each successful page is appended and, while it carries a
 * non-blank next URL, the pager path is replaced and loadPage runs again; a response without one,
 * or a failed response, ends the chain in finishLoading, which refreshes the grid once. Errors
 * only hide the spinner.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.StringUtils2;
import app.media.UserAdapter;

public class ProfileViewersActivity extends MusSwipeBackActivity {
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    @BindView(R.id.loading_view)
    MuseCommonLoadingView mLoadingView;

    @BindView(R.id.img_title_bar_left)
    View     mBtnFinish;

    /**
     * Same list object the adapter reads; pages are appended here and shown only after
     * notifyDataSetChanged.
     */
    private List<User>         users       = new ArrayList<>();

    /**
     * Holds base URL and current path; loadPage's response handler overwrites the path with each
     * next URL, so it points at the page being fetched.
     */
    private BaseNavigateResult pager;
    private UserAdapter        userAdapter;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_profile_viewers);
        ButterKnife.bind(ProfileViewersActivity.this);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        userAdapter = new UserAdapter(this, users);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(userAdapter);
        hideLoading();
        setupBackButton();
    }

    private void hideLoading() {
        // Fetches the endpoint, shows the spinner and issues the first request.
        pager = DiscoverNavigator.getUserListResult();
        mLoadingView.show();
        loadPage();
    }

    private void setupBackButton() {
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPage() {
        // Pages are fetched one after another because the next request is made only from the
        // previous response; each adds its own subscription.
        addSubscription(DiscoverApi.loadCheckMyProfiles(pager.getBaseUrl(), pager
                .getPath())
                .subscribe(new MusCommonSubscriber(this) {
                    @Override
                    public void onNext(Object musResponse) {
                        handleResponse((MusResponse) musResponse);
                    }

                    public void handleResponse(final MusResponse<DiscoverPageBean<User>> musResponse) {
                        if (musResponse.isSuccess()) {
                            List<User> list = musResponse.getResult().getList();
                            if (!CollectionUtils.isEmpty(list)) {
                                // Users accumulate across pages with no de-duplication, so a user
                                // returned twice appears twice.
                                users.addAll(list);
                            }
                            Entry next = musResponse.getResult().getNext();
                            if (next != null) {
                                String url = next.getUrl();
                                // Example: a next URL of /users?page=2 becomes the pager path for
                                // the following request; a null or blank URL stops paging.
                                if (StringUtils2.isNotBlank(url)) {
                                    pager.setPath(url);
                                    loadPage();
                                } else {
                                    finishLoading();
                                }
                            } else {
                                finishLoading();
                            }
                        } else {
                            finishLoading();
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                        // Users already appended stay in the list, but the adapter is not
                        // refreshed on this path.
                        hideLoadingOnUiThread();
                    }
                }));
    }

    private void finishLoading() {
        // Skipped while the activity is finishing, leaving the spinner as is; otherwise the
        // refresh and hide are posted to the UI thread.
        if(!isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userAdapter.notifyDataSetChanged();
                }
            });
            hideLoadingOnUiThread();
        }
    }

    private void hideLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mLoadingView != null){
                    mLoadingView.hide();
                }
            }
        });
    }
}
