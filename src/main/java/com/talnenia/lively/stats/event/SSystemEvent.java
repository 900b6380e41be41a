/*
 * A subtype of SEvent that adds nothing and passes the event id and label straight to SEvent.
 */
package com.talnenia.lively.stats.event;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public class SSystemEvent extends SEvent {

    public SSystemEvent(String eventId, Object label) {
        super(eventId, label);
    }

}
