/*
 * Declares the calls a conversation list screen receives: update one conversation, replace or
 * remove a list, and set an unread count.
 */
package com.talnenia.musically.chat.chatnormal.view;

import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;

import java.util.List;

public interface ConversationListView {
    void updateConversation(ChatBaseConversation conversation);
    void setConversations(List<ChatBaseConversation> conversations);

    void removeConversations(List<ChatBaseConversation> conversations);
    void setUnreadCount(int unreadCount);
}
