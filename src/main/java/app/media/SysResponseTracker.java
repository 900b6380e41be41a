/*
 * Measures how long named operations take. recordSession stores a start mark in TimerCache.
 * reportSysResponse gets the elapsed time from TimerCache.elapsedSince and, only when that is
 * positive, sends a SYS_RESPONSE event with the session id on a background task, then clears the
 * mark.
 */
package app.media;

import com.talnenia.musically.MusicallyApplication;

public class SysResponseTracker {
    public SysResponseTracker() {
        super();
    }

    public static void reportSysResponse(final String name, Long duration) {
        duration = TimerCache.elapsedSince(name, duration);
        // A zero or negative result sends nothing and leaves the mark in place.
        if(duration > 0L) {
            final Long elapsed = duration;
            BackgroundTask.execute(new Runnable() {
                public void run() {
                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", (Object) name).putData("session_id", AppGlobals.uuid).putData("duration", elapsed).send();
                    // The mark is cleared only after the event has been sent.
                    TimerCache.clearMark(name);
                }
            });
        }

    }

    public static void recordSession(String name, Long timestamp) {
        TimerCache.startMark(name, timestamp);
    }
}
