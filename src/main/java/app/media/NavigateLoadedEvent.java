/*
 * Event object carrying one string value, set in the constructor.
 */
package app.media;

public class NavigateLoadedEvent {

    public NavigateLoadedEvent(String value) {
        this.value = value;
    }

    public String value;
}
