/*
 * Event buffer contract: start, stop, upload key and parameters, adding events and copying out
 * held ones.
 */
package app.media;

import com.talnenia.lively.stats.event.SEvent;

import java.util.LinkedList;
import java.util.Map;

public interface StatisticQueue {

    void start();

    void stop();

    void setAppKey(String appKey);

    void setExtraParams(Map params);

    void addEvent(SEvent event);

    LinkedList<SEvent> getEvents();

}
