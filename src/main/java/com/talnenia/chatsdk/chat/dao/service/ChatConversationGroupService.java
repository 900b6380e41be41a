package com.talnenia.chatsdk.chat.dao.service;

import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;

/**
 * GroupConversation Service
 *
 */
public class ChatConversationGroupService extends ChatBaseSQLiteService<ChatConversationGroup, String> {

    /**
     * The holder class defers construction to the first getInstance call, and JVM class
     * initialization creates it only once, even across threads.
     */
    private static class ChatConversationGroupServiceHolder {
        private static final ChatConversationGroupService INSTANCE = new ChatConversationGroupService(ChatConversationGroup.class);
    }

    public static ChatConversationGroupService getInstance() {
        return ChatConversationGroupServiceHolder.INSTANCE;
    }

    protected ChatConversationGroupService(Class<ChatConversationGroup> clazz) {
        super(clazz);
    }

}
