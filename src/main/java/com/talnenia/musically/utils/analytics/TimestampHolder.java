/*
 * Single process-wide mutable timestamp, public and static, starting at zero.
 */
package com.talnenia.musically.utils.analytics;

public class TimestampHolder {
    public static long lastTimestamp = 0;
}
