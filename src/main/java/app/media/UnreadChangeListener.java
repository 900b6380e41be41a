package app.media;

/**
 * Told by ChatSessionManager when the count of unread friend requests changes.
 */
public interface UnreadChangeListener {

    void onUnreadChanged(int count);
}
