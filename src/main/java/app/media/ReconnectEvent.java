package app.media;

/**
 * Posted on EventBus2 after each app-level reconnect; carries no data.
 */
public class ReconnectEvent {
}
