package app.media;

/**
 * Told when the chat unread count may have changed (ChatSessionManager's sync listeners).
 */
public interface UnreadCountListener {

    void onUnreadCountChanged();
}
