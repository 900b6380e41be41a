/*
 * A subtype of SEvent. The second constructor also stores the page number under the "page"
 * parameter.
 */
package com.talnenia.lively.stats.event;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public class SUserEvent extends SEvent {

    public SUserEvent(String eventId, Object label) {
        super(eventId, label);
    }
    public SUserEvent(String eventId, Object label,int page) {
        super(eventId, label);
        putParam("page",page);
    }
}
