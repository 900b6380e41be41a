/*
 * Sends a USER_CLICK user event labeled CLICK_LIVE through the application's page stack tracker.
 */
package app.media;

import com.talnenia.musically.MusicallyApplication;

public class LiveClickTracker {
    public static void reportLiveClick() {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_LIVE").send();
    }
}
