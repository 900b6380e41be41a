/*
 * Keeps one process-wide connection to the messenger server and turns each incoming InstantMessage
 * into a holder event posted on the default EventBus. initialize registers for network events and
 * builds a client through connectClient. The overrides h, b and the two a(String...) methods
 * update the volatile state field, and the a(String...) overrides queue a reconnect on a private
 * HandlerThread when state is not IDLE. reconnectInternal rebuilds the client and subscribes the
 * saved topics again, and shutdown undoes what initialize set up. The foreground flag decides
 * which callers may initialize or release the connection.
 */
package com.talnenia.lively.messenger;

import android.os.Handler;
import android.os.HandlerThread;

import com.talnenia.lively.common.preference.UserPreferences;
import com.talnenia.lively.common.util.AppContext;
import com.talnenia.lively.common.util.EventBusHelper;
import com.talnenia.lively.common.util.FeatureFlags;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.messenger.holder.BestFriendHolder;
import com.talnenia.lively.messenger.holder.CounterHolder;
import com.talnenia.lively.messenger.holder.CountMessageHolder;
import com.talnenia.lively.messenger.holder.DeletedHolder;
import com.talnenia.lively.messenger.holder.EmptyHolder;
import com.talnenia.lively.messenger.holder.FollowerHolder;
import com.talnenia.lively.messenger.holder.GiftHolder;
import com.talnenia.lively.messenger.holder.GiftRecordHolder;
import com.talnenia.lively.messenger.holder.HandleHolder;
import com.talnenia.lively.messenger.holder.LeaderHolder;
import com.talnenia.lively.messenger.holder.LikeHolder;
import com.talnenia.lively.messenger.holder.NoHolder;
import com.talnenia.lively.messenger.holder.NumbersHolder;
import com.talnenia.lively.messenger.holder.OptionalCountHolder;
import com.talnenia.lively.messenger.holder.PlaceholderHolder;
import com.talnenia.lively.messenger.holder.PlainHolder;
import com.talnenia.lively.messenger.holder.ScreenNameHolder;
import com.talnenia.lively.messenger.holder.UserNumberHolder;
import com.talnenia.lively.messenger.holder.ViewerCountHolder;
import com.talnenia.lively.messenger.holder.ZeroBasedCountHolder;
import com.talnenia.lively.messenger.message.BaseMessage;
import com.talnenia.lively.messenger.message.DeletedMessage;
import com.talnenia.lively.messenger.message.EmptyMessage;
import com.talnenia.lively.messenger.message.FollowCountMessage;
import com.talnenia.lively.messenger.message.FollowInfoMessage;
import com.talnenia.lively.messenger.message.FriendInfoMessage;
import com.talnenia.lively.messenger.message.GiftInfoMessage;
import com.talnenia.lively.messenger.message.GiftRecordMessage;
import com.talnenia.lively.messenger.message.HandleMessage;
import com.talnenia.lively.messenger.message.LeaderListMessage;
import com.talnenia.lively.messenger.message.LikeCountMessage;
import com.talnenia.lively.messenger.message.NoopMessage;
import com.talnenia.lively.messenger.message.PlaceholderMessage;
import com.talnenia.lively.messenger.message.PresenceMessage;
import com.talnenia.lively.messenger.message.ReplyCountMessage;
import com.talnenia.lively.messenger.message.ScreenNameMessage;
import com.talnenia.lively.messenger.message.ShareCountMessage;
import com.talnenia.lively.messenger.message.UserNumbersMessage;
import com.talnenia.lively.messenger.message.ViewCountMessage;
import com.talnenia.monitor.network.event.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.media.InstantMessage;
import messengerly.MessengerClient;

public class MessengerManager implements MessengerClient.a_2 {

    /**
     * Sent as the filter argument with every topic subscription, including the empty one sent from
     * clearSubscribeTopics.
     */
    private static final String[] subscribeFilters = new String[]{"musically"};

    private messengerly.a_2 messageParser;
    private MessengerClient client;
    private HandlerThread reconnectThread;
    private Handler reconnectHandler;

    private String[] directs = new String[0];
    /**
     * Last topics passed to subscribeTopics; reconnectInternal replays them after a new client is
     * built.
     */
    private String[] topics = new String[0];

    private String connectUrl;

    /**
     * Written from the reconnect thread as well as the caller's thread, so volatile keeps each
     * write visible to the other.
     */
    private volatile MessengerState state = MessengerState.IDLE;

