/*
 * Named timestamps kept in a static map that is built on first use, for measuring time since a
 * mark.
 */
package app.media;

import java.util.HashMap;

public class TimerCache {
    private static HashMap<String, Long> marks;


    public static void startMark(String key, Long timestamp) {
        getMarks().put(key, timestamp);
    }

    public static void clearMark(String key) {
        getMarks().remove(key);
    }

    public static long elapsedSince(String key, Long timestamp) {
        Long startAt = getMarks().get(key);
        // A mark at 1000 and a call with 1750 give 750; with no mark for the key the result is 0.
        return startAt != null ? timestamp - startAt : 0;
    }

    private static HashMap<String, Long> getMarks() {
        if (marks == null) {
            marks = new HashMap<String, Long>();
        }
        return marks;
    }
}
