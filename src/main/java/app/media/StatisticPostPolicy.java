/*
 * Contract for a statistic delivery strategy: start it with an upload URL, then cache or send
 * events, and call clear to drop queued work.
 */
package app.media;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

interface StatisticPostPolicy {
    void start(String uploadUrl);
    void cacheEvent(SEvent event);
    void sendEvent(SEvent event);
    void clear();
}
