/*
 * Formats an epoch-millisecond timestamp with the given pattern, building a new formatter on each
 * call in the default locale and time zone.
 */
package app.media;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDate(String format, long timestamp) {
        return new SimpleDateFormat(format).format(new Date(timestamp));
    }
}
