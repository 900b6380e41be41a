/*
 * Lists the user's Weibo contacts in two groups: those matched to app accounts (rank 0, which open
 * a profile when tapped) and the rest (rank 1, invite entries). initComponents sets up the
 * sticky-header list, creates the WeiboBinder and presenter, and starts loadWeiboFriends. The
 * presenter's showWeiboFriends and showSocialUsers callbacks collect raw data into weiboUsers and
 * socialUsers. showLoadEnd then merges those two lists into items and pushes them to the adapter.
 * If loading fails, showLoadError offers to bind Weibo; a successful auth stores the Weibo id and
 * token in AppPrefs and loads again.
 */
package com.talnenia.musically.friends.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.friends.adapter.WeiboMuserAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserSocialVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.AppPrefs;
import app.media.CollectionUtils;
import app.media.NetworkToastHelper;
import app.media.AppNavigator;
import app.media.PlatformManager;
import app.media.SocialFriendsContract;
import app.media.UserCardInfo;
import app.media.UserMapper;
import app.media.WeiboAuthCallback;
import app.media.WeiboBinder;
import app.media.WeiboFollower;
import app.media.WeiboFriendsPresenter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WeiboFriendsActivity extends BaseTitlebarFragmentActivity implements SocialFriendsContract.SocialFriendsView, WeiboAuthCallback {

    @BindView(R.id.list_view)
    PullToRefreshExpandHeadListView mListView;

    private WeiboMuserAdapter adapter;
    /**
     * Rows built in showLoadEnd and handed to the adapter; rank 0 rows come before rank 1 rows.
     */
    private ArrayList<UserCardInfo> items = new ArrayList<UserCardInfo>();
    private WeiboBinder authHelper;
    private WeiboFriendsPresenter presenter;

    /**
     * Raw Weibo contacts from showWeiboFriends. showLoadEnd removes the ones that match an app
     * account, so only invite candidates remain.
     */
    private ArrayList<WeiboFollower> weiboUsers = new ArrayList<WeiboFollower>();
    /**
     * App accounts linked to Weibo ids, collected from showSocialUsers and turned into rank 0
     * rows.
     */
    private ArrayList<UserSocialVo> socialUsers = new ArrayList<UserSocialVo>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weibo_friends;
    }

    @Override
    protected void initComponents() {
        setTitleRes(R.string.weibo_friends);
        usesCustomTitleBar();
        initPresenter();
    }

    private void usesCustomTitleBar() {
        adapter = new WeiboMuserAdapter(this);
        mListView.getRefreshableView().setAdapter(adapter);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
         // The list is a StickyListHeadersListView that draws rows underneath the sticky header
         // and keeps the headers pinned while scrolling.
         mListView.getRefreshableView()
                .setDrawingListUnderStickyHeader(true);
        mListView.getRefreshableView().setAreHeadersSticky(true);
    }

    private void initPresenter() {
        authHelper = new WeiboBinder(this, this);
        presenter = new WeiboFriendsPresenter(authHelper, this,this);
        // Loading starts right away during initComponents; results come back through the
        // SocialFriendsView callbacks below.
        presenter.loadWeiboFriends();

        mListView.getRefreshableView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Positions outside the adapter's item list are ignored.
                        if (position >= 0 && position < adapter.getItems().size()) {
                            UserCardInfo item = adapter.getItems().get(position);
                            // Only rank 0 rows react to taps; rank 1 invite rows match no case and
                            // do nothing.
                            switch (item.getRank()) {
                                // rank 0: friend already on musical.ly
                                case 0:
                                    User user = item.getUser();
                                    // A matched row whose mapped user is null is not opened.
                                    if (user != null) {
                                        AppNavigator.openProfile(WeiboFriendsActivity.this, user.getUserId());
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    //--------------------------------
    // WeiboAuthCallback
    //--------------------------------

    @Override
    public void onAuthStart() {
        // mLoadingView comes from the base activity and may be null; then no loading indicator is
        // shown.
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    @Override
    public void onAuthSuccess(HashMap<String, Object> platformInfoMap) {
        hideLoading();
        // After auth, the Weibo user id and token are read from the ShareSDK platform store and
        // saved in AppPrefs before the reload.
        Platform platform = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
        PlatformDb pd = platform.getDb();
        AppPrefs.getInstance().setWeiboSocialId(pd.getUserId());
        AppPrefs.getInstance().setWeiboAccessToken(pd.getToken());
        // The reload is posted with runOnUiThread so it starts on the main thread, whichever
        // thread delivers this callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.loadWeiboFriends();
            }
        });
    }

    @Override
    public void onAuthError(String error) {
        // Hides the loading indicator and shows the error text as a toast.
        hideLoading();
        NetworkToastHelper.showToast(this, error);
    }

    @Override
    public void onUnbindSuccess() {

    }

    /**
     * Hiding is posted to the UI thread. The null check runs on the calling thread.
     */
    private void hideLoading() {
        if (mLoadingView != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.hide();
                }
            });
        }
    }

    //--------------------------------
    // SocialFriendsView
    //--------------------------------

    @Override
    public void showLoadError() {
        AlertDialog.Builder builder = new MusAlertDialog.Builder(this);
        // Any exception while building or showing the dialog is printed, and no dialog appears.
        try {
            builder.setMessage(R.string.unbind_weibo_find_friends_tip)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (authHelper != null) {
                                // OK starts Weibo binding through the same WeiboBinder the
                                // presenter uses.
                                authHelper.bindWeibo();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the screen, because the list cannot load without a
                            // bound account.
                            finish();
                        }
                    }).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWeiboFriends(Map<String, Object> platformInfoMap) {
        // "users" is cast unchecked to a list of maps. In each map, the keys idstr, screen_name,
        // avatar_large and description are cast to String.
        List<Map<String, Object>> userlist = (List<Map<String, Object>>) platformInfoMap.get("users");

        // An empty list adds nothing, and weiboUsers keeps what it already holds.
        if (CollectionUtils.isEmpty(userlist)) {
            return;
        }

        for (int i = 0; i < userlist.size(); i++) {
            Map<String, Object> thisUserMap = userlist.get(i);
            WeiboFollower weibouser = new WeiboFollower();
            weibouser.setIdStr((String) thisUserMap.get("idstr"));
            weibouser.setScreenName((String) thisUserMap.get("screen_name"));
            weibouser.setAvatarLarge((String) thisUserMap.get("avatar_large"));
            weibouser.setDescription((String) thisUserMap.get("description"));
            weiboUsers.add(weibouser);
        }
    }

    @Override
    public void showSocialUsers(List<UserSocialVo> userSocialVoList) {
        if(CollectionUtils.isEmpty(userSocialVoList)){
            return;
        }
        // Appends, so repeated callbacks add to socialUsers.
        socialUsers.addAll(userSocialVoList);
    }

    @Override
    public void showLoadEnd() {
        //weibo mapping musically user

        if(!CollectionUtils.isEmpty(socialUsers) && !CollectionUtils.isEmpty(weiboUsers)) {
            for (int i = 0; i < socialUsers.size(); i++) {
                UserCardInfo upperItem = new UserCardInfo();
                // rank 0: friend already on musical.ly
                upperItem.setRank(0);
                upperItem.setLabel(getString(R.string.your_friends_on_musically_upper_case));
                upperItem.setUser(UserMapper.toUser(socialUsers.get(i).getUserVo()));
                upperItem.setAvatarUrl(socialUsers.get(i).getUserVo().getIcon());
                upperItem.setSubtitle(socialUsers.get(i).getUserVo().getDisplayName());
                upperItem.setBadge(socialUsers.get(i).getSocialUsername());
                items.add(upperItem);

                // For each social user, the first Weibo contact whose idstr equals the social id
                // is removed, so it is not also offered as an invite. Example: contacts A, B, C
                // and one social user with id B give rows B (rank 0), then A and C (rank 1).
                for (int j = 0; j < weiboUsers.size(); j++) {
                    if (weiboUsers.get(j).getIdStr().equals(socialUsers.get(i).getSocialId())) {
                        weiboUsers.remove(j);
                        // The break right after the removal stops the loop, so the shifted indexes
                        // are never read; only the first match is removed.
                        break;
                    }
                }
            }
        }

        // Contacts left after matching, or all of them when no social users arrived, become invite
        // rows.
        if(!CollectionUtils.isEmpty(weiboUsers)) {
            for (int i = 0; i < weiboUsers.size(); i++) {
                UserCardInfo downItem = new UserCardInfo();
                // rank 1: weibo follower to invite
                downItem.setRank(1);
                downItem.setLabel(getString(R.string.invite_to_musically_upper_case));
                // The invite row stores the contact's avatar URL as its link and its screen name
                // as its badge.
                downItem.setLink(weiboUsers.get(i).getAvatarLarge());
                downItem.setBadge(weiboUsers.get(i).getScreenName());
                items.add(downItem);
            }
        }

        // Every row carries its group's label text, set on each item rather than on a separate
        // header entry.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // The loading indicator is hidden only after the merged list is in the adapter.
        hideLoading();
    }
}
