package app.media;

/**
 * Posted by the own profile's musical list: show is true when the list is empty, so the profile
 * points the user at posting a first musical, and false once there is content.
 */
public class FirstMusicalTipEvent {

    private final boolean show;

    public FirstMusicalTipEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
