/*
 * Keeps one process-wide long-lived messaging connection: initialize stores credentials and opens
 * a MessengerClient, topic methods maintain two subscription sets and push them to the client, and
 * incoming messages addressed to a subscribed channel are fanned out to registered
 * MessageDispatchers. Client callbacks drive the MessengerState: an unrequested close or error
 * marks DISCONNECTED and schedules a retry on a private HandlerThread, while reconnectInternal
 * rebuilds the client, re-registers the sets and posts ReconnectEvent. Network events from the
 * event bus trigger reconnect or disconnect, and release tears everything down.
 */
package app.media;

import org.greenrobot.eventbus.Subscribe;
import android.os.Handler;
import android.os.HandlerThread;

import com.talnenia.lively.messenger.MessengerState;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.media.InstantMessage;

public class Messenger implements MessengerClient.MessengerListener {

    /**
     * Created eagerly when the class loads, so the url field below reads EnvironmentConfig at that
     * moment; the environment must be configured before Messenger is first touched.
     */
    private static Messenger instance = new Messenger();
    private MessengerClient client;
    private String appId;
    private String userId;
    private String token;
    private boolean initialized;
    /**
     * Copy-on-write sets keep insertion order and let onMessage and syncSubscriptions iterate
     * while other threads add or remove entries; each iteration sees a snapshot.
     */
    private Set<String> directTopics = new CopyOnWriteArraySet<>();
    private Set<String> topics = new CopyOnWriteArraySet<>();
    private String url = EnvironmentConfig.getMessengerUrl() + "?app=alvp";
    /**
     * volatile because client callbacks and the event-bus handler read and write it outside the
     * synchronized methods; IDLE marks an intentional disconnect and suppresses automatic retries.
     */
    private volatile MessengerState state = MessengerState.IDLE;
    private boolean releaseOnBackground = false;
    private Set<MessageDispatcher> dispatchers =  new CopyOnWriteArraySet<>();

    private HandlerThread reconnectThread;
    private Handler reconnectHandler;

    private MessengerClientFactory clientFactory;

    private Messenger() {
        clientFactory = new MessengerClientFactory();
    }

    public static Messenger getInstance() {
        return instance;
    }

    public void setReleaseOnBackground(boolean releaseOnBackground) {
        this.releaseOnBackground = releaseOnBackground;
    }

    /**
     * Only the first call with all three values non-blank takes effect; release() does not clear
     * the initialized flag, so later calls are ignored.
     */
    public void initialize(String appId, String userId, String token) {
        if (StringUtils2.isBlank(appId) || StringUtils2.isBlank(userId) || StringUtils2.isBlank(token)) {
            LiveLogger.debugCaller("initialize: parameters must be non-empty");
            return;
        }

        if (initialized) {
            LiveLogger.debugCaller("initialize: already initialized");
            return;
        }

        initialized = true;

        this.appId = appId;
        this.userId = userId;
        this.token = token;
        this.state = MessengerState.IDLE;

        LiveLogger.debugCaller("MusMessenger initialize: ");
        // Registering lets onEventNetworkChanged receive network events; release() unregisters it.
        EventBusUtils.register(this);
        connect();
    }

    /**
     * Set semantics ignore duplicates, so a dispatcher added twice still receives each message
     * once.
     */
    public void addDispatcher(MessageDispatcher md) {
        dispatchers.add(md);
        LiveLogger.debugCaller("addMessageDispatcher: %s", md);
    }

    public void removeDispatcher(MessageDispatcher md) {
        if (dispatchers.contains(md)) {
            dispatchers.remove(md);
            LiveLogger.debugCaller("removeMessageDispatcher: %s", md);
        }
    }

    /**
     * Example: with releaseOnBackground false, value 2 releases and value 1 does nothing; any
     * other value is ignored.
     */
    public void onAppStateChanged(int state) {
        LiveLogger.debugCaller("release: ");
        switch (state) {
            case 1:
                if (releaseOnBackground) {
                    release();
                }
                break;
            case 2:
                if (!releaseOnBackground) {
                    release();
                }
                break;
        }
    }

