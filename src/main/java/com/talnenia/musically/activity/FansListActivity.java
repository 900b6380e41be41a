/*
 * Shows the followers of the user whose id arrives in the launching intent's "USER_ID" extra, in a
 * pull-to-refresh list that loads one page at a time. onCreate reads the id and builds the
 * adapter. reloadFans then looks up a cached navigation result for the matching list endpoint and,
 * if it is valid, fetches the first page. Each pull-up fetches the next page from the path kept in
 * pageResult, and isRefreshing decides whether a page replaces the list or is appended to it. On
 * the signed-in user's own list, a long press opens an options dialog whose callback can call
 * followUser for that fan and remove them from the list.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.FansListAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.subscriber.UserPageDummySubscriber;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

import java.util.List;

import app.media.RetrofitApiClient;
import app.media.AppGlobals;
import app.media.DiscoverNavigator;
import app.media.MusDialogs;
import app.media.AppNavigator;
import app.media.SocialRelations;
import app.media.ResponseMapper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FansListActivity extends MusSwipeBackActivity implements PullToRefreshBase.OnRefreshListener2 {
  /**
   * ButterKnife fills these views in onCreate, so nothing may touch them before ButterKnife.bind
   * runs.
   */
  @BindView(R.id.close_icon) MusAlphaImageView mCloseIcon;
  @BindString(R.string.fans) String mTitle;
  @BindView(R.id.fans_list_view) PullToRefreshListView mFansListView;
  @BindView(R.id.loading_view) MuseCommonLoadingView mLoadingView;
  @BindView(R.id.tv_empty_tip) View mEmptyView;

  /**
   * Holds the base URL and the path of the next page to fetch. reloadFans resets the path to "",
   * and each loaded page moves it to that page's next URL. Both fetch methods read it, so it must
   * be non-null before either one runs.
   */
  private BaseNavigateResult pageResult;
  private FansListAdapter fansAdapter;
  /**
   * True from reloadFans until the first page arrives. While true, a page replaces the adapter's
   * items; otherwise it is appended.
   */
  private boolean isRefreshing;
  private boolean isCurrentUser;
  private Long userId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_own_fans_list);
    setPage(SPage.PAGE_PROFILE_FANS);
    // Must come after setContentView and before setupListView, which attaches listeners and the
    // adapter to mFansListView.
    ButterKnife.bind(this);
    // Reads the user id and sets isCurrentUser. setupListView needs isCurrentUser to pick the
    // adapter mode and to decide on the long-press listener, so this call must come first.
    hideLoading();
    setupListView();
    reloadFans();
  }

  private void hideLoading() {
    // If the "USER_ID" key is missing from the extras, getLong returns 0L.
    userId = getIntent().getExtras().getLong("USER_ID");
    isCurrentUser = AppGlobals.isCurrentUser(userId);
  }

  private void setupListView() {
    mFansListView.setOnRefreshListener(this);

    fansAdapter = new FansListAdapter(FansListActivity.this, isCurrentUser);
    mFansListView.setAdapter(fansAdapter);

    mFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int position,
          long id) {
        // The list position includes the ListView's header views, so subtracting them gives the
        // adapter index. For example, with one header, a tap at position 3 is adapter item 2.
        int index = position - mFansListView.getRefreshableView().getHeaderViewsCount();
        // Ignores taps on headers or footers, whose index falls outside the adapter's range.
        if (fansAdapter == null || index < 0 || index >= fansAdapter.getCount()) {
          return;
        }

        final User user = fansAdapter.getItem(index);
        Long userId = user.getUserId();
        // Tapping your own entry opens nothing.
        if (!AppGlobals.isCurrentUser(userId)) {
          AppNavigator.openProfile(currentActivity, userId);
        }
      }
    });

    // Only the signed-in user's own fan list gets the long-press options.
    if (isCurrentUser) {
      mFansListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
            long id) {
          int index =
              position - mFansListView.getRefreshableView().getHeaderViewsCount();
          if (fansAdapter == null || index < 0 || index >= fansAdapter.getCount()) {
            // Returns true even when out of range, so the long press is always consumed.
            return true;
          }

          final User user = fansAdapter.getItem(index);
          MusDialogs.showUserOptions(currentActivity, user, dialogCallback);
          return true;
        }
      });
    }
  }

  /**
   * Only option value 201 acts. It starts the follow request and removes the user from the list at
   * once, without waiting for the server's answer.
   */
  public MusIosDialog.OnItemClickListener dialogCallback = new MusIosDialog.OnItemClickListener() {
    @Override public void onItemClick(int position, int which, Object data) {
      final User user = (User) data;
      if (which == 201) {
        followUser(user.getUserId());
        fansAdapter.remove(user);
      }
    }
  };

  private void followUser(Long userId) {
    // Maps the response to a Boolean and hands results to MusCommonSubscriber's own onNext and
    // onError. The subscription is registered through addSubscription.
    Subscription subscription =
        SocialRelations.followById(userId).flatMap(ResponseMapper.<Boolean>booleanMapper()).subscribe(new MusCommonSubscriber<Boolean>(this) {
          @Override public void onNext(Boolean response) {
            handleBoolean(response);
          }

          @Override public void onError(Throwable throwable) {
            super.onError(throwable);
          }

          public void handleBoolean(Boolean response) {
            super.onNext(response);
          }
        });
    addSubscription(subscription);
  }

  private void reloadFans() {
    // Marks the next page as a refresh and empties the stored path, so the next fetch starts at
    // the first page. On the first call pageResult is still null, and the lookup below assigns it.
    isRefreshing = true;
    if (pageResult != null) {
      pageResult.setPath("");
    }
    mLoadingView.show();

    if (isCurrentUser) {
      loadCachedCurrentUserFans();
    } else {
      loadCachedFans();
    }
  }

  private void loadCachedCurrentUserFans() {
    pageResult = DiscoverNavigator.findActionResult("uservo_current_muser_followed", ActionType.LIST);
    // Nothing is fetched when the cached result is invalid.
    if (!BaseNavigateResult.isInvalid(pageResult)) {
      fetchCurrentUserFans();
    }
  }

  private void loadCachedFans() {
    pageResult = DiscoverNavigator.findActionResult("uservo_followed", ActionType.LIST);
    if (!BaseNavigateResult.isInvalid(pageResult)) {
      fetchFans();
    }
  }

  /**
   * Builds the API client at pageResult's base URL, requests the stored path and delivers results
   * on the main thread. Success, failure and error all go to the shared show methods.
   */
  private void fetchCurrentUserFans() {
    Subscription subscription =
        RetrofitApiClient.getClient().create(APIService.class, pageResult.getBaseUrl())
            .getCurrentUserFansList(pageResult.getPath())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new UserPageDummySubscriber(FansListActivity.this) {
              @Override public void onPageLoaded(DiscoverPageBean<User> entityPage) {
                super.onPageLoaded(entityPage);
                showFansPage(entityPage);
              }

              @Override public void onFailure(MusResponse resp) {
                super.onFailure(resp);
                showLoadFailure(resp);
              }

              @Override public void onError(Throwable throwable) {
                super.onError(throwable);
                showLoadError(throwable);
              }
            });

    addSubscription(subscription);
  }

  /**
   * Same flow as fetchCurrentUserFans, but it calls the endpoint that takes the viewed user's id.
   */
  private void fetchFans() {
    Subscription subscription =
        RetrofitApiClient.getClient().create(APIService.class, pageResult.getBaseUrl())
            .getFansList(pageResult.getPath(), userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new UserPageDummySubscriber(FansListActivity.this) {
              @Override public void onPageLoaded(DiscoverPageBean<User> entityPage) {
                super.onPageLoaded(entityPage);
                showFansPage(entityPage);
              }

              @Override public void onFailure(MusResponse resp) {
                super.onFailure(resp);
                showLoadFailure(resp);
              }

              @Override public void onError(Throwable throwable) {
                super.onError(throwable);
                showLoadError(throwable);
              }
            });

    addSubscription(subscription);
  }

  /**
   * Example: the first page holds 20 users and has a next entry. With isRefreshing true, the
   * adapter is set to those 20 and the path moves to the next URL. The following pull-up appends
   * the second page.
   */
  private void showFansPage(DiscoverPageBean<User> bean) {
    Entry next = bean.getNext();
    if (next != null) {
      pageResult.setPath(next.getUrl());
    }
    List<User> entities = bean.getList();

    mLoadingView.dismiss();
    if (isRefreshing) {
      // An empty first page shows the empty tip and leaves the adapter as it was.
      if (entities.size() > 0) {
        fansAdapter.setItems(entities);
        mLoadingView.dismiss();
      } else {
        mEmptyView.setVisibility(View.VISIBLE);
      }
    } else {
      fansAdapter.addAllItems(entities);
    }

    mFansListView.onRefreshComplete();
    // Without a next entry there are no more pages, so pulling is turned off in both directions.
    if (next == null) {
      mFansListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    isRefreshing = false;
  }

  private void showLoadFailure(MusResponse resp) {
    mLoadingView.dismiss();
    mFansListView.onRefreshComplete();
    showResponseError(resp);
  }

  /**
   * Only ends the loading and refresh state; the subscriber's own onError has already run.
   */
  private void showLoadError(Throwable throwable) {
    mLoadingView.dismiss();
    mFansListView.onRefreshComplete();
  }

  @OnClick(R.id.close_icon) public void clickCloseIcon() {
    super.finish();
  }

  /**
   * Pull-down does nothing; the list is reloaded only in onCreate.
   */
  @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
  }

  /**
   * Fetches the next page using the path stored by the last loaded page.
   */
  @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    if (isCurrentUser) {
      fetchCurrentUserFans();
    } else {
      fetchFans();
    }
  }
}
