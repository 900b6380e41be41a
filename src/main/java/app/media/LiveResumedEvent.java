package app.media;

/**
 * The anchor of the live being watched is back on air.
 */
public class LiveResumedEvent {
}