    // Decides which release source (1 or 2) may shut the connection down.
    private boolean foreground = false;

    /**
     * Read once when the singleton is built, so a later change to the feature flag does not affect
     * this instance.
     */
    private boolean skipMessages = FeatureFlags.shouldSkipMessages();

    /**
     * Holder-class idiom: the instance is created on the first call to getInstance, and class
     * initialization makes that creation happen only once.
     */
    static class InstanceHolder {
        static MessengerManager instance = new MessengerManager();
    }

    private MessengerManager() {
        // The URL is fixed at construction, so a later change to AppContext's URL is not picked
        // up.
        this.connectUrl = AppContext.getMessengerUrl() + "?app=alvp";
        this.messageParser = new messengerly.a_2();
    }

    public static MessengerManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * State is set to IDLE before the old client is handed a(false), so an a(String...) callback
     * arriving in between queues no reconnect; connectClient then moves state to CONNECTING.
     */
    public void initialize() {
        this.state = MessengerState.IDLE;
        LogUtils.debug("initialize: ");
        EventBusHelper.register(this);
        if (client != null) {
            client.a(false);
        }
        connectClient();
    }

    public void reinitialize(boolean foreground) {
        setForeground(foreground);
        initialize();
    }

    /**
     * Skipped while foreground is true; with foreground false, each call runs initialize again and
     * replaces any existing client.
     */
    public void ensureInitialized() {
        if (!foreground) {
            initialize();
        }
    }

