/*
 * Formats chat timestamps relative to the current day, and compares two timestamps. formatTime and
 * formatDate choose a pattern by testing in turn for today, yesterday and the seven-day window
 * from the range helpers, each of which reads the device clock and default time zone when called.
 * The order of the tests matters because the seven-day window also contains today and yesterday.
 */
package com.talnenia.chatsdk.chat.common.utils;

import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.ChatAccountManager;

import app.media.TimeRange;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatDateUtils {

    /**
     * format a timestamp as a time of day, with weekday or date for older times
     */
    public static String formatTime(long dateTime){

        String timeTemp ;

        // Today and yesterday share the bare time pattern; yesterdaySuffix appends the localised
        // word that tells the two apart.
        if (isToday(dateTime) || isYesterday(dateTime)) {

            timeTemp = "hh:mm a";

        } else if (isInLastWeek(dateTime)) {

            timeTemp = "EEEE, hh:mm a";//display weekdays affected by local environment

        } else {

            // Anything older than six days, or any future time past today, falls through to day
            // and month without a year.
            timeTemp = "dd/MM, hh:mm a";

        }

        String timeStamp = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(timeTemp);
            timeStamp = sdf.format(new Date(dateTime));
            // The am/pm marker is whatever the default locale provides, and only lowercase am and
            // pm are upper-cased. For example, "09:05 pm" becomes "09:05 PM" before the yesterday
            // suffix is added.
            timeStamp = timeStamp.replace("am", "AM").replace("pm","PM") + yesterdaySuffix(dateTime);

        } catch (Exception e) {
            e.printStackTrace();
            // Any formatting failure yields an empty string rather than propagating.
            timeStamp = "";
        }

        return timeStamp;
    }

    private static String yesterdaySuffix(long millis) {
        if (isYesterday(millis)) {
            return ", " + ChatAccountManager.getInstance().getContext().getString(R.string.chat_im_yesterday);
        }
        return "";
    }

    /**
     * format date
     */
    public static String formatDate(long dateTime) {

        String datetemp;

        if (isToday(dateTime)) {

            datetemp = "hh:mm a";

        } else if (isYesterday(dateTime)) {

            // Yesterday shows only the localised word, with no time, unlike formatTime.
            return ChatAccountManager.getInstance().getContext().getString(R.string.chat_im_yesterday);

        } else if (isInLastWeek(dateTime)) {

            datetemp = "EEEE";//display weekdays affected by local environment

        } else {

            datetemp = "dd/MM/yyyy";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(datetemp);
        // Unlike formatTime, exceptions here are not caught.
        return sdf.format(new Date(dateTime)).replace("am", "AM").replace("pm", "PM");
    }

    /**
     * Whether the date is between the start of the day six days ago and the end of today.
     */
    public static boolean isInLastWeek(long millis) {
        // Bounds are inclusive and span seven calendar days, from midnight six days back to the
        // end of today.
        TimeRange timeRange = getLastWeekRange();

        if (millis >= timeRange.getStart() && millis <= timeRange.getEnd()) {

            return true;
        }

        return false;
    }

    /**
     * Get the last weeks time interval
     */
    public static TimeRange getLastWeekRange() {

        Calendar startCal = Calendar.getInstance();
        // Moving back six days and then to midnight makes the window start on the same weekday one
        // week earlier; for example, on a Friday it begins Saturday at 00:00.
        startCal.add(Calendar.DATE, -6);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);

        TimeRange range = new TimeRange();

        range.setStart(startCal.getTime().getTime());
        range.setEnd(endCal.getTime().getTime());

        return range;
    }

    /**
     * True when the absolute difference is strictly under 180000 ms (three minutes); for example,
     * a gap of exactly 180000 ms gives false.
     */
    public static boolean isWithinThreeMinutes(long timeStamp1, long timeStamp2) {
        long millis = timeStamp1 - timeStamp2;
        if (millis < 0) {
            millis = -millis;
        }
        if (millis < 180000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bounds are inclusive, as in isInLastWeek.
     */
    private static boolean isToday(long millis) {
        // The start is local midnight and the end is 23:59:59.999 of the current day.
        TimeRange todayRange = getTodayRange();
        return millis >= todayRange.getStart() && millis <= todayRange.getEnd() ? true : false;
    }

    private static boolean isYesterday(long millis) {
        TimeRange timeRange = getYesterdayRange();
        return millis >= timeRange.getStart() && millis <= timeRange.getEnd() ? true : false;
    }

    /**
     * Get yesterday's time interval
     */
    public static TimeRange getYesterdayRange() {

        Calendar startCal = Calendar.getInstance();
        // Both ends step back one calendar day before being set to that day's first and last
        // millisecond.
        startCal.add(Calendar.DATE, -1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        long beginTimeMillis = startCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.DATE, -1);
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);

        long endTimeMillis = endCal.getTime().getTime();

        TimeRange range = new TimeRange();

        range.setStart(beginTimeMillis);
        range.setEnd(endTimeMillis);

        return range;
    }

    /**
     * Get the current days time interval
     */
    public static TimeRange getTodayRange() {
        Calendar startCal = Calendar.getInstance();

        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        long beginTimeMillis = startCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);

        long endTimeMillis = endCal.getTime().getTime();
        TimeRange range = new TimeRange();

        range.setStart(beginTimeMillis);
        range.setEnd(endTimeMillis);

        return range;
    }

}
