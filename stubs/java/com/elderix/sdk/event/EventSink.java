// Stand-in for the ad SDK's EventSink: receives event bundles whose "type" is an EventType ordinal.
package com.elderix.sdk.event;

import android.os.Bundle;

public interface EventSink {
    enum EventType {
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

    void dispatch(Bundle bundle);
}
