package com.talnenia.musically.common.data;

/**
 * Notification row layout kinds; each MessageType constant is paired with one of these.
 */
public enum ViewType {
    FOLLOW,
    NORMAL,
    COMMENT,
    SYSTEM,
    TEXT,
    DUET,
    LIVE,
    CHANNEL,
    PARTY,
    PROFILE,
    DESC,
    FOLLOW_REQUIRE,
    HEAD,
    CHECK_PROFILE_HEAD,
    NULL
}
