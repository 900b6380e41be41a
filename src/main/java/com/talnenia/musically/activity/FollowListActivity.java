/*
 * Shows the current user's following list, led by a short section of recommended users. Setup
 * prepares the list and tap handling, then requests up to PAGE_SIZE recommendations. Whatever that
 * request's outcome, it chains into loading the first following page, so the two requests run one
 * after the other. The items field keeps the recommended rows, section header first, so following
 * rows can remove matching recommendations and the header can go when none remain. Each following
 * page moves the stored path to its next link, and pulling up loads the next page until no link
 * comes back.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.FollowListAdapter;
import com.talnenia.musically.common.config.ConfigConstants;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.MusListParams;
import app.media.AppNavigator;
import app.media.UserMapper;

import net.torberen.mus.dto.UserBasicDTO;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowListActivity extends MusSwipeBackActivity {
  /**
   * Number of recommended users requested for the top section.
   */
  private static int PAGE_SIZE = 3;

  private FollowListAdapter adapter;

  /**
   * Endpoint for the following list; its path becomes the cursor for the next page.
   */
  private BaseNavigateResult followingResult;

  @BindView(R.id.pull_to_refresh_pinned_section_list_view)
  PullToRefreshPinnedSectionListView mListView;

  @BindView(R.id.loadingview)
  MuseCommonLoadingView mLoadingView;

  @BindView(R.id.tv_empty_tip)
  View mEmptyView;

  /**
   * True while the first following page is being handled. Only then are recommendations matched
   * against followed users and the second section header added.
   */
  private boolean firstLoad = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_following_list);
    setPage(SPage.PAGE_PROFILE_FOLLOW);
    ButterKnife.bind(this);
    // Shows the loading view and creates the adapter, pull mode and listeners. It must run before
    // loadRecommendFriends, which uses the adapter.
    hideLoading();

    loadRecommendFriends();
  }

  private void hideLoading() {
    mLoadingView.show();

    adapter = new FollowListAdapter(this);
    mListView.setAdapter(adapter);
    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFollowingList();
      }
    });

    // The listener sits on the inner ListView, so positions include its header rows, which are
    // subtracted below.
    mListView.getRefreshableView().setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView mListView = FollowListActivity.this.mListView.getRefreshableView();
            int index = position - mListView.getHeaderViewsCount();
            if (index >= 0 && index < adapter.getCount()) {
              MusListParams resourceList = adapter.getItem(index);
              // Each row's list id holds a user id, and rows whose list id is null are ignored.
              Long userId = resourceList.getListId();
              if (userId != null) {
                AppNavigator.openProfile(FollowListActivity.this, userId);
              }
            }
          }
        });
  }

  /**
   * Recommended rows in adapter order, with the header at index 0. They are added to an emptied
   * adapter first, so index i here is adapter position i.
   */
  private LinkedList<MusListParams> items = new LinkedList();

  private void loadRecommendFriends() {
    // Emptied first so the recommended rows take adapter positions from 0, matching their indexes
    // in items.
    adapter.clear();
    BaseNavigateResult baseNavigateResult = DiscoverNavigator.getFindFriendsResult();
    if (!BaseNavigateResult.isInvalid(baseNavigateResult)) {
      // Requests page 1 of recommendations with PAGE_SIZE entries. The subscription is registered
      // through addSubscription.
      addSubscription(RetrofitApiClient.getInstance()
                                .create(APIService.class, baseNavigateResult.getBaseUrl())
                                .getRecommendFriends(baseNavigateResult.getPath(), 1, PAGE_SIZE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MusCommonSubscriber() {
                                  @Override public void onNext(Object o) {
                                    handleResponse((MusResponse<PageBean<UserBasicDTO>>) o);
                                  }

                                  public void handleResponse(
                                      MusResponse<PageBean<UserBasicDTO>> stringMusResponse) {
                                    if (stringMusResponse.isSuccess()) {
                                      // Rebuilt on each success: each DTO that converts to a User
                                      // is saved and becomes a social row keyed by its user id,
                                      // and failed conversions are skipped.
                                      items.clear();
                                      List<UserBasicDTO> list = stringMusResponse.getResult().getList();
                                      if (!CollectionUtils.isEmpty(list)) {
                                        for (UserBasicDTO userbasicDTO : list) {
                                          User user = User.fromUserBasicDTO(userbasicDTO);
                                          if (user == null) {
                                            continue;
                                          }
                                          MusListParams resourceList = new MusListParams();
                                          resourceList.setListId(userbasicDTO.getUserId());
                                          DaoFactory.getResourceDao().update(user);
                                          resourceList.setUser(user);
                                          resourceList.setViewType(ConfigConstants.MusListViewType.SOCIAL);
                                          items.add(resourceList);
                                        }
                                      }
                                      // The section header goes in front only when at least one
                                      // recommended row exists. For example, 3 users give a header
                                      // plus 3 rows, 4 items in all.
                                      if (!CollectionUtils.isEmpty(items)) {
                                        MusListParams sectionResourceList = new MusListParams();
                                        sectionResourceList.setKeyword(
                                            getString(R.string.following_recommand_musers));
                                        sectionResourceList.setViewType(ConfigConstants.MusListViewType.SECTION);
                                        items.add(0, sectionResourceList);
                                      }
                                      adapter.addAllItems(items);
                                    }
                                    // Called after the success check, and also from onError, so
                                    // the following list loads even when recommendations fail.
                                    loadCurrentFollowing();
                                  }

                                  @Override public void onError(Throwable e) {
                                    e.printStackTrace();
                                    loadCurrentFollowing();
                                  }
                                }));
    } else {
      loadCurrentFollowing();
    }
  }

  private void loadCurrentFollowing() {
    // Reset so the first following page runs the recommendation matching.
    firstLoad = true;
    followingResult =
        DiscoverNavigator.findActionResult("uservo_current_muser_following", ActionType.LIST);
    if (!BaseNavigateResult.isInvalid(followingResult)) {
      loadFollowingList();
    }
  }

  private void loadFollowingList() {
    // The endpoint is checked again here because pull-up calls this method directly.
    if (!BaseNavigateResult.isInvalid(followingResult)) {
      // The request runs on the io scheduler, and results come back on the main thread.
      Observable<MusResponse<DiscoverPageBean<UserVo>>> userList = RetrofitApiClient.getInstance()
                                                                             .create(
                                                                                 APIService.class,
                                                                                 followingResult.getBaseUrl())
                                                                             .getCurrentUserFollowingList(
                                                                                 followingResult.getPath())
                                                                             .subscribeOn(
                                                                                 Schedulers.io())
                                                                             .observeOn(
                                                                                 AndroidSchedulers.mainThread());
      addSubscription(userList.subscribe(new MusCommonSubscriber(this) {
        @Override public void onNext(Object value) {
          handleResponse((MusResponse<DiscoverPageBean<UserVo>>) value);
        }

        public void handleResponse(MusResponse<DiscoverPageBean<UserVo>> response) {
          // The response goes to the base subscriber before it is handled here.
          super.onNext(response);
          if (response.isSuccess() && response.getResult() != null) {
            Entry nextLink = response.getResult().getNext();
            if (nextLink != null) {
              followingResult.setPath(nextLink.getUrl());
            }
            final List<UserVo> list = response.getResult().getList();
            // This local list holds only this page's rows and shadows the items field, which is
            // always reached through FollowListActivity.this.
            ArrayList<MusListParams> items = new ArrayList<MusListParams>();

            if (CollectionUtils.isNotEmpty(list)) {
              for (UserVo userVo : list) {
                User user = UserMapper.toUser(userVo);
                if (user == null) {
                  continue;
                }
                DaoFactory.getResourceDao().update(user);
                MusListParams resourceList = new MusListParams();
                resourceList.setListId(user.getUserId());
                resourceList.setUser(user);
                // Followed users get the default row type, which is changed to social below if
                // they were also recommended.
                resourceList.setViewType(ConfigConstants.MusListViewType.DEFAULT);
                items.add(resourceList);

                // A followed user that is also recommended is taken out of the recommended section
                if (firstLoad && ((FollowListActivity.this.items.size()) > 0)) {
                  // Starts at 1 to skip the section header. Each match is removed from items and
                  // from the adapter at the same index, so the two stay aligned.
                  for (int i = 1; i < FollowListActivity.this.items.size(); i++) {
                    if (FollowListActivity.this.items.get(i)
                                                     .getListId()
                                                     .equals(user.getUserId())) {
                      resourceList.setViewType(ConfigConstants.MusListViewType.SOCIAL);
                      FollowListActivity.this.items.remove(i);
                      adapter.removeAt(i);
                    }
                  }
                }
              }
              // Only the section header is left, so it is removed as well
              if (1 == FollowListActivity.this.items.size()
                  && ConfigConstants.MusListViewType.SECTION == FollowListActivity.this.items.get(0).getViewType()) {
                adapter.remove(FollowListActivity.this.items.get(0));
                FollowListActivity.this.items.clear();
              }
              // On the first page, if recommendations remain, a second header is put in front of
              // this page's rows. For example, a header with 2 recommendations left plus a page of
              // 5 gives 10 adapter rows.
              if (FollowListActivity.this.items.size() > 0 && firstLoad) {
                MusListParams sectionResourceList = new MusListParams();
                sectionResourceList.setKeyword(FollowListActivity.this.getString(
                    R.string.musers_you_may_following));
                sectionResourceList.setViewType(ConfigConstants.MusListViewType.SECTION);
                items.add(0, sectionResourceList);
              }
            }

            // Scroll state is captured before rows are appended so the list can be put back near
            // where it was.
            int firstVisibleShown =
                mListView.getRefreshableView().getFirstVisiblePosition();
            int lastVisibleShown =
                mListView.getRefreshableView().getLastVisiblePosition();
            View topView = mListView.getRefreshableView().getChildAt(0);
            int topY = (topView == null ? 0 : topView.getTop());

            adapter.addAllItems(items);

            adapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            // When rows were added and more than one row was visible, the row after the old first
            // visible row is selected at the old top offset. For example, first visible row 4 at
            // top -20 selects row 5 at -20.
            if (items != null && items.size() > 0 && lastVisibleShown > firstVisibleShown) {
              mListView.getRefreshableView().setSelectionFromTop(firstVisibleShown + 1,
                  topY);
            }
            // No next link means this was the last page, so pulling is disabled.
            if (nextLink == null) {
              mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            hideLoadingView();
            updateEmptyView();
            // Cleared only after a successful page, so a failed first page repeats the matching
            // when it is retried.
            firstLoad = false;
          } else {
            // An unsuccessful response, or one with no result, leaves the path and firstLoad
            // unchanged.
            mListView.onRefreshComplete();
            hideLoadingView();
            updateEmptyView();
            showResponseError(response);
          }
        }

        @Override public void onError(Throwable e) {
          super.onError(e);
          hideLoadingView();
          updateEmptyView();
          mListView.onRefreshComplete();
        }
      }));
    }
  }

  private void updateEmptyView() {
    // The empty tip shows only when the adapter holds no rows at all, with headers and
    // recommendations counted.
    if (adapter.getCount() <= 0) {
      mEmptyView.setVisibility(View.VISIBLE);
    } else {
      mEmptyView.setVisibility(View.GONE);
    }
  }

  private void hideLoadingView() {
    // Guards against the field being null, as it is after the binding has been cleared.
    if (mLoadingView != null) {
      mLoadingView.hide();
    }
  }

  @OnClick(R.id.close_icon)
  public void exit() {
    // Runs when the close icon is tapped, through the click binding.
    super.finish();
  }

  @Override protected void onResume() {
    super.onResume();
    // Rows are redrawn each time the activity resumes.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
