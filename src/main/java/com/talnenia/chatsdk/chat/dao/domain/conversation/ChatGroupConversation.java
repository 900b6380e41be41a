/*
 * Builds a group-chat conversation entry (session type 2, always marked as friend) from a stored
 * ChatConversationGroup by copying its id, owner, title and icon.
 */
package com.talnenia.chatsdk.chat.dao.domain.conversation;

import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.UserManager;

public class ChatGroupConversation extends ChatBaseConversation {
    public ChatGroupConversation() {
        this.setSessionType(2);
        this.setIsFriend(1); //群聊默认都是为好友index
    }

    public void convert(ChatConversationGroup group) {
        this.setConversationId(String.valueOf(group.getGroupId()));
        this.setConversationOwnerId(group.getOwnerId());
        this.setSessionType(2);
        this.setConversationTitle(group.getName());
        this.setConversationIcon(group.getGroupIcon());
        this.setIsFriend(1);

        // The owner user is attached only when UserManager resolves the owner id. Otherwise the
        // conversation's previous owner value is kept.
        ChatBaseUser user = UserManager.getInstance().getUserById(group.getOwnerId());
        if (user != null) {
            this.setConversationOwner(user);
        }
    }
}
