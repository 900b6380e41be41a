// Stand-in for the ad SDK's AdEvent: an event a creative reports to its view, by name.
package app.media;

public class AdEvent {
    private final String name;

    public AdEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
