/*
 * Shows a paged list of users, with pull-down to refresh and pull-up for more, and opens a profile
 * on tap. loadNextPage is empty and refresh only resets state, so fetching is left to overrides,
 * which pass each page to onDataLoaded. onDataLoaded replaces the list after a refresh, showing
 * the empty tip when nothing came back, and appends otherwise. It then stores the next page URL in
 * navigateResult and sets which pull directions are allowed.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.UserListAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.DiscoverNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;

import java.util.List;

import app.media.CollectionUtils;
import app.media.AppNavigator;

public class UserListActivity extends BaseTitlebarFragmentActivity
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
               PullToRefreshBase.OnRefreshListener2 {
  private static final String TAG = UserListActivity.class.getSimpleName();
  private UserListAdapter adapter;
  /**
   * Set by refresh and cleared at the end of onDataLoaded; it decides whether a page replaces or
   * extends the list.
   */
  protected boolean refreshing;
  /**
   * Its path is cleared on refresh and set to each page's next URL in onDataLoaded.
   */
  protected BaseNavigateResult navigateResult = new DiscoverNavigateResult();

  @BindView(R.id.folike_user_list)
  PullToRefreshListView mPullToRefreshListView;
  @BindView(R.id.tv_empty_tip)
  TextView mEmptyView;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_followfriends;
  }

  @Override
  protected void initComponents() {
    initListView();
    refresh();
  }

  private void initListView() {
    createAdapter();
    mPullToRefreshListView.setAdapter(adapter);
    mPullToRefreshListView.setOnItemClickListener(this);
    mPullToRefreshListView.setOnItemLongClickListener(this);
    mPullToRefreshListView.setOnRefreshListener(this);
    showLoadingView();
  }

  private void showLoadingView() {
    mLoadingView.show();
  }


  protected void hideLoadingAndEmptyTip() {
    if (mLoadingView != null) {
      mLoadingView.hide();
    }
    mEmptyView.setVisibility(View.GONE);
  }

  /**
   * Returns an empty string by default, so the empty tip shows no text unless overridden.
   */
  protected String getEmptyTipText() {
    return "";
  }

  protected void showEmptyTip() {
    mEmptyView.setText(getEmptyTipText());
    mEmptyView.setVisibility(View.VISIBLE);
  }

  public UserListAdapter getAdapter() {
    return adapter;
  }

  protected void createAdapter() {
    adapter = new UserListAdapter(this);
  }

  public PullToRefreshListView getListView() {
    return mPullToRefreshListView;
  }

  protected void refresh() {
    refreshing = true;
    // Clears the next-page path that onDataLoaded would otherwise have stored.
    navigateResult.setPath("");
  }

  protected void loadNextPage() {
  }

  protected void onDataLoaded(DiscoverPageBean<User> data) {
    hideLoadingAndEmptyTip();

    Entry nextEntry = data.getNext();

    List<User> users = data.getList();
    // An empty first page shows the empty tip, while an empty appended page changes nothing.
    if (refreshing) {
      if (CollectionUtils.isNotEmpty(users)) {
        getAdapter().setItems(users);
        hideLoadingAndEmptyTip();
      } else {
        showEmptyTip();
      }
    } else {
      getAdapter().addAllItems(users);
    }

    mPullToRefreshListView.onRefreshComplete();

    // With no next entry, only pull-down refresh stays enabled; otherwise both directions are
    // allowed.
    if (nextEntry == null) {
      mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    } else {
      navigateResult.setPath(nextEntry.getUrl());
      mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }
    refreshing = false;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    ListView listView = mPullToRefreshListView.getRefreshableView();
    // List positions count header views, so with one header, position 1 maps to adapter item 0.
    position -= listView.getHeaderViewsCount();
    if (position >= 0 && position < adapter.getCount()) {
      User user = getAdapter().getItem(position);
      if (user != null) {
        AppNavigator.openProfile(this, user.getUserId());
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
    // Returning false leaves the long press unconsumed.
    return false;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    refresh();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    loadNextPage();
  }

}
