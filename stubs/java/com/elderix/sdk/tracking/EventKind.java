// Stand-in for the ad SDK's EventKind: kinds of tracking events (wire names are stand-ins: the names in lower case).
package com.elderix.sdk.tracking;

public enum EventKind {
    AD_REQUEST,
    BACKGROUND_FETCH,
    CLOSE,
    ERROR,
    FETCH,
    OPEN,
    PRELOAD,
    REGISTER,
    REMOVE,
    TRAFFIC,
    UPGRADE,
    VIDEO_VIEW;

    public String getKey() {
        return name().toLowerCase();
    }

    public static String getKey(EventKind kind) {
        return kind.getKey();
    }
}
