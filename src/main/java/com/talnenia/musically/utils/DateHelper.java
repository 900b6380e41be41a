package com.talnenia.musically.utils;

import java.util.Calendar;

/**
 * Date checks of the features that run on one day of the year.
 */
public class DateHelper {

    /**
     * True on April 1 in the device's time zone, the day the leaderboards may show the current
     * user first (when the server's switch allows it).
     */
    public static boolean isCutoffDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) == Calendar.APRIL
                && calendar.get(Calendar.DAY_OF_MONTH) == 1;
    }
}
