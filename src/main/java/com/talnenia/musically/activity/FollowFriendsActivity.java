/*
 * Shows a paged list of the users that one user follows, with that user's id read from the
 * launching intent, and opens a profile when a row is tapped. The base activity's hooks set up the
 * loading view, title, adapter and list. afterCreate then wires the listeners and looks up the
 * list endpoint by name before the first request. Each response moves the stored request path to
 * the server's next link, so each pull-up at the end fetches the following page. The firstPage
 * flag decides whether a page replaces the rows or is appended, and pulling is turned off once no
 * next link comes back.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.FollowFriendsListAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.subscriber.UserPageDummySubscriber;

import java.util.List;

import app.media.RetrofitApiClient;
import app.media.AppGlobals;
import app.media.DiscoverNavigator;
import app.media.AppNavigator;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The activity is its own pull listener, but only pulling up from the end does any work.
 */
public class FollowFriendsActivity extends BaseTitlebarFragmentActivity implements PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.folike_user_list)
    PullToRefreshListView mPullToRefreshListView;

    @BindView(R.id.tv_empty_tip)
    View mEmptyView;

    @BindString(R.string.no_following_yet) String mNoFollowingText;

    private FollowFriendsListAdapter adapter;

    /**
     * Id of the user whose following list is shown; it is passed unchanged to every page request.
     */
    private Long userId;

    /**
     * Endpoint for the list request. Its path is overwritten with each page's next link, so it
     * also holds the cursor for the next page.
     */
    private BaseNavigateResult navigateResult;
    /**
     * True until the first page has been handled, and reset to true whenever loading starts over
     * from the first page.
     */
    private boolean firstPage = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_followfriends;
    }

    @Override
    public void initComponents() {
        mLoadingView.show();
        setTitleRes(R.string.profile_following);
    }

    @Override
    public void initState() {
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getLong returns 0 when the key is absent.
        userId = bundle.getLong("USER_ID");
        setPage(SPage.PAGE_PROFILE_FOLLOW);
        // readArguments sets this adapter on the list, so it has to exist before that call.
        adapter = new FollowFriendsListAdapter(this);
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Only the pull from the end of the list is enabled, and that pull drives loading of
        // further pages.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setAdapter(adapter);
    }

    @Override
    public void afterCreate() {
        usesCustomTitleBar();
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView mListView = mPullToRefreshListView.getRefreshableView();
                // Header rows are subtracted so the position maps to an adapter index; for
                // example, with one header, position 3 is item 2. Taps outside the adapter range
                // fail the check below and are ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    User user = adapter.getItem(index);
                    Long userId = user.getUserId();
                    // The profile of the current user is not opened from this list
                    if (userId != null && !AppGlobals.isCurrentUser(userId)) {
                        AppNavigator.openProfile(currentActivity, userId);
                    }
                }
            }
        });
        mPullToRefreshListView.setOnRefreshListener(this);
    }

    private void usesCustomTitleBar() {
        firstPage = true;
        // The endpoint is looked up by its action name, and nothing is requested when the result
        // is invalid.
        navigateResult = DiscoverNavigator.findActionResult("uservo_following", ActionType.LIST);
        if (!BaseNavigateResult.isInvalid(navigateResult)) {
            loadFollowingList();
        }
    }

    private void loadFollowingList() {
        // Requests the page at the current path. Results are observed on the main thread so the
        // callbacks can touch views.
        RetrofitApiClient.getInstance()
                  .create(APIService.class, navigateResult.getBaseUrl())
                  .getFollowingList(navigateResult.getPath(), userId)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new UserPageDummySubscriber(this) {

                      @Override
                      public void onPageLoaded(DiscoverPageBean<User> pageBean) {
                          super.onPageLoaded(pageBean);
                          // A next link replaces the stored path so the next pull-up asks for the
                          // following page. Without one, the path stays as it is and pulling is
                          // disabled below.
                          Entry nextLink = pageBean.getNext();
                          if (nextLink != null) {
                              navigateResult.setPath(nextLink.getUrl());
                          }
                          final List<User> users = pageBean.getList();
                          mLoadingView.hide();

                          // The first page replaces the rows, but an empty first page shows the
                          // empty tip instead. Later pages are appended.
                          if (firstPage) {
                              if (users.size() > 0) {
                                  adapter.setItems(users);
                              } else {
                                  mEmptyView.setVisibility(View.VISIBLE);
                              }
                          } else {
                              adapter.addAllItems(users);
                          }
                          adapter.notifyDataSetChanged();
                          // Ends the pull indicator whether or not more pages remain.
                          mPullToRefreshListView.onRefreshComplete();
                          if (nextLink == null) {
                              mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                          }
                          firstPage = false;
                      }

                      @Override
                      public void onFailure(MusResponse musResponse) {
                          super.onFailure(musResponse);
                          // On failure or error, neither the path nor firstPage changes, so the
                          // next pull-up asks for the same page again.
                          mLoadingView.hide();
                          mPullToRefreshListView.onRefreshComplete();
                          showResponseError(musResponse);
                      }

                      @Override
                      public void onError(Throwable e) {
                          super.onError(e);
                          mLoadingView.hide();
                          mPullToRefreshListView.onRefreshComplete();
                      }
                  });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadFollowingList();
    }
}
