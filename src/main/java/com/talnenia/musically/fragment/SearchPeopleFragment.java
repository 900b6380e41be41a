/*
 * Searches users by keyword and shows them in a pull-to-refresh list, paging through the results
 * with next links. searchKeyword resets the list and starts a first-page request when the keyword
 * changes. Pull-down reloads the first page and pull-up appends the next one. navigateResult holds
 * the path for the next request, and isFirstPage decides whether a response replaces users or
 * extends it. Each loadUsers call unsubscribes the previous request, so only one response is
 * handled at a time.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.adapter.SearchUserListViewAdapter;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.MusEmptyView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.UmengEventTracker;
import app.media.AppNavigator;
import app.media.StringUtils3;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchPeopleFragment extends BaseFragment implements
    PullToRefreshBase.OnRefreshListener2 {

  @BindView(R.id.listview)
  PullToRefreshListView listview;

  @BindView(R.id.loadingview)
  MuseCommonLoadingView loadingview;

  /**
   * Null until the first searchKeyword. A blank keyword turns paging off after its first response.
   */
  private String keyword = null;
  private List<User> users = new ArrayList<User>();

  SearchUserListViewAdapter userAdapter;
  /**
   * True for a first-page request, where the response replaces users; set to false by pull-up,
   * where the response is appended.
   */
  private boolean isFirstPage = true;
  /**
   * Paging cursor. Its path moves to each response's next URL, and the whole object is replaced by
   * a new search or a pull-down.
   */
  private BaseNavigateResult navigateResult;
  private Subscription subscription;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setPage(SPage.PAGE_SEARCH_PEOPLE);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_searchlayout;
  }

  @Override
  public void onLoadData() {
    loadUsers();
  }

  @Override
  public void onResume() {
    super.onResume();
    loadDataOnce();
  }

  @Override
  public void initView(View view) {

  }

  @Override
  public void onViewBound() {

    // Created here so that loadUsers has a starting path even before any keyword is searched.
    navigateResult = DiscoverNavigator.findUserResult();
    userAdapter = new SearchUserListViewAdapter(getContext());
    listview.setAdapter(userAdapter);

  }

  @Override
  public void initData() {
    // The list stays hidden until handleResponse shows it; the empty view set here appears once a
    // response leaves the adapter with no users.
    listview.setVisibility(View.INVISIBLE);
    listview.getRefreshableView().setEmptyView(createEmptyView());
  }

  @Override
  public void initListeners() {
    listview.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
          case SCROLL_STATE_IDLE:
            break;
          case SCROLL_STATE_TOUCH_SCROLL:
            break;
          // Only a fling passes the list to ClickGuard; idle and touch scrolling do nothing.
          case SCROLL_STATE_FLING:
            ClickGuard.guardView(absListView);
            break;
        }
      }

      @Override
      public void onScroll(AbsListView absListView, int i, int i1, int i2) {

      }
    });
    listview.setOnRefreshListener(this);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // list positions are offset by one for the header row
        int p = position - 1;
        // Example: a tap at position 3 opens users.get(2); position 0 gives -1 and is ignored.
        if (p < 0 || p >= users.size()) {
          return;
        }
        User user = users.get(p);

        // The logged position is the raw list position, one higher than the index into users.
        buildUserEvent("USER_CLICK", "SEARCH_TAP_PEOPLE_RESULT")
          .putData("user_id", user.getUserId())
          .putData("keyword", keyword)
          .putData("position", position)
          .send();

        UmengEventTracker.getInstance().trackSearchEvent(getActivity(), "tap people result");

        if (user != null) {
          AppNavigator.openProfile(getActivity(), user.getUserId());
        }
      }

    });
  }

  public void loadUsers() {
    // Does nothing before onViewBound has created the adapter, or after the loading view is
    // unbound.
    if (userAdapter == null || loadingview == null) {
      return;
    }
    // The spinner shows only for an empty list; paging uses the list's own refresh indicator
    // instead.
    if (userAdapter.getCount() == 0) {
      loadingview.showLoading();
    }

    // Cancels a request still in flight, so a response for an older keyword or page cannot
    // overwrite the new one.
    if (subscription != null) {
      subscription.unsubscribe();
    }
    subscription = DiscoverApi.findUsers(navigateResult.getBaseUrl(), navigateResult.getPath(), keyword)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new MusCommonSubscriber(getContext()) {
        @Override
        public void onNext(Object o) {
          handleResponse((MusResponse<DiscoverPageBean<User>>)o);
        }

        public void handleResponse(MusResponse<DiscoverPageBean<User>> resp) {
          // The view may be unbound by the time the response arrives.
          if (listview == null) return;
          listview.setVisibility(View.VISIBLE);
          loadingview.hideLoading();
          listview.onRefreshComplete();
          List<User> users_ = CollectionUtils.distinct(resp.getResult().getList());
          // A first-page response replaces users with this page; a later page is appended to the
          // current list.
          if (isFirstPage) {
            users = users_;
          } else {
            users.addAll(users_);
          }
          // Without a next link the path stays as it was, and the mode check below turns pull-up
          // off.
          if (resp.getResult().getNext() != null)
            navigateResult.setPath(resp.getResult().getNext().getUrl());
          userAdapter.setUsers(users);
          // Loading more is disabled for a blank keyword, an empty page or a missing next link,
          // which stops further requests at the end of the results.
          if (StringUtils3.isBlank((CharSequence) keyword) || (users_ != null && users_.size() == 0)
              || resp.getResult().getNext() == null) {
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
          } else {
            listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
          }
        }

        @Override
        public void onError(Throwable e) {
          // Null checks are needed because an error can arrive after unbind.
          if (loadingview != null) loadingview.hideLoading();
          if (listview != null) listview.onRefreshComplete();
          super.onError(e);
        }
      });
    addSubscription(subscription);
  }

  public void searchKeyword(String keyword) {

    // Repeating the current keyword does nothing, even if its earlier request failed. keyword must
    // not be null, since equals is called on it.
    if (!keyword.equals(this.keyword)) {
      resetList();

      this.keyword = keyword;
      navigateResult = DiscoverNavigator.findUserResult();
      isFirstPage = true;
      loadUsers();
    }
  }

  /**
   * Hides the list and empties the adapter. The users field is left as it is; the next first-page
   * response replaces it.
   */
  public void resetList() {
    if (listview != null && userAdapter != null) {
      listview.setVisibility(View.INVISIBLE);
      userAdapter.clear();
      listview.onRefreshComplete();
    }
  }

  /**
   * The inner ListView shows this view when its adapter is empty. It uses empty type 0 and the
   * no-user-found string.
   */
  private View createEmptyView() {
    return new MusEmptyView(getActivity()) {

      @Override
      public int getCurrentEmptyType() {
        return 0;
      }

      @Override
      public String getmEmptyStr() {
        {
          return getResources().getString(R.string.no_muser_found);
        }
      }
    };
  }

  /**
   * Restarts from a fresh cursor, so the response replaces the list.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    isFirstPage = true;
    navigateResult = DiscoverNavigator.findUserResult();
    loadUsers();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    // Keeps the cursor advanced by the last response, so the next page is appended.
    isFirstPage = false;
    loadUsers();
  }

}
