/*
 * Payload posted on the event bus for numeric events: an id plus a type and a foreground flag,
 * which default to 0 and true.
 */
package app.media;

public class EventParams {
    private int type = 0;
    private int eventId;
    private boolean foreground = true;

    public void setType(int type) {
        this.type = type;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
