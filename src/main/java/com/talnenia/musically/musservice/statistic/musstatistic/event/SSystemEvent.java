/*
 * Marks an event as a system event; it adds nothing to SEvent beyond passing the name and action
 * through.
 */
package com.talnenia.musically.musservice.statistic.musstatistic.event;

import android.annotation.SuppressLint;

/**
 * 系统事件
 *
 */
@SuppressLint("ParcelCreator")
public class SSystemEvent extends SEvent {

    public SSystemEvent(String eventType, Object action) {
        super(eventType, action);
    }

}
