/*
 * Plain mutable set of counters and timestamps with public fields and no logic.
 */
package com.talnenia.lively.stats.metrics;

public class StatsCounters {
    public int eventCount;

    public int errorCount;

    public long bytesSent;

    public long bytesReceived;

    public long totalDurationMs;

    public long startTime;

    public long endTime;

    public long lastFlushTime;
}
