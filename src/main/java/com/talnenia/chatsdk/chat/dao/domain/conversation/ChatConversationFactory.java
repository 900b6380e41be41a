/*
 * A single shared factory maps a session type to a new conversation object: a group conversation
 * for the group type and a base conversation otherwise.
 */
package com.talnenia.chatsdk.chat.dao.domain.conversation;

import java.io.Serializable;

public class ChatConversationFactory implements Serializable {
    private ChatConversationFactory() {
    }

    /**
     * Singleton implements as a static holder class. Initializing singletons
     * this way is cheap and safe.
     */
    private static class ChatConversationFactoryHolder {
        private static final ChatConversationFactory INSTANCE = new ChatConversationFactory();
    }

    /**
     * Singleton access point.
     */
    public static ChatConversationFactory getInstance() {
        return ChatConversationFactoryHolder.INSTANCE;
    }

    /**
     * Any value other than TYPE_GROUP, including unknown types, falls through to a plain
     * ChatBaseConversation.
     */
    public ChatBaseConversation createConversation(int sessionType) {
        switch (sessionType) {
            case ChatBaseConversation.TYPE_GROUP:
                return createGroupConversation();
            default:
                return createNormalConversation();
        }
    }

    public ChatBaseConversation createNormalConversation() {
        return new ChatBaseConversation();
    }

    public ChatBaseConversation createGroupConversation() {
        // The group conversation is returned as the base type, so callers that need group-specific
        // members must cast.
        return new ChatGroupConversation();
    }
}
