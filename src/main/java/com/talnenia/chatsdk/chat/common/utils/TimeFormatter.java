/*
 * Formats a duration in seconds as minutes and seconds by formatting it as a UTC instant after the
 * epoch.
 */
package com.talnenia.chatsdk.chat.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter {

    /**
     * Fractions are truncated and hours are not shown; 75.9 gives "01:15".
     */
    public static String formatSeconds(float seconds) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // UTC stops the device's zone offset from shifting the minutes, which half-hour offset
        // zones would otherwise do.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date((long)(seconds * 1000)));
    }
}
