/*
 * Declares the calls a chat message screen receives. These cover message type, conversation id and
 * uuid settings; adding, updating, removing and deleting messages singly or in collections;
 * loading and has-more flags; scrolling to the bottom; and a data-changed notice. Implementers
 * decide what each call does.
 */
package com.talnenia.musically.chat.chatnormal.view;

import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;

import java.util.Collection;

public interface ChatMessageView {
    void setMessageType(int messageType);

    void setConversationId(long conversationId);

    void addMessage(ChatBaseMessage message);

    void setMessageUuid(String uuid);

    void addMessages(Collection<ChatBaseMessage> collection);

    void setLoading(boolean isLoading);

    void updateMessages(Collection<ChatBaseMessage> collection);

    void updateMessageStatus(long messageId);

    void setHasMore(boolean hasMore);

    void removeMessageByUuid(String uuid);

    void removeMessages(Collection<ChatBaseMessage> messageSet);

    void removeMessage(long messageId);

    void deleteMessage(long messageId);

    void deleteMessages(Collection<ChatBaseMessage> messageSet);

    void scrollToBottom();

    void notifyDataChanged();
}
