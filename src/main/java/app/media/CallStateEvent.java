/*
 * Event object carrying a single integer call state for bus subscribers.
 */
package app.media;

public class CallStateEvent {
    private int state;

    public CallStateEvent(final int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

}
