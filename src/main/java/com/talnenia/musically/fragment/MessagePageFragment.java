package com.talnenia.musically.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.AppGlobals;
import app.media.DaoFactory;
import app.media.FollowRequestLoader;
import app.media.FriendRequestLoader;
import app.media.AppNavigator;
import app.media.NotificationAdapter;
import app.media.NotificationLoader;
import app.media.SearchFilterBean;
import app.media.ServiceRegistry;

/**
 * The Inbox tab of the main screen: who checked my profile, pending follow requests, and the
 * notifications saved by {@link NotificationLoader}, newest first. The title bar opens the chat
 * inbox, shows its unread count and opens the push settings.
 */
public class MessagePageFragment extends MusFragment {

    /** Section codes of the adapter; the headers are created first so they stay on top. */
    private static final int SECTION_NOTIFICATIONS = 0;
    private static final int SECTION_CHECK_PROFILE = 1;
    private static final int SECTION_FOLLOW_REQUEST = 3;

    /** Channel records are kept for the live lists; this list has no row for them. */
    private static final Object[] HIDDEN_TYPES = new Object[]{1023};

    MuseCommonLoadingView mLoadingView;
    RecyclerView mRecyclerView;
    View mEmptyView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    MuseTitleBarLayout mTitleBarLayout;
    View mBtnMsgBox;
    View mBtnSetting;
    TextView mTvTitleUnread;
    View mUnreadNumWithSlient;

    private NotificationAdapter adapter;
    private NotificationLoader notificationLoader;
    private FriendRequestLoader friendRequestLoader;
    private FollowRequestLoader checkProfileLoader;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_page;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        setPage(SPage.PAGE_MESSAGE);
        adapter = new NotificationAdapter(mLoadingView);
        adapter.replaceItems(new ArrayList<SearchFilterBean>(), SECTION_CHECK_PROFILE);
        adapter.replaceItems(new ArrayList<SearchFilterBean>(), SECTION_FOLLOW_REQUEST);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onLoadPrepared() {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        notificationLoader = new NotificationLoader(activity, new NotificationLoader.Callback() {
            @Override
            public void onFinished() {
                if (isActivityFinishing() || mSwipeRefreshLayout == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingView.hide();
                showSavedNotifications();
            }
        });
        friendRequestLoader = new FriendRequestLoader(activity, new FriendRequestLoader.Callback() {
            @Override
            public void onResult(SearchFilterBean filter) {
                showHeader(SECTION_FOLLOW_REQUEST, filter);
            }
        });
        checkProfileLoader = new FollowRequestLoader(new FollowRequestLoader.FollowRequestCallback() {
            @Override
            public void onResult(SearchFilterBean searchFilterBean) {
                showHeader(SECTION_CHECK_PROFILE, searchFilterBean);
            }
        });
        showSavedNotifications();
        mLoadingView.show();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitleUnread();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        updateTitleUnread();
    }

    private void refresh() {
        if (notificationLoader == null) {
            return;
        }
        notificationLoader.load();
        friendRequestLoader.loadFriendRequestCount();
        checkProfileLoader.loadFollowRequestCount();
    }

    private void showSavedNotifications() {
        List<Notification> notifications = DaoFactory.getModelDao()
                .findExcludingTypes(AppGlobals.getCurrentUserId(), HIDDEN_TYPES);
        adapter.addNotifications(notifications);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void showHeader(int section, SearchFilterBean bean) {
        if (isActivityFinishing() || adapter == null) {
            return;
        }
        List<SearchFilterBean> items = bean == null
                ? new ArrayList<SearchFilterBean>() : Collections.singletonList(bean);
        adapter.replaceItems(items, section);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The chat inbox count goes in the title; when only muted conversations hold unread messages,
     * a dot shows instead.
     */
    private void updateTitleUnread() {
        if (mTvTitleUnread == null) {
            return;
        }
        int unread = ServiceRegistry.getMusicService().getGroupAndFollowFriendUnreadMsgCount();
        if (unread > 0) {
            mTvTitleUnread.setText(unread > 99 ? String.valueOf(99) : String.valueOf(unread));
            mTvTitleUnread.setVisibility(View.VISIBLE);
            mUnreadNumWithSlient.setVisibility(View.GONE);
        } else {
            mTvTitleUnread.setVisibility(View.GONE);
            int silentUnread = ServiceRegistry.getMusicService().getCloseNotificationUnreadMsgCount();
            mUnreadNumWithSlient.setVisibility(silentUnread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    void clickInboxLayout() {
        ServiceRegistry.getMusicService().openConversationPage(getActivity());
    }

    void clickUnread() {
        ServiceRegistry.getMusicService().openConversationPage(getActivity());
    }

    void startNotificationSetting() {
        AppNavigator.openPushSettings(getActivity());
    }
}
