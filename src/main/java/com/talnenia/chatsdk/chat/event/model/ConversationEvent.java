package com.talnenia.chatsdk.chat.event.model;

import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;

/**
 * A conversation that was created or changed.
 */
public class ConversationEvent extends BaseChatEvent<ChatBaseConversation> {

    public ConversationEvent(int value, ChatBaseConversation conversation) {
        super(value, conversation);
    }
}
