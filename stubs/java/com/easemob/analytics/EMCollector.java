// Stand-in for the Easemob SDK's EMCollector: formats a duration in milliseconds for logs.
package com.easemob.analytics;

public final class EMCollector {
    private EMCollector() {
    }

    public static String timeToString(long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        if (minutes == 0) {
            return seconds + "s";
        }
        return minutes + "min " + (seconds % 60) + "s";
    }
}
