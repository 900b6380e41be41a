/*
 * Shows the user's Facebook friends who are on the service, lets them untick people, and
 * bulk-follows the rest when Next is pressed. onCreate binds views, builds the adapter with a
 * header, starts the paged friend fetch and starts a separate friends upload. The fetch callback
 * turns each page of DTOs into User objects, fills the list, and adds every loaded user to
 * selectedUsers, so all friends start selected. Checkbox toggles edit that same list, which
 * followSelectedUsers later turns into ids for one bulk follow call before routing onward with
 * signUpType.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.GraphResponse;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.SocialMusersAdapter;
import com.talnenia.musically.customview.itemview.SocialMusersItemView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.ActivityResultRouter;
import app.media.CollectionUtils;
import app.media.FacebookFriendsUploader;
import app.media.OnboardingSession;
import app.media.PreloadHelper;
import app.media.SimpleSubscriber;
import app.media.SocialRelations;
import app.media.UserListLoader;

import net.torberen.mus.dto.UserBasicDTO;

/**
 * Description.Facebook好友页面
 */
public class ShowFacebookMusersActivity extends BaseFragmentActivity {

    @BindView(R.id.follow_friends_pull_to_refresh_list_view)
    PullToRefreshListView mPullToRefreshListView;
    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingview;

    private SocialMusersAdapter adapter;
    private View headView;
    private Button followAllButton;
    /**
     * Stays true until the first non-empty page arrives, so that page replaces the adapter's items
     * and later pages are appended.
     */
    private boolean firstPage = true;
    private FacebookFriendsUploader uploadTask = null;
    /**
     * Created in hideLoading before the first fetch, since both the fetch callback and the
     * checkbox listener write to it.
     */
    private List<User> selectedUsers;

    /**
     * Read from the SIGN_UP_TYPE extra, -1 when absent, and passed to ActivityResultRouter whether
     * the follow call succeeds or fails.
     */
    private int signUpType;

    private SocialMusersItemView.OnUserCheckedListener itemSelectListener
        = new SocialMusersItemView.OnUserCheckedListener() {

        @Override
        public void onUserChecked(User user, boolean isChecked) {
            if (isChecked) {
                // The contains check stops a re-check from adding the same user twice, so the id
                // is sent only once.
                if (!selectedUsers.contains(user)) {
                    selectedUsers.add(user);
                }
            } else {
                selectedUsers.remove(user);
            }
            // Hands the updated selection back so the rows redraw their checked state.
            adapter.setUsers(selectedUsers);
        }
    };

    private UserListLoader friendsFetcher;

    /**
     * Description.FB好友获取callback
     */
    private UserListLoader.PageListener friendsCallback = new UserListLoader.PageListener() {

        @Override
        public void onUsersLoaded(GraphResponse response, ArrayList<UserBasicDTO> users) {
            // Once isFinishedOnPause() reports true the page is ignored and no views are touched.
            if (isFinishedOnPause()) {
                return;
            }
            if (!CollectionUtils.isEmpty(users)) {
                List<User> tempList = new ArrayList<>();
                for (UserBasicDTO user : users) {
                    tempList.add(User.fromUserBasicDTO(user));
                }

                // Example: with pages of 20, 15 and then an empty page, the adapter holds 20, then
                // 35, and the empty page only disables refresh.
                if (firstPage) {
                    firstPage = false;
                    adapter.setItems(tempList);
                } else {
                    adapter.addAllItems(tempList);
                }

                // Every loaded user is pre-selected here, so unticked users are the only ones left
                // out of the follow.
                selectedUsers.addAll(tempList);
                adapter.setUsers(selectedUsers);
            } else {
                disableRefresh();
            }
            // runOnUiThread posts the view change to the main thread, whichever thread delivers
            // this callback.
            hideLoadingOnUiThread();
            onRefreshComplete();
        }

        @Override
        public void onFailure() {
            if (isFinishedOnPause()) {
                return;
            }
            hideLoadingOnUiThread();
            // On failure the spinner is still hidden and refresh is ended, so the screen does not
            // stay blocked.
            onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_musers);
        setPage(SPage.PAGE_FACEBOOK_FIND_FRIENDS);
        // Must run before initViews, which reads mPullToRefreshListView.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because the fetch callback uses the adapter built there.
        hideLoading();
        startUploadTask();
    }

