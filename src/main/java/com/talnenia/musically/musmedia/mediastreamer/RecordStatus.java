/*
 * Names the states a recording can be in, including paused and reset.
 */
package com.talnenia.musically.musmedia.mediastreamer;

public enum RecordStatus {
    IDLE,
    STARTED,
    RECORDING,
    PAUSED,
    RESUMED,
    FINISHED,
    RESET
}
