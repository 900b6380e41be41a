package app.media;

/**
 * Posted when the unread state of channels changed, so visible channel cells redraw it.
 */
public class UnreadStateEvent {
}