    private void hideLoading() {
        selectedUsers = new ArrayList<>();
        mLoadingview.show();
        signUpType = getIntent().getIntExtra("SIGN_UP_TYPE", -1);
        loadFriends();
    }

    private void loadFriends() {
        mLoadingview.show();
        // The loader is built once and reused for later fetches, all reporting to friendsCallback.
        if (friendsFetcher == null) {
            friendsFetcher = new UserListLoader(friendsCallback);
        }
        friendsFetcher.fetchUsers((Bundle) null);
    }

    private void startUploadTask() {
        // The null guard keeps the upload to one start per activity instance.
        if (uploadTask == null) {
            uploadTask = new FacebookFriendsUploader("upload facebook friends");
            uploadTask.start();
        }
    }

    private void disableRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where unbind has already cleared the view.
                if (mPullToRefreshListView != null) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    @OnClick(R.id.btn_next)
    public void goNext(View v) {
        followSelectedUsers();
    }

    /**
     * Description.Adapter绑定、Item选中监听、ListView绑定、隐藏全部关注按钮
    */
    private void initViews() {

        adapter = new SocialMusersAdapter(this);
        adapter.setListener(itemSelectListener);

        headView = LayoutInflater.from(this).inflate(R.layout.layout_social_musers_headview, null, false);
        ListView listView = this.mPullToRefreshListView.getRefreshableView();
        listView.addHeaderView(headView);
        mPullToRefreshListView.setAdapter(adapter);
        // Pull-to-refresh starts disabled, so an empty first page leaves the mode unchanged.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        followAllButton = (Button) headView.findViewById(R.id.btn_follow_all);
        followAllButton.setVisibility(View.GONE);
    }

    private void onRefreshComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshListView != null) {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });
    }

    private void hideLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingview != null) {
                    mLoadingview.hide();
                }
            }
        });
    }

    /**
     * Back is swallowed, so the screen can only be left through the Next button.
     */
    @Override
    public void onBackPressed() {
        // do not exit
    }

    /**
     * Description.选中关注
    */
    private void followSelectedUsers() {
        ArrayList<Long> userIds = new ArrayList<Long>();
        int count = 0;
        for (User user : selectedUsers) {
            // Users whose getSecret() is true are left out of count but still added to userIds;
            // with 3 selected and one such user, 3 ids are sent with count 2.
            if (!user.getSecret()) {
                count++;
            }
            userIds.add(user.getUserId());
        }

        // Success and error both lead to routeFallback, so the user moves on whatever the follow
        // result is.
        addSubscription(SocialRelations.bulkFollowUsers(userIds, count).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) {
                ActivityResultRouter.routeFallback(ShowFacebookMusersActivity.this, signUpType);
            }

            @Override
            public void onError(Throwable throwable) {
                ActivityResultRouter.routeFallback(ShowFacebookMusersActivity.this, signUpType);
            }
        }));

        // Preloading is sized by the number of ids sent, counting users excluded from count.
        PreloadHelper.getInstance().preloadAt(userIds.size());

        // Stats
        OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "FIND_FRIENDS_FB_NEXT"))
                         .putData("num_of_ppl", userIds.size())
                         .send();
        // Reports the total friends loaded rather than the number selected; with 10 loaded and 3
        // unticked, the first event sends 7 and this one 10.
        OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "FIND_FRIENDS_FB_NUM"))
                         .putData("num_of_ppl", adapter.getItems().size())
                         .send();
    }

}
