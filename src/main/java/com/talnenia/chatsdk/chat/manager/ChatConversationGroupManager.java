/*
 * Lazily created singleton that passes group lookup by key and group saving to
 * ChatConversationGroupService with no logic of its own.
 */
package com.talnenia.chatsdk.chat.manager;

import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.service.ChatConversationGroupService;

public class ChatConversationGroupManager {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class Holder {
        private static final ChatConversationGroupManager INSTANCE = new ChatConversationGroupManager();
    }

    private ChatConversationGroupManager() {

    }

    public static ChatConversationGroupManager getInstance() {
        return Holder.INSTANCE;
    }

    public ChatConversationGroup findGroupByKey(String key) {
        return ChatConversationGroupService.getInstance().findByKey(key);
    }

    public void saveGroup(ChatConversationGroup group) {
        ChatConversationGroupService.getInstance().save(group);
    }

}
