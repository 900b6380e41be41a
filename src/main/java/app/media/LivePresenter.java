package app.media;

import com.talnenia.lively.service.storage.domain.Live;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of a live room's presenter: holds the live and the services it calls, and is on the event
 * bus from its creation until release. It turns the phone's call states, the network's changes
 * and the live's state messages on its room topic into the hooks below.
 */
public abstract class LivePresenter {
    /** Room messages of the live's state (the payload's "t"): it ended, with its counts. */
    public static final int TYPE_LIVE_ENDED = 7;
    /** The anchor paused the broadcast. */
    public static final int TYPE_ANCHOR_PAUSED = 10012;
    /** The anchor is back on air. */
    public static final int TYPE_ANCHOR_RESUMED = 10013;

    protected Live live;
    protected LiveApi liveService = new LiveApi();
    protected LiveUserManager userService = new LiveUserManager();

    public LivePresenter() {
        EventBusUtils.register(this);
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public void release() {
        EventBusUtils.unregister(this);
    }

    /**
     * A message on the live's topic: the anchor's pause and return are posted as events, the end
     * goes to onLiveEnded with its counts. Other types are the room's own.
     */
    public void onRoomMessage(InstantMessageData data) {
        switch (data.getType()) {
            case TYPE_ANCHOR_PAUSED:
                GreenrobotEventBus.getInstance().post(new LivePausedEvent());
                break;
            case TYPE_ANCHOR_RESUMED:
                GreenrobotEventBus.getInstance().post(new LiveResumedEvent());
                break;
            case TYPE_LIVE_ENDED:
                UserCounts counts = new UserCounts(data);
                if (counts.isSupported()) {
                    onLiveEnded(counts);
                }
                break;
            default:
                break;
        }
    }

    public abstract void onLiveEnded(UserCounts counts);

    /**
     * Fetches the live's state again and shows it.
     */
    protected abstract void onLiveBroadcast();

    public abstract void onCallRinging();

    public abstract void onCallHangUp();

    protected abstract void onNetworkConnected();

    protected abstract void onNetworkDisconnected();

    /** State 1 rings, 2 hangs up (PhoneStateMonitor). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCall(CallStateEvent event) {
        switch (event.getState()) {
            case 1:
                onCallRinging();
                break;
            case 2:
                onCallHangUp();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNetworkChanged(NetworkStateEvent event) {
        if (event.getState() == NetworkStateEvent.NETWORK_CONNECTED) {
            onNetworkConnected();
        } else {
            onNetworkDisconnected();
        }
    }
}
