package app.media;

/**
 * Posted on GreenrobotEventBus after each app-level reconnect; carries no data.
 */
public class ReconnectEvent {
}
