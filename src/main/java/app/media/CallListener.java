package app.media;

/**
 * A listener ChatSessionManager keeps for the chat audio of an open conversation.
 */
public interface CallListener {
}