    /**
     * Order matters: dispatchers are cleared first so no further callbacks reach them, and the
     * emptied subscriptions are sent before disconnect() nulls the client, since syncSubscriptions
     * skips the push when client is null.
     */
    public void release() {
        LiveLogger.debugCaller("MusMessenger release: ");
        dispatchers.clear();
        EventBusUtils.unregister(this);
        resetSubscriptions();
        disconnect();
        // Pending retries are dropped and the thread quit; scheduleReconnect creates a new thread
        // if a retry is needed later.
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
        }
        if (reconnectThread != null) {
            reconnectThread.quit();
            reconnectThread = null;
        }
    }

    private synchronized void connect() {
        LiveLogger.debugCaller("connect: ");
        this.state = MessengerState.CONNECTING;
        // An earlier client is not closed here, so reconnectInternal calls disconnect() first; the
        // state moves to CONNECTED only in onOpen.
        client = clientFactory.create(url, appId, userId, token, this);
    }

    public synchronized void disconnect() {
        LiveLogger.debugCaller("MusMessenger disconnect: state=%s", state.name());
        if (client != null) {
            // Setting IDLE afterwards makes onClose and onError skip the app-level retry for this
            // intentional close; with no client the state is left unchanged.
            client.close(false);
            client = null;
            this.state = MessengerState.IDLE;
        }
    }

    public void reconnect() {
        reconnectInternal();
    }

    /**
     * The thread is created lazily, and again after release; each failure posts one retry 1000 ms
     * later.
     */
    private void scheduleReconnect() {
        if (reconnectThread == null) {
            reconnectThread = new HandlerThread("reconnect");
            reconnectThread.start();
            reconnectHandler = new Handler(reconnectThread.getLooper());
        }

        // 延迟1000ms重连
        reconnectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectInternal();
            }
        }, 1000);
    }

    /**
     * Proceeds only from IDLE or DISCONNECTED with the network helper reporting a connection;
     * CONNECTING covers an attempt not yet opened, so repeated triggers do not stack new clients.
     */
    private synchronized void reconnectInternal() {
        LiveLogger.debugCaller("reconnectInternal: state=%s", state.name());
        if (!initialized) {
            LiveLogger.debugCaller("reconnectInternal: abort, not initialized");
            return;
        }
        if (state == MessengerState.CONNECTED || state == MessengerState.CONNECTING
                || !((EnvironmentConfig.NetworkHelper) null).isNetworkConnected()) {
            return;
        }
        // disconnect sets IDLE before connect sets CONNECTING, then the stored sets are registered
        // on the new client, which otherwise would carry no subscriptions from this class.
        disconnect();
        connect();
        syncSubscriptions();
        // 发出重连事件
        GreenrobotEventBus.getInstance().post(new ReconnectEvent());
    }

    private static String[] toStringArray(Set<String> strings) {
        // An empty set yields a fresh zero-length array; otherwise toArray fills the presized
        // array in the set's insertion order.
        String[] values = CollectionUtils.isEmpty(strings) ? new String[0] : new String[strings.size()];
        if (!CollectionUtils.isEmpty(strings)) {
            strings.toArray(values);
        }
        return values;
    }

    /**
     * Each change pushes both full sets to the client, not just the added or removed entry.
     */
    public void addTopic(String s) {
        topics.add(s);
        syncSubscriptions();
    }

    public void removeTopic(String s) {
        topics.remove(s);
        syncSubscriptions();
    }

    private void resetSubscriptions() {
        LiveLogger.debugCaller("MusMessenger subscribeTopics: ");
        directTopics.clear();
        topics.clear();
        syncSubscriptions();
    }

    private synchronized void syncSubscriptions() {
        LiveLogger.debugCaller("MusMessenger subscribeTopics: mDirects=%s, mTopics=%s",
                StringUtils2.join(",", directTopics), StringUtils2.join(",", topics));
        // Without a client the sets are only kept locally; initialize does not call this, so sets
        // stored earlier reach the client on the next change or reconnect.
        if (client != null) {
            client.register(toStringArray(directTopics), toStringArray(topics));
        }
    }

    /**
     * A null or empty array leaves the matching set unchanged rather than clearing it:
     * subscribeTopics(null, {"a"}) keeps the direct set and replaces the topic set with just a.
     */
    public void subscribeTopics(String[] directs, String[] topics) {
        LiveLogger.debugCaller("subscribeTopics: ");
        if (directs != null && directs.length != 0) {
            directTopics.clear();
            Collections.addAll(directTopics, directs);
        }
        if (topics != null && topics.length != 0) {
            this.topics.clear();
            Collections.addAll(this.topics, topics);
        }
        syncSubscriptions();
    }

    private boolean isSubscribed(String channel) {
        return topics.contains(channel) || directTopics.contains(channel);
    }

    @Override
    public void onMessage(InstantMessage m) {
        // Messages whose target is in neither set are dropped before any dispatcher sees them.
        if (!isSubscribed(m.getTo())) {
            return;
        }
        for (MessageDispatcher d : dispatchers) {
            d.onMessage(m);
        }
    }

    @Override
    public void onOpen() {
        this.state = MessengerState.CONNECTED;
        LiveLogger.debugCaller("onMessengerClientOpen: ");
    }

    @Override
    public void onRegistered(String[] directs, String[] topics) {
        SubscriptionUpdate update = new SubscriptionUpdate(directs, topics);
        LiveLogger.debugCaller("onMessengerClientRegistered() called with: " + "mDirects=%s, mTopics=%s, directs=%s, topics=%s",
                Arrays.toString(toStringArray(directTopics)),
                Arrays.toString(toStringArray(this.topics)),
                Arrays.toString(directs),
                Arrays.toString(topics) );
        // Dispatchers are notified when the acknowledged topics equal the current topic set or the
        // acknowledged directs equal the current direct set; one match is enough.
        if (StringUtils2.arraysEqual(toStringArray(this.topics), topics) || StringUtils2.arraysEqual(toStringArray(this.directTopics), directs)) {
            for (MessageDispatcher d : dispatchers) {
                d.onSubscriptionChanged(update);
            }
        }
    }

    @Override
    public void onClose(String reason, boolean retrying) {
        // retrying means the client reconnects by itself, so only a log line; otherwise a non-IDLE
        // state means the close was not requested and an app-level retry is scheduled.
        if (retrying) {
            LiveLogger.debugCaller("长连接服务断开, 原因:%s, 底层在努力重连......", reason);
        } else if (this.state != MessengerState.IDLE) {
            this.state = MessengerState.DISCONNECTED;
            LiveLogger.debugCaller("长连接服务断开, 原因:%s, 应用层尝试重连......", reason);
            scheduleReconnect();
        }
    }

    @Override
    public void onError(String reason) {
        LiveLogger.debugCaller("长连接服务出错, 原因:%s", reason);
        // Errors carry no retrying flag, so any error outside IDLE marks DISCONNECTED and
        // schedules a retry, which reconnectInternal skips if the state has since become
        // CONNECTING or CONNECTED.
        if (this.state != MessengerState.IDLE) {
            this.state = MessengerState.DISCONNECTED;
            scheduleReconnect();
        }
    }

    /**
     * Delivered by the event bus after initialize registered this instance; value 1 calls
     * reconnect, value 2 disconnects, other values do nothing.
     */
    @Subscribe
    public void onEventNetworkChanged(NetworkStateEvent event) {
        LiveLogger.debugCaller("onEventNetworkChanged() called with: event=%d", event.getState());
        switch (event.getState()) {
            case 1:
                reconnect();
                break;
            case 2:
                disconnect();
            default:
                break;
        }
    }
}
