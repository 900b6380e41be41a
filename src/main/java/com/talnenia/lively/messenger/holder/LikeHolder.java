package com.talnenia.lively.messenger.holder;

import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;

import lombok.Getter;

/**
 * Holds a command message whose content is JSON, as ChatConversationManager.clearConversationToken
 * reads it.
 */
public class LikeHolder {

    /**
     * Lombok generates getMessage().
     */
    @Getter
    private ChatBaseMessage message;

    public LikeHolder(ChatBaseMessage message) {
        this.message = message;
    }
}
