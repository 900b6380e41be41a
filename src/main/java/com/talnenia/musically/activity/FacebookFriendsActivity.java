/*
 * Lists the user's Facebook friends page by page in a pull-to-refresh list, and starts a
 * background upload of the friend list once per screen. UserListLoader delivers each page to
 * loadCallback, which replaces or extends friendList depending on isRefreshing and then sets the
 * pull mode for what can load next. Pull-down reloads from the first page; pull-up asks for the
 * page after lastGraphResponse. Tapping a row opens that friend's profile, and returning from it
 * refreshes the matching row from the local store.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.GraphResponse;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.SocialFriendsAdapter;
import com.talnenia.musically.common.enums.MusSocialType;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.media.AppHostConfig;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.FacebookFriendsUploader;
import app.media.AppNavigator;
import app.media.OnboardingSession;
import app.media.UserListLoader;

import net.torberen.mus.dto.UserBasicDTO;

/**
 * Find Facebook Friends
 */
public class FacebookFriendsActivity extends BaseTitlebarFragmentActivity implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.listview)
    PullToRefreshListView mListview;

    @BindView(R.id.empty_view_fb_friends)
    View mEmptyView;

    /**
     * The single backing list handed to the adapter; initListView creates it, and loadCallback
     * refills or appends to it.
     */
    private List<User> friendList;
    private SocialFriendsAdapter friendsAdapter;
    private FacebookFriendsUploader uploadTask = null;
    private UserListLoader friendsLoader;
    /**
     * When true, the next page delivered replaces the list. It starts true so the first page
     * clears, and pull-up sets it false so later pages append.
     */
    private boolean isRefreshing = true;
    /**
     * Kept from each loaded page so that pull-up can ask the loader for the page after it.
     */
    private GraphResponse lastGraphResponse;

    private UserListLoader.PageListener loadCallback = new UserListLoader.PageListener() {
        @Override
        public void onFailure() {

            // A screen that was already finishing when paused ignores the result entirely.
            if (isFinishedOnPause())
                return;

            onLoadFinished();
            mListview.setEmptyView(mEmptyView);
        }

        @Override
        public void onUsersLoaded(GraphResponse response, ArrayList<UserBasicDTO> users) {

            // Stored before the finish check, so the paging cursor stays current even when the
            // rest of the result is dropped.
            lastGraphResponse = response;
            if (isFinishedOnPause())
                return;

            onLoadFinished();

            if (!CollectionUtils.isEmpty(users)) {
                // Clearing happens once per refresh: the flag is reset here, so pages after the
                // first are appended.
                if (isRefreshing) {
                    isRefreshing = false;
                    friendList.clear();
                }
                for (UserBasicDTO u : users) {
                    friendList.add(User.fromUserBasicDTO(u));
                }

                friendsAdapter.setItems(friendList);
                OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "FIND_FRIENDS_FB_NUM"))
                        .putData("num_of_ppl", friendList != null ? friendList.size() : 0)
                        .send();
            } else {
                // An empty first page shows the empty view and turns pulling off. An empty later
                // page only removes pull-up, leaving pull-down to refresh.
                if (isRefreshing) {
                    mListview.setEmptyView(mEmptyView);
                    setListModeDisabled();
                } else {
                    setListModePullFromStart();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_facebook_friends;
    }

    @Override
    protected void initComponents() {

        super.initComponents();

        setPage(SPage.PAGE_FIND_FRIENDS_FB);
        setTitleRes(R.string.title_facebook_friends);
        initListMode();
        initListView();
        startUpload();
    }

    private void initListMode() {
        setListModeBoth();
    }

    private void initListView() {
        friendList = new ArrayList<User>();
        friendsAdapter = new SocialFriendsAdapter(this);
        mListview.setAdapter(friendsAdapter);
        mListview.setOnRefreshListener(this);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's first row is the pull-to-refresh header
                int realPosition = position - 1;
                // Position 0 (the header) gives -1 and is ignored; position 3 opens
                // friendList.get(2).
                if (realPosition >= 0 && realPosition < friendList.size()) {
                    User user = friendList.get(realPosition);
                    openUserProfile(user);
                }
            }
        });


        // onLoadFinished runs right after the fetch starts, so the full-screen loader and refresh
        // indicator clear at once rather than when the first page arrives.
        loadFriends();
        onLoadFinished();
    }

    private void loadFriends() {
        if (friendsLoader == null) {
            friendsLoader = new UserListLoader(loadCallback);
        }

        // A null argument asks for the first page. The loader is created once and reused, so every
        // refresh reports to the same callback.
        friendsLoader.fetchUsers(null);
    }

    private void startUpload() {
        // The uploader is started at most once per activity instance.
        if (uploadTask == null) {
            uploadTask = new FacebookFriendsUploader("upload facebook friends intern");
            uploadTask.start();
        }
    }

    /**
     * Mode changes are posted through runOnUiThread so these helpers can be called from loader
     * callbacks on any thread.
     */
    private void setListModeBoth() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListview.setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
    }

    private void setListModePullFromStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
    }

    private void setListModeDisabled() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListview.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });
    }

    @OnClick(R.id.btn_invite)
    public void inviteFacebookFriendsOnMusically() {
        // Invites go out only while the empty view is on screen and the invite dialog can be
        // shown; otherwise the tap does nothing.
        if (mEmptyView.isShown()) {
            String inviteLinkUrl = AppHostConfig.getWebUrl();
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(inviteLinkUrl).build();
                AppInviteDialog.show(this, content);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

        // Pull-down restarts from the first page and restores both pull directions, which an
        // earlier empty page may have narrowed.
        isRefreshing = true;
        setListModeBoth();
        loadFriends();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

        // Pull-up appends: isRefreshing set to false keeps the current rows, and the next page is
        // requested from the last stored response. With no loader, nothing is fetched.
        isRefreshing = false;
        if (friendsLoader != null) {
            friendsLoader.requestNextPage(lastGraphResponse);
        }
    }


    private void onLoadFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFullScreenLoading();
                mListview.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {

            // A missing USER_ID yields 0. The first adapter item with that id is updated from the
            // local store if found there, and the method returns after a single notify. With no
            // match or no data, the list is still redrawn.
            long userId = data.getLongExtra("USER_ID", 0);

            for (User musUser : friendsAdapter.getItems()) {
                if (musUser.getUserId().longValue() == userId) {
                    User u = DaoFactory.getResourceDao().findById(Long.valueOf(userId));
                    if (u != null) {
                        musUser.setIconURL(u.getIconURL());
                        musUser.setNickName(u.getNickName());
                        musUser.setHandle(u.getHandle());
                        musUser.setFollowed(u.isFollowed());
                    }
                    friendsAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        friendsAdapter.notifyDataSetChanged();
    }

    private void openUserProfile(User user) {
        if (user != null) {
            // onActivityResult does not check request code 4003; any returned result with data is
            // matched by USER_ID.
            AppNavigator.openProfileForResult(this, MusSocialType.FACEBOOK.getChannel(), user.getUserId(), 4003);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter may still be null here, in which case the redraw is skipped.
        if (friendsAdapter != null)
            friendsAdapter.notifyDataSetChanged();
    }
}
