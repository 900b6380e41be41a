package app.media;

import com.talnenia.lively.common.R;

import java.util.Date;

/**
 * to format time string to friendly UI str
 *
 * up to 1 hour: just now
 * more than 1 hour: {{h}} hours ago
 */
public class RelativeTimeFormatter {

    public static String getTimeAgo(Date time) {
        if (time == null) {
            return "";
        }

        long now = System.currentTimeMillis();
        long ago = now - time.getTime();

        String timeAgo;
        // Anything up to one hour (3,600,000 ms), including future times, reads as just now.
        // Otherwise whole hours are truncated, so 2h59m shows 2.
        if (ago <= 60 * 60 * 1000) {
            timeAgo = EnvironmentConfig.getResources().getString(R.string.live_just_now);
        } else {
            timeAgo = EnvironmentConfig.getResources().getString(R.string.live_few_hours,
                    (ago / (60 * 60 * 1000)));
        }
        return timeAgo;
    }

}
