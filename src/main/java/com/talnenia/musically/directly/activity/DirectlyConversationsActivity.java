/*
 * Shows the chat conversations for one relationship kind, which subclasses choose through
 * getRelationship, initRootView and the hook methods initHeader, onPreLoad and onListChanged.
 * onCreate builds the views and controllers, refreshes the conversations and opens a chat if the
 * launching intent asks for one. onResume reloads the list and maps the DirectlyManager status
 * onto the connecting, connected, disconnected or other-device layout. Message and connection
 * callbacks overridden from the base activity trigger the same reloads and state updates. A
 * delayed check on the main-thread handler, cleared in onPause, offers a reconnect dialog if the
 * connection has not come back.
 */
package com.talnenia.musically.directly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.talnenia.musically.common.config.AppConfig;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.adapter.DirectlyConversationsAdapter;
import com.talnenia.musically.directly.controller.ConnectRetryController;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.manager.DirectlyManager;
import com.talnenia.musically.directly.manager.DirectlyStatus;
import com.talnenia.musically.directly.manager.DirectlyStatusListener;
import com.talnenia.musically.directly.utils.ConversationRelationship;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.dialog.ViewUtils;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.network.callback.ErrorCallback;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.DirectlyAPIService;
import com.talnenia.musically.network.retrofitmodel.response.DirectlyUserBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public abstract class DirectlyConversationsActivity extends BaseDirectlyActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MusIosDialog.OnItemSelectedListener {
    private static final String logTag = "Directly_" + DirectlyConversationsActivity.class.getSimpleName();
    /**
     * Bound to the main looper so that delayed reconnect checks and dialog posts run on the UI
     * thread. onPause removes everything queued on it, so a pending check is dropped once the page
     * leaves the foreground.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ListView conversationList;
    private DirectlyConversationsAdapter adapter;
    private View emptyView;
    private TextView addFriendView;

    private LoadingView loadingView;

    // layout containers
    private ViewGroup contentLayout;
    /**
     * Protected because subclasses assign it in initRootView. The show methods dereference it
     * without a null check, so every subclass has to set it there.
     */
    protected ViewGroup connectedLayout;
    private ViewGroup disconnectedLayout;
    private ViewGroup connectingLayout;
    private View otherDeviceLoginView;


    /**
     * Its callback acts only on cancel: if the status is not CONNECTED at that moment, the
     * disconnected layout is shown; the other three callbacks are empty.
     */
    private ConnectRetryController connectionManager;
    private AlertDialogHelper errorDialog;


    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is stored before refreshPage so that openChatFromIntent reads the extras of
        // the new intent and not those of the one that first launched the activity.
        setIntent(intent);
        super.onNewIntent(intent);
        refreshPage();
    }

    private void refreshPage() {
        DirectlyChatUtils.refreshAllConversations();
        openChatFromIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directly_conversations);
        setPage(SPage.PAGE_COVERSATION);
        initViews();

        refreshPage();
    }

    /**
     * 从intent中得到需要聊天的人的信息, 打开聊天界面
     */
    private void openChatFromIntent() {
        Intent intent = getIntent();
        // Missing extras come back as null; "directly_chat".equals(null) is false, so an intent
        // without extras simply opens no chat.
        String directlyPage = intent.getStringExtra("directly_page");
        String directAccount = intent.getStringExtra("directAccount");
        if ("directly_chat".equals(directlyPage) && StringHelper.isNotBlank(directAccount)) {
            CenterServiceHolder.getService().showChatPage(this, directAccount);
        }
    }

    private void initViews() {
        // layout containers
        connectingLayout = (ViewGroup) findViewById(R.id.layout_connecting);
        disconnectedLayout = (ViewGroup) findViewById(R.id.layout_disconnected);

        // Runs before the remaining views are looked up, so connectedLayout is set before any
        // state method can touch it.
        initRootView(findViewById(R.id.directly_root_view));

        addFriendView = (TextView) findViewById(R.id.btn_add_friend);
        otherDeviceLoginView = findViewById(R.id.layout_account_login_other_device);
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);

        loadingView = (LoadingView) findViewById(R.id.loadingview);

        setTitlePaddingForAPi19_Plus(findViewById(R.id.layout_title));
        emptyView = findViewById(R.id.layout_empty);
        conversationList = (ListView) findViewById(R.id.list_view_conversation);

        // header if has
        initHeader();

        adapter = new DirectlyConversationsAdapter(this);
        conversationList.setAdapter(adapter);

        findViewById(R.id.closeIcon).setOnClickListener(this);
        findViewById(R.id.tv_reconnect).setOnClickListener(this);

        conversationList.setOnItemClickListener(this);
        conversationList.setOnItemLongClickListener(this);

        initControllers();
    }

    private void initControllers() {
        // error dialog
        errorDialog = new AlertDialogHelper();
        errorDialog.setCallback(new AlertDialogHelper.Callback() {
            @Override
            public void onConfirm() {
                // Confirming the error dialog does not reconnect right away; it queues another
                // check one minute later, while cancelling shows the disconnected layout.
                scheduleReconnectCheck();
            }

            @Override
            public void onCancel() {
                showDisconnected();
            }
        });

        connectionManager = new ConnectRetryController(this, 2, new ConnectRetryController.ConnectCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onCancel() {
                if (DirectlyManager.getInstance().getStatus() != DirectlyStatus.CONNECTED) {
                    showDisconnected();
                }
            }
        });
    }

    protected abstract void initRootView(View rootView);

    /**
     * Returns the empty-state layout and nothing status-bar related; the friends subclass toggles
     * that layout's visibility through this method.
     */
    public View setTranslucentStatusBar() {
        return emptyView;
    }

    protected void initHeader() {
        // do nothing
    }

    public ConversationRelationship getRelationship() {
        return ConversationRelationship.STRANGER;
    }

    protected ListView getListView() {
        return conversationList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded before the connection layouts are chosen; showContent inside the
        // state update then runs onListChanged again against the fresh items.
        reloadAll();
        updateConnectionState();
    }

    private void reloadAll() {
        // onPreLoad runs first so a subclass can add or remove its header before the adapter gets
        // new items, and onListChanged runs last so it sees the final list.
        onPreLoad();
        loadConversations();
        onListChanged();
    }

    protected void onPreLoad() {
        // do nothing
    }

    /**
     * 根据当前页面relationship获取相应会话列表
     */
    private void loadConversations() {
        List<EMConversation> conversations = DirectlyChatUtils.getConversationsByRelationship(getRelationship());
        adapter.setItems(conversations);
    }

    protected void onListChanged() {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils.isDoubleClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.closeIcon) {
            finish();
        } else if (id == R.id.tv_reconnect) {
            retryConnect();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes header rows, so it is shifted to an adapter index: with one
        // header, tapping the third list row gives position 2 and adapter item 1.
        position -= conversationList.getHeaderViewsCount();
        EMConversation conversation = adapter.getItem(position);
        String username = conversation.getUserName();
        // Tapping your own account shows a toast instead of opening a chat. In both cases the
        // relationship is refreshed when the sender is cached locally.
        if (username.equals(EMChatManager.getInstance().getCurrentUser()))
            Toast.makeText(this, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
        else {
            CenterServiceHolder.getService().showChatPage(this, username);
        }
        DirectUser directUser = DirectUserHelper.getDirectUserByName(username);
        if (directUser != null) {
            DirectlyChatUtils.refreshRelationship(directUser.getUserId());
        }
    }

    // 长按点击
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        position -= conversationList.getHeaderViewsCount();
        // Menu ids 213 and 214 map to delete-one and delete-all in onItemSelected. The
        // header-adjusted position is passed to the dialog, and onItemSelected reads it back from
        // obj.
        List<Integer> menuItems = MusDialogs.toIntList(new int[]{213, 214});
        MusDialogs.createIosDialog(this, position, this, null, -1, menuItems).create();
        return true;
    }

    private void deleteAllConversations() {
        List<EMConversation> allConversations = adapter.getItems();
        // Only the conversations held by this page's adapter are deleted from the chat SDK, so
        // "delete all" on the friends page leaves stranger conversations in place.
        for (EMConversation conversation : allConversations) {
            EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup(), true);
        }

        // The adapter is cleared directly instead of reloaded, then onListChanged lets the
        // subclass show its empty view.
        adapter.clear();
        onListChanged();
    }

    private void deleteConversationAt(Integer position) {
        EMConversation conversation = adapter.getItem(position);
        EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup(), true);

        adapter.removeAt(position);
        onListChanged();
    }

    @Override
    public void onMessage(EMMessage message) {
        // A sender with no cached profile, or any unencrypted message, goes through a profile
        // fetch that reloads on success; only an encrypted message from a known user reloads at
        // once.
        DirectUser directUser = DirectUserHelper.getDirectUserByName(message.getFrom());
        boolean isEncrypted = DirectlyChatUtils.isEncrypted(message);
        if (directUser == null || !isEncrypted) {
            fetchUserInfo(message);
        } else {
            reloadAll();
        }
    }

    private void fetchUserInfo(EMMessage message) {
        // The response is delivered on the main thread. A success caches a DirectUser keyed by the
        // sender name and reloads the list. A non-success response is ignored, and a network error
        // only refreshes the conversations without reloading the adapter.
        RetrofitManager.getInstance()
                .createForUrl(DirectlyAPIService.class, AppConfig.getDirectUrl())
                .getDirectUserInfo(message.getFrom())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The unchecked cast relies on getDirectUserInfo emitting
                        // MusResponse<DirectlyUserBean>; any other type throws ClassCastException
                        // here.
                        handleResponse((MusResponse<DirectlyUserBean>) o);
                    }

                    public void handleResponse(MusResponse<DirectlyUserBean> response) {
                        if (response.isSuccess()) {
                            DirectlyUserBean directlyUserBean = response.getResult();
                            String userName = message.getFrom();
                            DirectUser dUser = new DirectUser();
                            dUser.setUserId(directlyUserBean.getUserId());
                            dUser.setNickName(directlyUserBean.getNickName());
                            dUser.setAvatar(directlyUserBean.getIcon());
                            dUser.setDirectName(userName);
                            DirectUserHelper.saveDirectUser(dUser);
                            reloadAll();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        DirectlyChatUtils.refreshAllConversations();
                    }
                });
    }

    /**
     * 监听离线消息事件
     */
    @Override
    public void onOfflineMessages(List<EMMessage> offlineMessages) {
        DirectlyChatUtils.refreshAllConversations();
        reloadAll();
    }

    @Override
    public void onConnected() {
        updateConnectionState();
        reloadAll();
    }

    @Override
    public void onDisconnected() {
        updateConnectionState();
    }

    @Override
    public void onConflicted() {
        updateConnectionState();
    }

    private void updateConnectionState() {
        hideLoading();
        // The reconnect request is made before the status is read, so the layout reflects the
        // status right after that call.
        DirectlyChatUtils.reconnectIfNeeded();

        // Both CONNECTED and LOGIN_SUCCESS show the list, and CONNECTING and LOGGING share the
        // connecting layout. Any status not listed leaves the layouts as they are, but the loading
        // view is still hidden.
        switch (DirectlyManager.getInstance().getStatus()) {
            case CONNECTED:
            case LOGIN_SUCCESS:
                showConnected();
                break;
            case CONFLICTED:
                showConflicted();
                break;
            case LOGIN_FAILED:
                showLoginFailed();
                break;
            case CONNECTING:
            case LOGGING:
                showConnecting();
                break;
            case DISCONNECTED:
                showDisconnected();
                break;
        }
    }

    /**
     * Unlike the other states, this one hides the whole content area instead of switching among
     * the three connection layouts.
     */
    public void showConflicted() {
        showOtherDeviceLogin();
        ViewUtils.disableTextView(addFriendView);
    }

    public void showConnecting() {
        showContent();
        connectedLayout.setVisibility(View.GONE);
        disconnectedLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);

        ViewUtils.disableTextView(addFriendView);

        // Each call posts another one-minute check, so repeated connecting updates can queue
        // several checks until onPause clears the handler.
        scheduleReconnectCheck();
    }

    public void showConnected() {
        showContent();
        connectingLayout.setVisibility(View.GONE);
        disconnectedLayout.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.VISIBLE);

        ViewUtils.enableTextView(addFriendView);
    }

    /**
     * A failed login reuses the connecting layout and hands the retry to the controller instead of
     * showing the disconnected layout.
     */
    public void showLoginFailed() {
        showContent();
        connectedLayout.setVisibility(View.GONE);
        disconnectedLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);

        ViewUtils.disableTextView(addFriendView);

        connectionManager.retry();
    }

    public void showDisconnected() {
        showContent();
        connectingLayout.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.GONE);
        disconnectedLayout.setVisibility(View.VISIBLE);

        ViewUtils.disableTextView(addFriendView);
    }

    private void scheduleReconnectCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkReconnect();
            }
        }, 60 * 1000);
    }

    private void checkReconnect() {
        // Guards the delayed callback, which can fire after finish() has been called but before
        // onPause has cleared the handler.
        if (isFinishing()) {
            return;
        }

        DirectlyStatus status = DirectlyManager.getInstance().getStatus();
        // CONNECTED needs nothing, LOGIN_FAILED uses the controller's own error dialog, and every
        // other status, including CONNECTING, gets the reconnect dialog, whose confirm button
        // queues another check.
        switch (status) {
            case CONNECTED:
                break;
            case LOGIN_FAILED:
                connectionManager.showErrorDialog();
                break;
            default:
                showReconnectDialog();
                break;
        }
    }

    private void showReconnectDialog() {
        if (isFinishing()) {
            return;
        }
        // Posted through the handler so the dialog opens on the main thread; onPause also drops
        // this post if it has not run yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                errorDialog.showTwoButtons(DirectlyConversationsActivity.this, getString(R.string.error_connect_to_server), getString(R.string.network_issue), getString(R.string.cancel), getString(R.string.try_again));
            }
        });
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        otherDeviceLoginView.setVisibility(View.GONE);
        // Re-evaluates the subclass empty state whenever the content area becomes visible again
        // after a state change.
        onListChanged();
    }

    private void showOtherDeviceLogin() {
        contentLayout.setVisibility(View.GONE);
        otherDeviceLoginView.setVisibility(View.VISIBLE);
    }

    private void retryConnect() {
        // Without a network connection the button does nothing and gives no feedback.
        if (ContextUtils.isNetWorkConnected(this)) {
            showLoading();
            DirectlyChatUtils.loginDirectly(new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                    // On an error the status is forced to LOGIN_FAILED and the hook gets "false".
                    // onRefresh reports "true" and onRefreshUser reports "false", and every path
                    // hides the loading view.
                    DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGIN_FAILED);
                    hideLoading();
                    AppHooks.getInstance().onNotify(DirectlyConversationsActivity.this, String.valueOf(false));
                    e.printStackTrace();

                }
            }, new DirectlyStatusListener() {
                @Override
                public void onRefresh() {
                    hideLoading();
                    AppHooks.getInstance().onNotify(DirectlyConversationsActivity.this, String.valueOf(true));
                }

                @Override
                public void onRefreshUser(String normalName) {
                    hideLoading();
                    AppHooks.getInstance().onNotify(DirectlyConversationsActivity.this, String.valueOf(false));
                }
            });
        }
    }

    private void hideLoading() {
        // Wrapped in runOnUiThread so the login callbacks can call it from whatever thread they
        // run on; the isShown check skips the reset when nothing is visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingView.isShown()) {
                    loadingView.reset();
                }
            }
        });
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && !loadingView.isShown()) {
                    loadingView.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the controller callback so that a late cancel cannot call showDisconnected on a
        // destroyed activity.
        connectionManager.setCallback(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemSelected(int position, int id, Object obj) {
        // obj holds the adapter position stored by onItemLongClick and is unboxed before the menu
        // id is matched.
        int positionToDelte = (int) obj;
        switch (id) {
            case 213:
                deleteConversationAt(positionToDelte);
                break;
            case 214:
                deleteAllConversations();
                break;
        }
    }
}
