package app.media;

/**
 * Asks the main screen to join the live stream with this id.
 */
public class LiveJoinEvent {

    public final long liveId;

    public LiveJoinEvent(long liveId) {
        this.liveId = liveId;
    }
}
