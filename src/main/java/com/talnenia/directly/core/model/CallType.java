package com.talnenia.directly.core.model;

/**
 * Kind of a video-call session, sent as vsType.
 */
public enum CallType {
    SINGLE_VIDEO_CALL(1),
    GROUP_VIDEO_CALL(2),
    SINGLE_AUDIO(3),
    GROUP_AUDIO(4);

    private final int value;

    CallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
