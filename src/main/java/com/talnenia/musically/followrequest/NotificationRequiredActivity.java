/*
 * Shows pending follow requests in a vertical list. After the views are bound, a navigate result
 * for the follow-request list is looked up; if it is valid, a request runs on a background task
 * and its response is delivered on the main thread. Each successful page with items goes to the
 * adapter. Whenever the response names a non-blank next URL, the path is replaced with it and the
 * same task is posted again, so pages are fetched one after another until no next entry remains.
 * The latest subscription is kept so onDestroy can unsubscribe it.
 */
package com.talnenia.musically.followrequest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;

import app.media.RetrofitApiClient;
import app.media.BackgroundTask;
import app.media.CollectionUtils;
import app.media.DiscoverNavigator;
import app.media.FollowRequestAdapter;
import app.media.StringUtils2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NotificationRequiredActivity extends MusSwipeBackActivity implements
        PullToRefreshBase.OnPullListener {

    @BindView(R.id.message_pulllist)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    @BindView(R.id.img_title_bar_left)
    View mBtnClose;

    /**
     * Holds the base URL and path for the request; the path is overwritten with each next-page
     * URL, so every run of requestTask fetches the page after the previous one.
     */
    private BaseNavigateResult navigateResult;
    private FollowRequestAdapter adapter;
    /**
     * Volatile because requestTask writes it on a background thread and onDestroy reads it on the
     * main thread; only the latest subscription is kept.
     */
    private volatile Subscription mSubscription;
    private Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            // Builds the service for the navigate result's base URL and requests its current path;
            // observeOn moves the callbacks to the main thread, so adapter updates happen there.
            mSubscription = RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl()).getFollowRequestList(
                    navigateResult.getPath()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new MusCommonSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // The subscriber receives untyped objects; the cast assumes every
                            // emission is a MusResponse.
                            handleResponse((MusResponse) o);
                        }

                        public void handleResponse(
                                MusResponse<DiscoverPageBean<FriendshipRequestedBean>> response) {
                            // Lets the base subscriber handle the response before the page is
                            // processed here.
                            super.onNext(response);
                            if (response.isSuccess()) {
                                // A page with no items leaves the adapter as it is, but paging
                                // below still continues.
                                if (CollectionUtils.isNotEmpty(response.getResult().getList())) {
                                    adapter.setItems(response.getResult().getList());
                                    adapter.notifyDataSetChanged();
                                }
                                // Keep requesting while the server returns a next page.
                                Entry entry = response.getResult().getNext();
                                if (entry != null) {
                                    String tempPath = entry.getUrl();
                                    if (StringUtils2.isNotBlank(tempPath)) {
                                        navigateResult.setPath(tempPath);
                                        // Posting again reruns requestTask with the new path, and
                                        // mSubscription is replaced by the new subscription.
                                        postRequest();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Errors go only to the base subscriber; no retry is made, so paging
                            // stops at the failed page.
                            super.onError(throwable);
                        }
                    });
        }
    };

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_notification_required);
        // Binds the annotated views; readArguments and afterCreate use them, so this has to run
        // before them.
        ButterKnife.bind(this);

        setPage(SPage.PAGE_FOLLOW_REQUEST);
    }

    @Override
    public void readArguments(Bundle arguments) {
        // The adapter and layout manager are attached before hideLoading starts the first request,
        // so every response finds the adapter in place. The arguments bundle is not read.
        adapter = new FollowRequestAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(adapter);

        hideLoading();
    }

    @Override
    public void afterCreate() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copied to a local so the null check and unsubscribe use one reference, even if
        // requestTask replaces the field meanwhile.
        Subscription subscription = mSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase p) {
    }

    @Override
    public void onLoadMore(PullToRefreshBase p) {

    }

    private void hideLoading() {
        mLoadingView.reset();
        // Besides resetting the loading view, looks up the follow-request list action; an invalid
        // result means no request is made and the list stays empty.
        navigateResult =
                DiscoverNavigator.findActionResult("musers_current_muser_friendship_requested",
                        ActionType.LIST);
        if (!BaseNavigateResult.isInvalid(navigateResult)) {
            postRequest();
        }
    }

    private void postRequest() {
        // Runs the service setup and subscription off the main thread; each call runs requestTask
        // once with the current navigateResult.
        BackgroundTask.execute(requestTask);
    }
}
