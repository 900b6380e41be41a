/*
 * Event ids start from a base of 50000 while chat mode is on, and from 0 otherwise.
 */
package app.media;

public class EventIdBase {
    public static int getEventIdBase() {
        return AnalyticsManager.chatMode ? 50000 : 0;
    }
}
