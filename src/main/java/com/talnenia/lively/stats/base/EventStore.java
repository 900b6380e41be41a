/*
 * Buffers statistic events between start and stop, and posts them to a URL with headers set by the
 * owner.
 */
package com.talnenia.lively.stats.base;

import com.talnenia.lively.stats.event.SEvent;

import java.util.LinkedList;
import java.util.Map;

public interface EventStore {
	void start();
	void stop();
	void setPostUrl(String postUrl);
	void setHeaders(Map headers);

	LinkedList<SEvent> getPendingEvents();
	void addEvent(SEvent event);
}
