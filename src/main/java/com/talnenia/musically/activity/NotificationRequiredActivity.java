/*
 * Shows the current user's pending follow requests in a list, loads every page when the screen
 * opens, and opens a user's profile when a row is tapped. Loading starts in hideLoading, which
 * shows the loading view, resolves the first page path through DiscoverNavigator and hands
 * loadRequestsTask to BackgroundTask. Each response arrives on the main thread and appends its
 * items to the adapter. While the response has a next URL, it stores that URL in nextPageUrl and
 * schedules the task again; the last page or a failure resets the loading view. The destroyed flag
 * and loadSubscription let onDestroy stop the chain.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.FollowRequestNotificationAdapter;
import app.media.SimpleSubscriber;
import app.media.BackgroundTask;
import app.media.CollectionUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.utils.ActivityLauncher;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NotificationRequiredActivity extends BaseFragmentActivity
        implements PullToRefreshBase.OnRefreshListener {
    @BindView(R.id.message_pulllist)
    PullToRefreshListView mListView;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.closeIcon)
    View closeIcon;
    @BindView(R.id.titlediv)
    RelativeLayout titleDiv;

    /**
     * Created in readArguments; rows from every page are only ever appended to it.
     */
    private FollowRequestNotificationAdapter adapter;
    /**
     * Holds only the subscription of the page currently being fetched, because each run of
     * loadRequestsTask overwrites it; onDestroy unsubscribes it.
     */
    private volatile Subscription loadSubscription;
    /**
     * Written on the UI thread in onDestroy and read by loadRequestsTask on a background thread,
     * hence volatile; once true, no further page request starts.
     */
    private volatile boolean destroyed;

    @Override
    public void setupLayout() {
        // Views must be bound here because readArguments and afterCreate use the bound fields.
        setContentView(R.layout.activity_notification_required);
        ButterKnife.bind(this);
        setPage(SPage.PAGE_FOLLOW_REQUEST);
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
        this.setTitlePaddingForAPi19_Plus(titleDiv);
        // Pull-to-refresh is switched off, so the two refresh callbacks below are left empty.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new FollowRequestNotificationAdapter(this);
        mListView.setAdapter(adapter);
        hideLoading();
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header views, so the headers are subtracted. For
                // example, with one header a tap at position 3 maps to adapter index 2, and a tap
                // on the header gives realPos -1, which the bounds check ignores.
                int realPos = position - mListView.getRefreshableView().getHeaderViewsCount();
                if(adapter != null && realPos >= 0 && realPos < adapter.getCount()) {
                    FriendshipRequestedBean requestedBean = adapter.getItem(realPos);
                    ActivityLauncher.openUserProfile((Context) currentActivity, requestedBean.getUser().getUserId());
                }
            }
        });
    }

    @Override
    public void afterCreate() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Only the latest page's subscription is cancelled here; a task already queued sees
        // destroyed and returns without sending a request.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    private void hideLoading() {
        // This shows the loading view and starts the first page load. If the navigator result is
        // invalid or its path is empty, no request is made.
        mLoadingView.show();
        BaseNavigateResult navigateResult = DiscoverNavigator.findActionResult("musers_current_muser_friendship_requested", ActionType.LIST);
        if (!BaseNavigateResult.isInvalid(navigateResult)) {
            nextPageUrl = navigateResult.getPath();
            if (StringHelper.isNotEmpty(nextPageUrl)) {
                startLoadTask();
            }
        }
    }
    /**
     * Path of the next page to fetch. It is first set from the navigator result, then replaced by
     * each response's next URL, and read when loadRequestsTask runs.
     */
    private String nextPageUrl;
    private void startLoadTask() {
        // The request is built off the UI thread; results come back on the main thread through
        // observeOn.
        BackgroundTask.execute(loadRequestsTask);
    }
    private Runnable loadRequestsTask = new Runnable() {
        @Override public void run() {
            // Skips the request if the activity was destroyed between scheduling and running.
            if (destroyed) {
                return;
            }
            loadSubscription = RetrofitManager.getInstance()
                    .create2(APIService.class)
                    .getFollowRequestList(nextPageUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override public void onNext(Object o) {
                            super.onNext(o);
                            handleResponse((MusResponse)o);
                        }

                        public void handleResponse(MusResponse<DiscoverPageBean<FriendshipRequestedBean>> response) {
                            if(response.isSuccess()) {
                                // A page with no items adds nothing but still follows its next
                                // link.
                                if(CollectionUtils.isNotEmpty(response.getResult().getList())) {
                                    adapter.addAllItems(response.getResult().getList());
                                }
                                Entry next = response.getResult().getNext();
                                // Paging continues while a non-empty next URL is returned. For
                                // example, three pages fire three requests in sequence, and the
                                // third ends in onLoadFinished.
                                if(next != null && StringHelper.isNotEmpty(next.getUrl())) {
                                    nextPageUrl = next.getUrl();
                                    startLoadTask();
                                } else {
                                    onLoadFinished();
                                }
                            } else {
                                // An unsuccessful response stops paging and resets the loading
                                // view, keeping the rows already added.
                                hideLoadingView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Errors from the request end the chain the same way as an
                            // unsuccessful response.
                            hideLoadingView();
                        }
                    });
        }
    };
    private void onLoadFinished() {
        if(!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            hideLoadingView();
        }
    }

    private void hideLoadingView() {
        // Posted through runOnUiThread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.reset();
                }
            }
        });
    }
}
