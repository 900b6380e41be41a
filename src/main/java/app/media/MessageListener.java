package app.media;

import com.talnenia.directly.core.logicmodel.Message;

import java.util.List;

/**
 * Told by ChatSessionManager as the messages of conversations are loaded, received and removed.
 */
public interface MessageListener {

    /**
     * The messages of a conversation were (re)loaded; toUuid names the message to scroll to, or is
     * empty.
     */
    void onMessageLoaded(String conversationId, String toUuid);

    /**
     * realTime is true for messages that just arrived, false for a sync batch.
     */
    void onMessagesReceived(List<Message> messages, boolean realTime);

    void onMessageRemoved(String messageUuid);
}
