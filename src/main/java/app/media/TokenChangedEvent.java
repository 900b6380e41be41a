package app.media;

/**
 * Posted when the server hands back a token hash that differs from the stored one, after the new
 * token is stored.
 */
public class TokenChangedEvent {
}
