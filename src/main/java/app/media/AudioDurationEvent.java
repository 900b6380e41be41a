package app.media;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Event carrying an id and a formatted audio duration, posted through the event bus.
 */
public class AudioDurationEvent {
    public int eventId;
    public String durationText;

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss");

    static {
        // A duration is not a wall-clock time, so format it without a local offset
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Formats durationMs as m:ss and posts the event on the app event bus.
     */
    public static void post(int eventId, long durationMs) {
        AudioDurationEvent evt = new AudioDurationEvent();
        evt.eventId = eventId;
        evt.durationText = formatDuration(durationMs);
        AppEventBus.getInstance().post(evt);
    }

    /**
     * Example: 125000 ms gives "2:05". The hour is not part of the pattern, so 3725000 ms also
     * gives "2:05".
     */
    private static String formatDuration(long duration) {
        Date date = new Date(duration);
        return timeFormat.format(date);
    }
}
