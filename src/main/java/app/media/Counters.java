/*
 * Plain mutable holder for timing, size, count, retry and sent-byte figures.
 */
package app.media;

public class Counters {

    public long startTime;
    public long endTime;
    public long sizeBytes;
    public int count;
    public long durationMillis;
    public long lastTime;
    public int retries;
    public long bytesSent;
}
