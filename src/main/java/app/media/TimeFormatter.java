/*
 * Turns timestamps and durations into display strings for chat. It covers message times and date
 * labels relative to today, clip and track lengths, elapsed-time phrases, and yyyy-MM-dd date
 * checks. The relative formats rely on getTodayRange, getYesterdayRange and getLastWeekRange. Each
 * of these builds fresh Calendars for the current moment in the default time zone, so the same
 * timestamp reads differently once the clock passes midnight.
 */
package app.media;

import android.content.res.Resources;
import android.text.format.DateFormat;

import com.talnenia.directly.wrapper.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * this is time formatter class
 */
public class TimeFormatter {
    /**
     * These patterns are fixed when the class is initialized, from the device 12/24-hour setting
     * at that moment, and are not updated if the setting changes later.
     */
    private static final String shortTimeFormat = DateFormat.is24HourFormat(AppGlobals.getContext()) ? "HH:mm" : "h:mm a";
    private static final String dateTimeFormat = DateFormat.is24HourFormat(AppGlobals.getContext()) ? "dd/MM, HH:mm" : "dd/MM, h:mm a";
    private static final String weekTimeFormat = DateFormat.is24HourFormat(AppGlobals.getContext()) ? "E, HH:mm" : "E, h:mm a";

    /**
     * format a message time: time only for today, time with a yesterday suffix for yesterday,
     * weekday and time within the last week, else day/month and time
     */
    public static String formatMessageTime(long time) {
        String formatStr = "";
        // Today and yesterday both use the short time, and yesterday then gets its suffix. With
        // the 12-hour setting, a message sent yesterday at 14:05 gives "2:05 PM, " followed by the
        // yesterday string, and one from three days back gives the weekday form, such as "Mon,
        // 2:05 PM".
        if (!TimeFormatter.isToday(time) && !TimeFormatter.isYesterday(time)) {
            if (TimeFormatter.isWithinLastWeek(time)) {
                formatStr = weekTimeFormat;
            } else {
                formatStr = dateTimeFormat;
            }
        } else {
            formatStr = shortTimeFormat;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
            // Lowercase am/pm markers are raised to uppercase. Any formatting failure yields the
            // empty string.
            return formatter.format(new Date(time)).replace("am", "AM").replace("pm", "PM") + yesterdaySuffix(time);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * in unit of second
     */
    public static String formatDuration(int duration) {
        String displayTime = null;
        // Zero or negative input shows 00:00. Under one hour the result is minutes and seconds, so
        // 125 gives 02:05. From 3600 up, hours are added: 3725 gives hour 1, minute 2, second 5,
        // that is 01:02:05. From 360000 seconds (100 hours) the text is capped at 99:59:59.
        if (duration <= 0) {
            displayTime = "00:00";
        } else if (duration / 60 < 60) {
            displayTime = padTwoDigits(duration / 60) + ":" + padTwoDigits(duration % 60);
        } else {
            int hour = duration / 3600;
            int minute = (duration - hour * 3600) / 60;
            if (hour > 99) {
                displayTime = "99:59:59";
            } else {
                displayTime = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(duration - hour * 3600 - minute * 60);
            }
        }
        return displayTime;
    }

    /**
     * format the initial numeric into at least 2 digits
     */
    public static String padTwoDigits(int value) {
        // Only 0 to 9 get a leading zero. Negative numbers and numbers of two or more digits come
        // back unchanged, so -5 gives -5 and 123 gives 123.
        return value >= 0 && value < 10 ? "0" + Integer.toString(value) : "" + value;
    }

    private static String yesterdaySuffix(long time) {
        // Returns the empty string for any time outside yesterday, so formatMessageTime can always
        // append it.
        return TimeFormatter.isYesterday(time) ? ", " + AppGlobals.getResources2().getString(R.string.chat_im_yesterday) : "";
    }

    /**
     * get a date label: time for today, "yesterday" for yesterday, weekday within the last week, else the full date
     */
    public static String formatDateLabel(long milliSecond) {
        String format = "";
        // Unlike formatMessageTime, yesterday returns the bare yesterday string with no time, and
        // dates older than the week show day/month/year.
        if (isToday(milliSecond)) {
            format = shortTimeFormat;
        } else if (isYesterday(milliSecond)) {
            return AppGlobals.getResources2().getString(R.string.chat_im_yesterday);
        } else if (isWithinLastWeek(milliSecond)) {
            // EEE gives the abbreviated weekday name in the default locale.
            format = "EEE";
        } else {
            format = "dd/MM/yyyy";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(milliSecond)).replace("am", "AM").replace("pm", "PM");
    }

    /**
     * determine whether the time is in last week
     */
    public static boolean isWithinLastWeek(long milliSecond) {
        TimeRange range = getLastWeekRange();
        // Both ends of the range are inclusive.
        return (milliSecond >= range.getStart()) && (milliSecond <= range.getEnd());
    }

    /**
     * get last week time range (7days)
     */
    public static TimeRange getLastWeekRange() {
        Calendar calendar = Calendar.getInstance();
        // Start is midnight six days back and end is the last millisecond of today, so the range
        // spans seven calendar days, today and yesterday included. Callers that must exclude those
        // days check them first, as formatMessageTime and formatDateLabel do.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTime().getTime();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 23);
        calendar2.set(Calendar.MINUTE, 59);
        calendar2.set(Calendar.SECOND, 59);
        calendar2.set(Calendar.MILLISECOND, 999);
        long end = calendar2.getTime().getTime();
        TimeRange range = new TimeRange();
        range.setStart(start);
        range.setEnd(end);
        return range;
    }

    /**
     * determine if two time stamp is within 3 minutes (180000 milliseconds)
     */
    public static boolean isWithinThreeMinutes(long milliSecond1, long milliSecond2) {
        // The order of the arguments does not matter. The absolute difference must be strictly
        // under 180000, so timestamps exactly three minutes apart give false.
        long duration = milliSecond1 - milliSecond2;
        if (duration < 0) {
            duration = -duration;
        }
        return duration < 180000;
    }

    /**
     * determine whether the time is today
     */
    private static boolean isToday(long milliSecond) {
        TimeRange todayRange = getTodayRange();
        return (milliSecond >= todayRange.getStart()) && (milliSecond <= todayRange.getEnd());
    }

    /**
     * determine whether the time is yesterday
     */
    private static boolean isYesterday(long milliSecond) {
        TimeRange yesterdayRange = getYesterdayRange();
        return (milliSecond >= yesterdayRange.getStart()) && (milliSecond <= yesterdayRange.getEnd());
    }

    /**
     * get yesterday time range : start = Y-M-d 00:00:00.000, end = Y-M-d 23:59:59.999
     */
    public static TimeRange getYesterdayRange() {
        Calendar calendar = Calendar.getInstance();
        // Stepping back through Calendar rolls across month and year boundaries, so on 1 March the
        // range covers the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTime().getTime();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.DAY_OF_MONTH, -1);
        calendar2.set(Calendar.HOUR_OF_DAY, 23);
        calendar2.set(Calendar.MINUTE, 59);
        calendar2.set(Calendar.SECOND, 59);
        calendar2.set(Calendar.MILLISECOND, 999);
        long end = calendar2.getTime().getTime();
        TimeRange range = new TimeRange();
        range.setStart(start);
        range.setEnd(end);
        return range;
    }

    /**
     * get today time range : start = Y-M-d 00:00:00.000, end = Y-M-d 23:59:59.999
     */
    public static TimeRange getTodayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTime().getTime();
        // Each bound uses its own Calendar taken from now: start is local midnight and end is
        // 23:59:59.999 of the same day.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 23);
        calendar2.set(Calendar.MINUTE, 59);
        calendar2.set(Calendar.SECOND, 59);
        calendar2.set(Calendar.MILLISECOND, 999);
        long end = calendar2.getTime().getTime();
        TimeRange range = new TimeRange();
        range.setStart(start);
        range.setEnd(end);
        return range;
    }

    public static String formatTimeAgo(long time)
    {
        // time is an elapsed span in milliseconds, not a timestamp. Under a minute still reads as
        // one minute. Otherwise the span is divided by the largest unit it reaches and truncated:
        // 5400000 (90 minutes) gives 1 in the hour string, and nine days gives 1 in the week
        // string.
        Resources r = AppGlobals.getResources2();
        return time < 60000L ?
                r.getString(com.talnenia.lively.R.string.per_minute_ago, 1)
                :
                (time < 3600000L ?
                        r.getString(com.talnenia.lively.R.string.per_minute_ago,
                                (time /
                                        60000L))
                        :
                        (time < 86400000L ?
                                r.getString(com.talnenia.lively.R.string.per_hour_ago,
                                        (time /
                                                3600000L))
                                :
                                (time < 604800000L ?
                                        r.getString(com.talnenia.lively.R.string.per_day_ago,
                                                (time /
                                                        86400000L))
                                        :
                                        r.getString(com.talnenia.lively.R.string.per_week_ago,
                                        (time /
                                                604800000L))
                                )
                        )
                );
    }

    public static boolean isNotPast(String date)
    {
        try
        {
            // Formatting now and parsing it back strips the time of day, so a date equal to today
            // counts as not past. Only dates before today return false, and so does an unparseable
            // string.
            Date now=new Date(System.currentTimeMillis());
            Date startDate=new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return !startDate.before(new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(now)));
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    public static Date parseDate(String dateString, String format) {
        // Returns null when the string does not match the pattern, so callers must check the
        // result.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try{
            return sdf.parse(dateString);
        } catch (ParseException e){
            e.printStackTrace();
        }
        return null;
    }

    public static String formatTrackTime(double duration)
    {
        // Seconds are first rounded to whole milliseconds, and minutes are not wrapped into hours.
        // For example, 75.5 gives 75500 ms, shown as 01:15.500, and 3661 gives 61:01.000.
        long totalMillis = Math.round(duration * 1000);
        int milliseconds = (int) (totalMillis % 1000);
        int minutes = 0;
        if(totalMillis >= 60000){
            minutes = (int) (totalMillis / 60000);
        }
        int seconds = (int) (totalMillis / 1000 % 60);
        //format to 00:00.000
        return String.format("%02d:%02d.%03d", minutes, seconds, milliseconds);
    }

    /**
     *
     * @param time
     *            Unit: s
     * @return "12''" / "1'05''" / "1'12''"
     */
    public static String formatSeconds(long time) {
        // One quote marks minutes and two mark seconds. Seconds get a leading zero only after a
        // minute part, so 9 gives 9'' and 125 gives 2'05''.
        long minutes = time / 60;
        long seconds = time - 60 * minutes;

        String secondsText = null;
        if (seconds >= 10) {
            secondsText = seconds + "''";
        } else {
            if (minutes > 0) {
                secondsText = "0" + seconds + "''";
            } else {
                secondsText = seconds + "''";
            }
        }

        String minutesText = minutes > 0 ? minutes + "'" : "";
        return minutesText + secondsText;
    }
}
