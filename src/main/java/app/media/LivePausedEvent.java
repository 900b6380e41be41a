package app.media;

/**
 * The anchor of the live being watched paused the broadcast.
 */
public class LivePausedEvent {
}
