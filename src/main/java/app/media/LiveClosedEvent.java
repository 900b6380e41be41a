package app.media;

/**
 * The live room being watched has closed.
 */
public class LiveClosedEvent {
}
