package app.media;

/**
 * Posted on the event bus when a video's seek bar is shown (visible) or hidden, so the pager
 * around the video can stop or resume taking horizontal drags.
 */
public class SeekBarEvent {

    private final boolean visible;

    public SeekBarEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
