/*
 * Contract for a buffer that takes statistic events between start and stop, is configured with a
 * tag and extras, and exposes events not yet sent.
 */
package com.talnenia.lively.stats.base;

import com.talnenia.lively.stats.event.SEvent;

import java.util.LinkedList;
import java.util.Map;

public interface StatisticBuffer {

    void start();
    void addEvent(SEvent event);
    void setTag(String tag);
    void setExtras(Map extras);
    void stop();
    LinkedList<SEvent> getPendingEvents();
}
