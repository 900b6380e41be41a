/*
 * Runs a one-to-one chat screen for the account named in the launching intent, backed by an
 * Easemob conversation. Setup runs in a fixed order. Views are bound first, then the connection
 * status picks one of three layouts, the conversation is loaded, and the peer's profile comes from
 * a local cache or a network request before the message list and sender are wired up. List work
 * goes through a Handler keyed by the codes 0 (reload), 1 (scroll to bottom) and 2 (load older
 * history), so message callbacks, the sender and scrolling all feed one queue. Camera and gallery
 * picks come back through onActivityResult and are sent as image messages.
 */
package com.talnenia.musically.directly.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.talnenia.musically.common.config.AppConfig;
import app.media.SimpleSubscriber;
import app.media.IntentUtils;
import app.media.StorageDirs;
import app.media.StorageUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.adapter.ChatMessageAdapter;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.manager.DirectlyManager;
import com.talnenia.musically.directly.manager.DirectlyStatus;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.directly.utils.SoftInputAdjuster;
import com.talnenia.musically.directly.view.msgview.MsgSender;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.DirectlyAPIService;
import com.talnenia.musically.network.retrofitmodel.response.DirectlyUserBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class ChatActivity extends BaseDirectlyActivity implements AdapterView.OnItemClickListener,
        MusIosDialog.OnItemSelectedListener {
    private static final String logTag = "Directly_" + ChatActivity.class.getSimpleName();
    private ChatMessageAdapter messageAdapter;
    private MsgSender msgSender;
    private ListView messageList;
    private EMConversation conversation;
    private View profileButton;
    private View closeButton;
    private RelativeLayout titleLayout;
    private ViewGroup connectingLayout;
    private ViewGroup connectedLayout;
    private ViewGroup disconnectedLayout;
    private AvenirTextView titleView;
    private DirectUser chatUser;
    /** 对方账号 */
    private String account;
    /** 进入聊天时要发送的网页URL */
    private String webViewUrl;
    /**
     * The camera app writes to this file, which openCamera creates; onActivityResult for request
     * 18 reads it back, so it must persist between the two calls.
     */
    public File imageFile;
    /**
     * Gate for loading older history when the list rests at the top. It is cleared as a load is
     * queued and set back 300 ms after a load that adds rows, so one idle-at-top event queues a
     * single load.
     */
    private boolean autoLoadEnabled = true;

    /**
     * Main-thread queue for list work. refreshList queues 0 and then 1, so the scroll to the
     * bottom sees the reloaded row count.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (messageAdapter != null) {
                        messageAdapter.reloadMessages();
                    }
                    break;
                case 1:
                    scrollToBottom();
                    break;
                case 2:
                    if (messageAdapter != null) {
                        int total = messageAdapter.getCount();
                        messageAdapter.loadMoreMessages();
                        // addCount is the number of older rows prepended, e.g. 15 rows before and
                        // 35 after gives 20. Selecting row 19 keeps the previously top row near
                        // its place instead of at position 0, which would meet the at-top check
                        // again.
                        int addCount = messageAdapter.getCount() - total;
                        if (addCount != 0) {
                            // 不要滑动到顶部,避免自动加载
                            messageList.setSelection(addCount - 1);
                            // Re-enabling after a delay lets the selection jump settle before the
                            // scroll listener may queue another history load.
                            messageList.getHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    autoLoadEnabled = true;
                                }
                            }, 300);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setImmersive(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Must run before everything that follows, since refreshStatus, setupChatView and the
        // listeners all use the fields it fills.
        bindViews();
        SoftInputAdjuster.install(this);
        initTitlePadding();
        init();
    }

    /**
     * Order matters: readIntentExtras sets account, loadConversation needs account to open the
     * conversation, and loadChatUser reads the peer name from that conversation.
     */
    private void init() {
        refreshStatus();
        readIntentExtras();
        loadConversation();
        loadChatUser();
    }

    /**
     * reconnectIfNeeded runs on every call, then the status picks the layout; statuses other than
     * the four listed leave the current layout unchanged. Only logging or connecting arms the
     * timeout, and because refreshMessages also calls this, each call during a connecting state
     * posts another check.
     */
    private void refreshStatus() {
        DirectlyChatUtils.reconnectIfNeeded();
        DirectlyStatus status = DirectlyManager.getInstance().getStatus();
        switch (status) {
            case LOGGING:
            case CONNECTING:
                showConnectingView();
                startTimeoutCheck();
                break;
            case CONNECTED:
            case LOGIN_SUCCESS:
                showConnectedView();
                break;
            default:
                break;
        }
    }

    private void showConnectingView() {
        disconnectedLayout.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.VISIBLE);
    }

    private void showConnectedView() {
        disconnectedLayout.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.VISIBLE);
    }

    private void showDisconnectedView() {
        connectingLayout.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.GONE);
        disconnectedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 60 * 1000 ms is 60 seconds. The runnable goes on the shared handler, so onPause drops it and
     * onResume re-arms it through refreshMessages if the status is still connecting.
     */
    private void startTimeoutCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onConnectTimeout();
            }
        }, 60 * 1000);
    }

    private void onConnectTimeout() {
        // Skips layout changes once the activity is closing.
        if (!isFinishing()) {
            DirectlyStatus status = DirectlyManager.getInstance().getStatus();
            // CONNECTED and LOGIN_SUCCESS count here. Any other status after 60 seconds shows
            // the disconnected view.
            if (status != DirectlyStatus.CONNECTED && status != DirectlyStatus.LOGIN_SUCCESS) {
                showDisconnectedView();
            }
        }
    }

    private void initTitlePadding() {
        setTitlePaddingForAPi19_Plus(titleLayout);
    }

    private void readIntentExtras() {
        // Either extra may be absent; a null webViewUrl only skips the auto-send in setupChatView.
        account = getIntent().getStringExtra("directAccount");
        webViewUrl = getIntent().getStringExtra("directMusicalWebViewUrl");
    }


    /**
     * Requires chatUser to be set; the stored relationship for this user id is refreshed only when
     * DirectlyChatUtils reports it stale.
     */
    private void refreshUserBlock() {
        boolean isStale = DirectlyChatUtils.isRelationshipStaleById(chatUser.getUserId());
        if (isStale) {
            DirectlyChatUtils.refreshRelationship(chatUser.getUserId());
        }
    }


    private void bindViews() {
        msgSender = (MsgSender) findViewById(R.id.msgsender);
        messageList = (ListView) findViewById(R.id.listview);
        closeButton = findViewById(R.id.closeIcon);
        profileButton = findViewById(R.id.btn_profile);
        titleLayout = (RelativeLayout) findViewById(R.id.div_title);
        connectingLayout = (ViewGroup) findViewById(R.id.layout_connecting);
        connectedLayout = (ViewGroup) findViewById(R.id.layout_chat_connected);
        disconnectedLayout = (ViewGroup) findViewById(R.id.layout_disconnected);
        // Looked up inside the connected layout rather than the whole window.
        titleView = (AvenirTextView) connectedLayout.findViewById(R.id.tv_title);
    }

    /**
     * Requires chatUser and account. A blank nickname leaves the title as the layout has it. The
     * adapter is created before refreshList so the queued reload and scroll have rows to act on,
     * and a URL from the intent is sent as a text message with push once the view is ready.
     */
    private void setupChatView() {
        if (StringUtils.isNotBlank(chatUser.getNickName())) {
            titleView.setText(chatUser.getNickName());
        }


        msgSender.init(chatUser, account);

        messageAdapter = new ChatMessageAdapter(account);
        messageList.setAdapter(messageAdapter);
        refreshList();

        bindListeners();

        if (StringHelper.isNotEmpty(webViewUrl)) {
            msgSender.sendTextWithPush(webViewUrl);
        }
    }

    private void bindListeners() {
        msgSender.setOnMsgAddListener(new MsgSender.MsgAddListener() {
            @Override
            public void onMessageAdded(EMMessage message) {
                // The sent message is added to the in-memory conversation before refreshList, so
                // the reload includes it and the scroll brings it into view.
                conversation.addMessage(message);
                refreshList();
            }

            @Override
            public void onMoreClicked() {
                showPickerDialog();
            }
        });

        msgSender.getEidtView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });

        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v.getWindowToken());
                // Returning false hides the keyboard without consuming the touch, so scrolling and
                // item clicks still work.
                return false;
            }

        });

        messageList.setOnScrollListener(new ListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case ListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        }

                        // 判断滚动到顶部
                        if (view.getFirstVisiblePosition() == 0) {
                            // A history load is queued only when scrolling stops with row 0
                            // visible and the gate is open; closing the gate first keeps repeated
                            // idle events at the top from stacking loads.
                            if (autoLoadEnabled) {
                                autoLoadEnabled = false;
                                loadHistory();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        messageList.setOnItemClickListener(this);

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId stays 0 if getUserId throws, and 0 means no profile is opened.
                long userId = 0;
                try {
                    userId = chatUser.getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userId != 0) {
                    openProfile(userId);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume re-checks the connection and refreshes the list, which also picks up
        // messages that arrived while paused.
        refreshMessages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so readIntentExtras inside init sees the new extras; init then
        // reloads the conversation and user for the new account.
        setIntent(intent);
        super.onNewIntent(intent);
        init();
    }

    public void setTranslucentStatusBar() {
        // Queues a reload without the scroll step and skips it if one is already waiting, so
        // bursts of callbacks collapse into one reload.
        if (!handler.hasMessages(0)) {
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
        }
    }

    /**
     * 加载会话
     */
    protected void loadConversation() {
        conversation = EMChatManager.getInstance().getConversationByType(account, EMConversation.EMConversationType.Chat);

        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();

        // 已加载的消息少于20条时，从数据库再加载一些
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Loads up to 20 more only when fewer than 20 are in memory and the store holds more. For
        // example, 5 in memory out of 50 stored loads 20 older than msgs.get(0), the oldest loaded
        // message; when memory is empty the id passed is null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
            String msgId;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();

            } else {
                msgId = null;
            }
            conversation.loadMoreMsgFromDB(msgId, 20);
        }
    }

    private void loadChatUser() {
        // Looks up the cached user by the conversation's user name.
        chatUser = DirectUserHelper.getDirectUserByName(conversation.getUserName());

        EMMessage lastMessage = DirectlyChatUtils.getLastMessageOfDirection(conversation,
                EMMessage.Direct.RECEIVE);
        // needRefresh is true when the newest received message is not encrypted. In that case, or
        // when no cached user exists, the user is fetched using that message's sender, so a fetch
        // needs at least one received message.
        boolean needRefresh = lastMessage != null && !DirectlyChatUtils.isEncrypted(lastMessage);
        if (chatUser == null || needRefresh) {
            if (lastMessage != null) {
                fetchDirectUser(lastMessage);
            }
        } else {
            setupChatView();
            refreshUserBlock();
        }
    }


    /**
     * Requests the sender's user info from the direct service and handles the reply on the main
     * thread. A successful reply builds a DirectUser, caches it, and then runs the same
     * setupChatView and refreshUserBlock as the cached path. An unsuccessful reply or any stream
     * error closes the screen.
     */
    private void fetchDirectUser(final EMMessage message) {
        RetrofitManager.getInstance()
                .createForUrl(DirectlyAPIService.class, AppConfig.getDirectUrl())
                .getDirectUserInfo(message.getFrom()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((MusResponse<DirectlyUserBean>) o);
            }

            public void handleResponse(MusResponse<DirectlyUserBean> response) {
                if (response.isSuccess()) {
                    DirectlyUserBean bean = response.getResult();
                    String directName = message.getFrom();
                    DirectUser user = new DirectUser();
                    user.setUserId(bean.getUserId());
                    user.setNickName(bean.getNickName());
                    user.setAvatar(bean.getIcon());
                    user.setDirectName(directName);
                    DirectUserHelper.saveDirectUser(user);
                    chatUser = user;
                    setupChatView();
                    refreshUserBlock();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }
        });
    }

    /**
     * 滑动到底部
     */
    private void scrollToBottom() {
        if (messageList != null) {
            // Selecting count - 1 puts the newest message in view.
            messageList.setSelection(messageAdapter.getCount() - 1);
        }
    }

    public void showPickerDialog() {
        // Offers items with ids 17 and 18, which onItemSelected maps to camera and gallery; these
        // ids are separate from the request codes 18 and 19 used with startActivityForResult.
        MusIosDialog musIosDialog = MusDialogs.createIosDialog(this, null, this, null, -1, MusDialogs
                .toIntList(new int[] {17, 18}));
        musIosDialog.create();
    }

    @Override
    public void onMessage(EMMessage message) {
        refreshMessages();
    }

    @Override
    public void onOfflineMessages(List<EMMessage> messages) {
        refreshMessages();
    }

    @Override
    public void onConnected() {
        refreshMessages();
    }

    @Override
    public void onDisconnected() {
        refreshMessages();
    }

    @Override
    public void onConflicted() {
    }

    private void refreshMessages() {
        if (messageList != null) {
            refreshStatus();
            // At the bottom, the list is reloaded and scrolled so new messages show; otherwise it
            // is only reloaded, keeping the user's reading position.
            if (isAtBottom()) {
                refreshList();
            } else {
                setTranslucentStatusBar();
            }
        }
    }

    public boolean isAtBottom() {
        boolean isAtBottom = false;
        // True only when the last row is the last visible one and its bottom edge lies within the
        // list height. getChildAt takes an index relative to the first visible row, so first
        // visible 10 and last visible 14 gives child 4.
        if (messageList.getLastVisiblePosition() == (messageList.getCount() - 1)) {
            View lastChildView = messageList.getChildAt(messageList.getLastVisiblePosition() - messageList.getFirstVisiblePosition());
            if (lastChildView != null && messageList.getHeight() >= lastChildView.getBottom()) {
                isAtBottom = true;
            }
        }

        return isAtBottom;
    }

    /**
     * 打开用户主页
     *
     * @param userId
     */
    public void openProfile(long userId) {
        CenterServiceHolder.getService().showProfileForMusically(this, userId);
    }

    public void refreshList() {
        handler.sendMessage(handler.obtainMessage(0));
        handler.sendMessage(handler.obtainMessage(1));
    }

    public void loadHistory() {
        handler.sendMessage(handler.obtainMessage(2));
    }

    public void openCamera() {
        // Without mounted external storage, a toast is shown and the camera is not opened.
        if (!StorageUtils.isExternalStorageMounted()) {
            String stringId = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
            return;
        }
        // A random UUID name gives each shot a new file, and its Uri goes to the camera app as
        // EXTRA_OUTPUT. An exception while starting the camera is printed and otherwise ignored.
        imageFile = new File(StorageDirs.getImageDir(), UUID.randomUUID() + ".jpg");
        try {
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(imageFile)),
                    18);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openGallery() {
        Intent intent;
        // Before KitKat, a generic content chooser filtered to images is used; from KitKat on,
        // images are picked from the external media store. The intent is started only when some
        // app can handle it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        if (IntentUtils.isIntentResolvable(intent)) {
            this.startActivityForResult(intent, 19);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request 18 sends the camera file only if it exists, and
        // request 19 sends the picked Uri when one is returned.
        if (resultCode == RESULT_OK) {
            if (requestCode == 18) { // 拍照
                if (imageFile != null && imageFile.exists()) {
                    msgSender.sendImage(imageFile.getAbsolutePath());
                }
            } else if (requestCode == 19) { // 图库
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        msgSender.sendImageFromUri(selectedImage);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMMessage message = (EMMessage) messageAdapter.getItem(position);
        // Only image messages react to a tap, opening DisplayImageActivity with the message as an
        // extra.
        if (DirectlyChatUtils.isImageMessage(message)) {
            Intent intent = new Intent(this, DisplayImageActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Drops every pending message and runnable on this handler, including queued reloads,
            // history loads and the connection timeout.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemSelected(int position, int itemId, Object tag) {
        // Item 17 opens the camera and item 18 the gallery; any other id does nothing.
        switch (itemId) {
            case 17: // 拍照发送
                openCamera();
                break;
            case 18: // 从图库选择图片发送
                openGallery();
                break;
            default:
                break;
        }
    }
}
