package com.talnenia.lively.common.enums;

/**
 * Where the player of a live room stands: nothing played yet, playing, paused by the viewer or a
 * call, resuming, failed, or closed for good once the live ended.
 */
public enum LiveState {
    IDLE,
    STREAMING,
    PAUSED,
    RESUMED,
    ERROR,
    CLOSED
}
