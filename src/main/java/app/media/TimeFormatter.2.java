package app.media;

import android.content.res.Resources;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {


    /**
     * time is elapsed milliseconds. Anything under a minute shows 1 minute. Integer division
     * truncates, e.g. 7,199,999 ms shows 1 hour.
     */
    public static String formatTimeAgo(long time)
    {
        Resources r = MusicallyApplication.getInstance().getResources();
        return time < 60000L ?
                r.getString(R.string.per_minute_ago, 1)
                :
                (time < 3600000L ?
                        r.getString(R.string.per_minute_ago,
                                (time /
                                        60000L))
                        :
                        (time < 86400000L ?
                                r.getString(R.string.per_hour_ago,
                                        (time /
                                                3600000L))
                                :
                                (time < 604800000L ?
                                        r.getString(R.string.per_day_ago,
                                                (time /
                                                        86400000L))
                                        :
                                        r.getString(R.string.per_week_ago,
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
            Date now=new Date(System.currentTimeMillis());
            Date startDate=new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return ( startDate.getYear()>=now.getYear() && startDate.getMonth()>=now.getMonth() && startDate.getDay()>=now.getDay());
        }
        catch (ParseException e)
        {
            // An unparseable date counts as past.
            return false;
        }
    }

    /**
     * Returns null when the string does not match the format.
     */
    public static Date parseDate(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try{
            return sdf.parse(dateString);
        } catch (ParseException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * duration is in seconds, e.g. 75.25 gives "01:15.250".
     */
    public static String formatTrackTime(double duration)
    {
        int milliseconds = (int) ((duration - (int) duration)*1000);
        int minutes = 0;
        if(duration > 60){
            minutes = (int) (duration / 60.0);
        }
        int seconds = ((int)duration)%60;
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
        // e.g. 9 gives "9''" and 65 gives "1'05''". Seconds are zero-padded only when minutes are
        // shown.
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
