/*
 * User-triggered analytics event that always records the source page under "page" and a target
 * under "to". It can also carry a duration converted to seconds.
 */
package com.talnenia.musically.musservice.statistic.musstatistic.event;

import android.annotation.SuppressLint;

/**
 * 用户事件
 *
 */
@SuppressLint("ParcelCreator")
public class SUserEvent extends SEvent {
    /**
     * Passes 0 as the target when none is given.
     */
    public SUserEvent(String eventType, Object action, int source) {
        this(eventType, action, source, 0);
    }

    public SUserEvent(String eventType, Object action, int source, int to) {
        super(eventType, action);
        putData("page", source);
        putData("to", to);
    }

    /**
     * The overload is chosen by the fourth argument's type: a long selects this constructor, an
     * int selects the target one.
     */
    public SUserEvent(String eventType, Object action, int source, long duration) {
        this(eventType, action, source, 0);
        // Stores seconds as a double, so 2500 ms becomes 2.5. "to" stays 0.
        putData("duration", duration / 1000.0);
    }
}
