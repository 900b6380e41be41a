package app.media;

/**
 * Posted when the server answers 423 with block type 0: the account is blocked.
 */
public class BlockedEvent {
}
