/*
 * Turns a millisecond timestamp into a short chat label chosen by how recent it is, in Chinese
 * when the device language contains "zh" and in US English otherwise. formatMessageTime and
 * formatDateLabel run the same cascade: today, then yesterday, then the last seven days, then
 * older. Each case is decided against a day range that getTodayRange, getYesterdayRange or
 * getWeekRange builds fresh from the current clock and returns as TimeInfo start and end values in
 * local time. A result therefore depends on when it is called as well as on the timestamp.
 */
package com.talnenia.musically.directly.utils;

import android.content.res.Configuration;

import com.easemob.util.TimeInfo;
import com.talnenia.musically.common.utils.ContextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeFormatter
{
  public static String formatMessageTime(long timestamp)
  {
    Configuration config = ContextUtils.resources().getConfiguration();
    // Only the language code is tested, so any Chinese variant selects the Chinese patterns with 月
    // and 日 and the Chinese word for yesterday.
    boolean isZH = config.locale.getLanguage().contains("zh");
    String pattern = "";

    // Order matters: the week range also covers today and yesterday, so those checks must run
    // first to win. For example, a message from two days ago at 14:05 fails both and gets the
    // weekday pattern, shown in English as "Mon 14:05".
    if (isToday(timestamp))
    {
      pattern = "HH:mm";
    } else if (isYesterday(timestamp))
    {
      String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(timestamp));
      // Yesterday returns early with a fixed word prefix instead of a pattern, since that word is
      // not a date field.
      return isZH ? ("昨天 " + time) : ("yesterday " + time);
    } else if (isWithinLastWeek(timestamp))
    {
      pattern = "E HH:mm";
    } else
    {
      pattern = isZH ? "MM月dd日 HH:mm" : "MM-dd HH:mm";
    }

    // The locale decides the weekday names produced by the "E" pattern; for older dates the
    // pattern itself already differs between the two languages.
    return isZH ? (new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp)))
        : new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
  }

  /**
   * Same cascade as formatMessageTime, but only today keeps the time of day: yesterday becomes a
   * single word, the last week a weekday name, and older dates month and day only.
   */
  public static String formatDateLabel(long timestamp)
  {
    Configuration config = ContextUtils.resources().getConfiguration();
    boolean isZH = config.locale.getLanguage().contains("zh");
    String pattern = "";

    if (isToday(timestamp))
    {
      pattern = "HH:mm";
    } else if (isYesterday(timestamp))
    {
      return isZH ? "昨天" : "yesterday";
    } else if (isWithinLastWeek(timestamp))
    {
      pattern = "E";
    } else
    {
      pattern = isZH ? "MM月dd日" : "MM-dd";
    }

    return isZH ? (new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp)))
        : new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
  }

  /**
   * 一周内
   * 
   * @param timestamp
   */
  public static boolean isWithinLastWeek(long timestamp)
  {

    TimeInfo timeInfo = getWeekRange();
    // Both ends are inclusive, so a timestamp at exactly local midnight six days back still counts
    // as within the week.
    return timestamp >= timeInfo.getStartTime() && timestamp <= timeInfo.getEndTime();
  }

  /**
   * 一周内
   */
  public static TimeInfo getWeekRange()
  {

    // Inclusive range from midnight six days back to the end of today; on the 10th it spans the
    // 4th 00:00 through the 10th 23:59:59.999.
    Calendar beforeCalendar = Calendar.getInstance();
    // Adding to the day of month rolls across month and year boundaries, so six days back from the
    // 2nd lands in the previous month.
    beforeCalendar.add(Calendar.DAY_OF_MONTH, -6);
    beforeCalendar.set(Calendar.HOUR_OF_DAY, 0);
    beforeCalendar.set(Calendar.MINUTE, 0);
    beforeCalendar.set(Calendar.SECOND, 0);
    beforeCalendar.set(Calendar.MILLISECOND, 0);

    Calendar afterCalendar = Calendar.getInstance();
    afterCalendar.set(Calendar.HOUR_OF_DAY, 23);
    afterCalendar.set(Calendar.MINUTE, 59);
    afterCalendar.set(Calendar.SECOND, 59);
    afterCalendar.set(Calendar.MILLISECOND, 999);

    TimeInfo ti = new TimeInfo();
    ti.setStartTime(beforeCalendar.getTime().getTime());
    ti.setEndTime(afterCalendar.getTime().getTime());

    return ti;
  }

  private static boolean isToday(long timestamp)
  {

    TimeInfo timeInfo = getTodayRange();
    return timestamp > timeInfo.getStartTime() && timestamp < timeInfo.getEndTime();
  }

  private static boolean isYesterday(long timestamp)
  {
    TimeInfo timeInfo = getYesterdayRange();
    return timestamp > timeInfo.getStartTime() && timestamp < timeInfo.getEndTime();
  }

  public static TimeInfo getYesterdayRange()
  {
    long beforeyesterday;
    Calendar beforeCalendar = Calendar.getInstance();
    // Start and end come from two separate Calendar instances, each moved back one day, so
    // yesterday spans its own local midnight through 23:59:59.999.
    beforeCalendar.add(Calendar.DAY_OF_MONTH, -1);
    beforeCalendar.set(Calendar.HOUR_OF_DAY, 0);
    beforeCalendar.set(Calendar.MINUTE, 0);
    beforeCalendar.set(Calendar.SECOND, 0);
    beforeCalendar.set(Calendar.MILLISECOND, 0);
    beforeyesterday = beforeCalendar.getTime().getTime();

    Calendar afterCalendar = Calendar.getInstance();
    afterCalendar.add(Calendar.DAY_OF_MONTH, -1);
    afterCalendar.set(Calendar.HOUR_OF_DAY, 23);
    afterCalendar.set(Calendar.MINUTE, 59);
    afterCalendar.set(Calendar.SECOND, 59);
    afterCalendar.set(Calendar.MILLISECOND, 999);

    TimeInfo ti = new TimeInfo();
    ti.setStartTime(beforeyesterday);
    ti.setEndTime(afterCalendar.getTime().getTime());

    return ti;

  }

  public static TimeInfo getTodayRange()
  {
    long begin;
    long end;
    Calendar beforeCalendar = Calendar.getInstance();
    // Setting hour, minute, second and millisecond on the current instant yields the day's
    // boundaries; the device default time zone used by Calendar.getInstance decides which day that
    // is.
    beforeCalendar.set(Calendar.HOUR_OF_DAY, 0);
    beforeCalendar.set(Calendar.MINUTE, 0);
    beforeCalendar.set(Calendar.SECOND, 0);
    beforeCalendar.set(Calendar.MILLISECOND, 0);
    begin = beforeCalendar.getTime().getTime();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");

    Calendar afterCalendar = Calendar.getInstance();
    afterCalendar.set(Calendar.HOUR_OF_DAY, 23);
    afterCalendar.set(Calendar.MINUTE, 59);
    afterCalendar.set(Calendar.SECOND, 59);
    afterCalendar.set(Calendar.MILLISECOND, 999);
    end = afterCalendar.getTime().getTime();

    TimeInfo ti = new TimeInfo();
    ti.setStartTime(begin);
    ti.setEndTime(end);

    return ti;
  }
}
