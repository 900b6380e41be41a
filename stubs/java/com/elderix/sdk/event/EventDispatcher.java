// Stand-in for the ad SDK's EventDispatcher: an in-process bus handing each posted bundle to the listeners subscribed to its "type".
package com.elderix.sdk.event;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements EventSink {
    /** Event kinds; the ordinal is the bundle's "type". */
    public enum EventType {
        SDK_INIT,
        SDK_FINI,
        SESSION_START,
        SESSION_END,
        DATA_ADLIST_CHANGED,
        DATA_SERVING_CFG_CHANGED,
        DATA_PH_CFG_CHANGED,
        DATA_ASSET_READY,
        ACTIVE_PLACEMENT,
        TASK_BACKGROUND_FETCH,
        TASK_ADPREVIEW,
        TASK_SNAPSHOT,
        TASK_DOWNLOAD_PREVIEW_OK,
        DOWNLOAD_STRATEGY_CHANGED,
        AD_EVENT,
        AD_REQUEST,
        FLYING_AD_REQUEST,
        AD_REMOVE,
        VIDEO_VIEW,
        NETWORK_CHANGE,
        NETWORK_CHANGED,
        EVENT_TRACKING,
        AUDIENCE_TARGETING_UPDATE,
        LIMIT_AD_TRACKING_CHANGED,
        SDK_NON_READY_STATUS,
        PRELOAD_PROCESS,
        SDK_SHUT_DOWN,
        SDK_DOWNLOAD_TRAFFIC,
        ACTIVITY_RESUME,
        ACTIVITY_PAUSE,
        AD_MODE_CHANGED,
        PROFILE_READY,
        SDK_ERROR
    }

    /** The same kinds as seen by message handlers (same order, same ordinals). */
    public enum MessageType {
        SDK_INIT,
        SDK_FINI,
        SESSION_START,
        SESSION_END,
        DATA_ADLIST_CHANGED,
        DATA_SERVING_CFG_CHANGED,
        DATA_PH_CFG_CHANGED,
        DATA_ASSET_READY,
        ACTIVE_PLACEMENT,
        TASK_BACKGROUND_FETCH,
        TASK_ADPREVIEW,
        TASK_SNAPSHOT,
        TASK_DOWNLOAD_PREVIEW_OK,
        DOWNLOAD_STRATEGY_CHANGED,
        AD_EVENT,
        AD_REQUEST,
        FLYING_AD_REQUEST,
        AD_REMOVE,
        VIDEO_VIEW,
        NETWORK_CHANGE,
        NETWORK_CHANGED,
        EVENT_TRACKING,
        AUDIENCE_TARGETING_UPDATE,
        LIMIT_AD_TRACKING_CHANGED,
        SDK_NON_READY_STATUS,
        PRELOAD_PROCESS,
        SDK_SHUT_DOWN,
        SDK_DOWNLOAD_TRAFFIC,
        ACTIVITY_RESUME,
        ACTIVITY_PAUSE,
        AD_MODE_CHANGED,
        PROFILE_READY,
        SDK_ERROR
    }

    public interface Listener {
        void dispatchBundle(Bundle bundle);

        List<EventType> getSubscribedEvents();
    }

    private final List<Listener> listeners = new ArrayList<Listener>();

    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void post(Bundle bundle) {
        int type = bundle.getInt("type", -1);
        if (type < 0 || type >= EventType.values().length) {
            return;
        }
        EventType eventType = EventType.values()[type];
        List<Listener> targets;
        synchronized (this) {
            targets = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : targets) {
            List<EventType> subscribed = listener.getSubscribedEvents();
            if (subscribed != null && subscribed.contains(eventType)) {
                listener.dispatchBundle(bundle);
            }
        }
    }

    @Override
    public void dispatch(Bundle bundle) {
        post(bundle);
    }
}
