package com.talnenia.chatsdk.chat.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    /**
     * Fractions are truncated and hours are not shown; in a whole-hour time zone 75.9 gives
     * "01:15".
     */
    public static String formatSeconds(float seconds) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        return format.format(new Date((long)(seconds * 1000)));
    }
}
