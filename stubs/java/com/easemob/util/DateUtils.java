// Stand-in for the Easemob SDK's DateUtils: whether two message times are close enough to share one time label.
package com.easemob.util;

public final class DateUtils {
    private static final long CLOSE_ENOUGH_MILLIS = 30 * 1000L;

    private DateUtils() {
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }
}
