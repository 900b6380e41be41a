/*
 * Read-only view of one chat message for display: a text description, sending and read state,
 * sender name, avatar URL and the message type as an int.
 */
package app.media;

import com.talnenia.directly.core.logicmodel.Message;

public interface MessageInfo {
    String describeMessage(Message message);

    boolean isSending();

    boolean isRead();

    String getSenderName();

    String getAvatarUrl();

    int getMessageType();
}
