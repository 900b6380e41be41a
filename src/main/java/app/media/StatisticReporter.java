/*
 * Callback contract for reporting statistic codes, method results with messages, exceptions,
 * events, per-name success counts out of totals, and sizes sent or dropped.
 */
package app.media;

import com.talnenia.common.stat.SException;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

public interface StatisticReporter {
    void reportCode(int code);

    void reportResult(int code, String method, String msg);

    void reportException(SException e);

    void reportEvent(SEvent event);

    void reportStatus(String name, int all, int succ);

    void reportSent(int size);

    void reportDropped(int size);
}
