/*
 * Wraps one ChatContent, set in the constructor and read through the Lombok-generated getContent.
 */
package com.talnenia.lively.messenger.holder;

import com.talnenia.lively.messenger.message.ChatContent;

import lombok.Getter;

/**
 * message content holder
 */
public class ContentHolder {

    @Getter
    private ChatContent content;

    public ContentHolder(ChatContent messageContent) {
        this.content = messageContent;
    }
}