    /**
     * Example: with foreground true only source 1 shuts down, and with foreground false only
     * source 2 does; any other source does nothing.
     */
    public void release(int source) {
        LogUtils.debug("release: ");
        switch (source) {
            case 1:
                if (foreground) {
                    shutdown();
                }
                break;
            case 2:
                if (!foreground) {
                    shutdown();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering first stops network events from starting reconnects. disconnect leaves state
     * IDLE, so later a(String...) callbacks queue nothing, and nulling the thread makes
     * scheduleReconnect build a fresh one. Requires connectClient to have run, since
     * clearSubscribeTopics and disconnect use client.
     */
    private void shutdown() {
        EventBusHelper.unregister(this);
        clearSubscribeTopics();
        disconnect();
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
        }
        if (reconnectThread != null) {
            reconnectThread.quit();
            reconnectThread = null;
        }
    }

    /**
     * 连接长连接服务器
     */
    private void connectClient() {
        LogUtils.debug("connect: ");
        // CONNECTING stops reconnectInternal from starting a second connection until a callback
        // changes the state.
        this.state = MessengerState.CONNECTING;
        // The user id and session cookie are read on every connect, so a reconnect uses the
        // current values.
        client = messageParser.a(connectUrl, String.valueOf(UserPreferences.getInstance().getCurrentUserId()), AppContext.getClientId(),
                UserPreferences.getInstance().getSessionCookie(), this);
    }

    /**
     * disconnect from chat server. Do not remove callbacks.
     */
    public void disconnect() {
        LogUtils.debug("disconnect: state=%s", state.name());
        // Also reached from network state 2 and from reconnectInternal before each new connect; in
        // every case state ends as IDLE.
        client.a(false);
        this.state = MessengerState.IDLE;
    }

    /**
     * Runs the reconnect check at once on the caller's thread, unlike scheduleReconnect.
     */
    public void reconnectNow() {
        reconnectInternal();
    }

    /**
     * The thread and handler are created on first use and again after a shutdown. Each call
     * queues one more attempt 1000 ms later; attempts that run while connecting or connected do
     * nothing.
     */
    public void scheduleReconnect() {
        if (null == reconnectThread) {
            reconnectThread = new HandlerThread("reconnect");
            reconnectThread.start();
            reconnectHandler = new Handler(reconnectThread.getLooper());
        }
        reconnectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectInternal();
            }
        }, 1000);
    }

    /**
     * Synchronized so the reconnect thread and a direct reconnectNow cannot rebuild the client at
     * the same time. Example: after network state 2 disconnects, state is IDLE, so when state 1
     * arrives and the network reports connected, a new client is built and the saved topics are
     * subscribed again.
     */
    private synchronized void reconnectInternal() {
        LogUtils.debug("reconnectInternal: state=%s", state.name());
        if (state != MessengerState.CONNECTED && state != MessengerState.CONNECTING && AppContext.network.isConnected()) {
            disconnect();
            connectClient();
            subscribeTopics(directs, topics);
            // Posted once for each rebuilt client, before any later h callback.
            EventBus.getDefault().post(new PlainHolder());
        }
    }

    /**
     * Only the topics are subscribed; directs are not used.
     */
    public void subscribeTopics(String[] directs, String[] topics) {
        LogUtils.debug("subscribeTopics: ");
        // Saved before sending, so the list carries over to the next reconnectInternal.
        this.topics = topics;
        client.a(subscribeFilters, this.topics);
    }

    public void clearSubscribeTopics() {
        LogUtils.debug("clearSubscribeTopics: ");
        // An empty array replaces the saved topics, so a reconnect after this subscribes nothing.
        this.topics = new String[]{};
        client.a(subscribeFilters, topics);
    }

    /**
     * BaseMessage is built only to read the type; each dispatch method then parses the same
     * InstantMessage again into its own message class.
     */
    @Override
    public void a(InstantMessage m) {
        LogUtils.debug("onMessengerClientMessage() called with: instantMessage = %s", m);
        BaseMessage base = new BaseMessage(m);
        switch (base.getType()) {
            // Types 1, 3, 20, 21 and 31 are dropped while skipMessages is true; the other listed
            // types always dispatch, and unlisted types are ignored.
            case 1:
                if (!skipMessages) {
                    dispatchTextMessage(m);
                }
                break;
            case 2:
                dispatchPromoMessage(m);
                break;
            case 3:
                if (!skipMessages) {
                    // Type 3 posts two events: a GiftHolder first, then a BestFriendHolder.
                    dispatchChatRoomMessage(m);
                    dispatchTextMessage(m);
                }
                break;
            case 4:
                dispatchRewardMessage(m);
                break;
            case 5:
                dispatchLiveStateMessage(m);
                break;
            case 6:
                dispatchMediaMessage(m);
                break;
            case 7:
                dispatchVoiceMessage(m);
                break;
            case 8:
                dispatchUserMessage(m);
                break;
            case 9:
                dispatchPresenceMessage(m);
                break;
            case 10:
                dispatchTopicMessage(m);
                break;
            case 11:
                dispatchGiftMessage(m);
                break;
            case 20:
                if (!skipMessages) dispatchRoomEvent(m);
                break;
            case 21:
                if (!skipMessages) dispatchEventMessage(m);
                break;
            case 31:
                if (!skipMessages) dispatchSubscriptionMessage(m);
                break;
            case 50:
            case 51:
            case 52:
                dispatchStatsMessage(m);
                break;
            case 10001:
            case 10002:
                dispatchChatMessage(m);
                break;
            case 10011:
                dispatchNotifyMessage(m);
                break;
            case 10012:
                // Types 10012 and 10013 share one message class and differ only in the count set
                // on the holder, 1 or 0.
                dispatchStatusMessage(m, 1);
                break;
            case 10013:
                dispatchStatusMessage(m, 0);
                break;
        }
    }

    /**
     * Each dispatch method below follows one pattern: parse into a message class, check isValid,
     * then post a holder that wraps it, so an invalid message produces no event.
     */
    private void dispatchChatMessage(InstantMessage m) {
        NoopMessage message = new NoopMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new HandleHolder(message));
        }
    }

    private void dispatchNotifyMessage(InstantMessage m) {
        DeletedMessage message = new DeletedMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new LikeHolder(message));
        }
    }

    /**
     * The count is set from the status argument before posting, so subscribers get 1 for type
     * 10012 and 0 for type 10013.
     */
    private void dispatchStatusMessage(InstantMessage m, int status) {
        PlaceholderMessage message = new PlaceholderMessage(m);
        if (message.isValid()) {
            ViewerCountHolder holder = new ViewerCountHolder(message);
            holder.setCount(status);
            EventBus.getDefault().post(holder);
        }
    }

    private void dispatchRoomEvent(InstantMessage m) {
        ScreenNameMessage message = new ScreenNameMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new ScreenNameHolder(message));
        }
    }

    private void dispatchEventMessage(InstantMessage m) {
        LikeCountMessage message = new LikeCountMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new OptionalCountHolder(message));
        }
    }

    private void dispatchTopicMessage(InstantMessage m) {
        LeaderListMessage message = new LeaderListMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new LeaderHolder(message));
        }
    }

    private void dispatchChatRoomMessage(InstantMessage m) {
        GiftInfoMessage message = new GiftInfoMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new GiftHolder(message));
        }
    }

    private void dispatchSubscriptionMessage(InstantMessage m) {
        HandleMessage message = new HandleMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new PlaceholderHolder(message));
        }
    }

    private void dispatchPresenceMessage(InstantMessage m) {
        PresenceMessage message = new PresenceMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new DeletedHolder(message));
        }
    }

    private void dispatchUserMessage(InstantMessage m) {
        EmptyMessage message = new EmptyMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new EmptyHolder(message));
        }
    }

    private void dispatchVoiceMessage(InstantMessage m) {
        UserNumbersMessage message = new UserNumbersMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new NumbersHolder(message));
        }
    }

    private void dispatchMediaMessage(InstantMessage m) {
        FollowCountMessage message = new FollowCountMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new CounterHolder(message));
        }
    }

    private void dispatchLiveStateMessage(InstantMessage m) {
        FollowInfoMessage message = new FollowInfoMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new FollowerHolder(message));
        }
    }

    private void dispatchGiftMessage(InstantMessage m) {
        ViewCountMessage message = new ViewCountMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new CountMessageHolder(message));
        }
    }

    private void dispatchRewardMessage(InstantMessage m) {
        ShareCountMessage message = new ShareCountMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new ZeroBasedCountHolder(message));
        }
    }

    private void dispatchPromoMessage(InstantMessage m) {
        ReplyCountMessage message = new ReplyCountMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new UserNumberHolder(message));
        }
    }

    private void dispatchTextMessage(InstantMessage m) {
        FriendInfoMessage message = new FriendInfoMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new BestFriendHolder(message));
        }
    }

    private void dispatchStatsMessage(InstantMessage m) {
        GiftRecordMessage message = new GiftRecordMessage(m);
        if (message.isValid()) {
            EventBus.getDefault().post(new GiftRecordHolder(message));
        }
    }

    /**
     * Only this override sets state to CONNECTED, which blocks reconnectInternal until an
     * a(String...) callback changes the state.
     */
    @Override
    public void h() {
        this.state = MessengerState.CONNECTED;
        LogUtils.debug("onMessengerClientOpen: ");
    }

    /**
     * Posts a NoHolder and leaves state unchanged.
     */
    @Override
    public void b(String[] directs, String[] topics) {
        LogUtils.debug("onMessengerClientRegistered() called with: directs=%s, topics=%s", directs, topics);
        EventBus.getDefault().post(new NoHolder());
    }

    /**
     * With fromDispatch true, only a log line is written. Otherwise a non-IDLE state becomes
     * DISCONNECTED and a reconnect is queued, while an IDLE state, as left by disconnect, queues
     * nothing.
     */
    @Override
    public void a(String reason, boolean fromDispatch) {
        if (fromDispatch) {
            LogUtils.debug("长连接服务断开, 原因:%s, 底层在努力重连......", reason);
        } else if (this.state != MessengerState.IDLE) {
            this.state = MessengerState.DISCONNECTED;
            LogUtils.debug("长连接服务断开, 原因:%s, 应用层尝试重连......", reason);
            scheduleReconnect();
        }
    }

    /**
     * Follows the branch above for fromDispatch false: in a non-IDLE state, it marks DISCONNECTED
     * and queues a reconnect 1000 ms later.
     */
    @Override
    public void a(String reason) {
        LogUtils.debug("长连接服务出错, 原因:%s", reason);
        if (this.state != MessengerState.IDLE) {
            this.state = MessengerState.DISCONNECTED;
            scheduleReconnect();
        }
    }

    /**
     * EventBus delivers this only between initialize and shutdown, which register and unregister
     * this object. State 1 reconnects at once and state 2 disconnects; the disconnect leaves state
     * IDLE, so no reconnect is queued until state 1 arrives. Other states are ignored.
     */
    @Subscribe
    public void onEventNetworkChanged(NetworkStateEvent event) {
        LogUtils.debug("onEventNetworkChanged() called with: event=%d", event.getNetworkState());
        switch (event.getNetworkState()) {
            case 1:
                reconnectNow();
                break;
            case 2:
                disconnect();
                break;
            default:
                break;
        }
    }

}
