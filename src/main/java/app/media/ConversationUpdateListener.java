package app.media;

import com.talnenia.directly.core.logicmodel.Conversation;

/**
 * Told by ChatSessionManager when a conversation is added or replaced.
 */
public interface ConversationUpdateListener {

    void onConversationUpdated(Conversation conversation);
}
