/*
 * Process-wide timestamp holder; the field is volatile so each thread reads the latest write, and
 * -1024 is the reset value.
 */
package app.media;

public class SyncTimestamp {

    private static volatile long timestamp = -1024L;

    public static long getTimestamp() {
        return SyncTimestamp.timestamp;
    }

    public static void setTimestamp(final long timestamp) {
        SyncTimestamp.timestamp = timestamp;
    }

    public static void resetTimestamp() {
        SyncTimestamp.timestamp = -1024L;
    }

}
