/*
 * Reads and sets the playback position in milliseconds and the muted flag.
 */
package com.talnenia.lively.room.playback;

public interface PlaybackControl {

    long getElapsed();

    void setElapsed(long ms);

    boolean isMuted();

    void setMuted(boolean muted);
}
