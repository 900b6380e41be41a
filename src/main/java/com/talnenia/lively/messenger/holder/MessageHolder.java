/*
 * Wraps one ChatMessage, set in the constructor and read through the Lombok-generated getMessage.
 */
package com.talnenia.lively.messenger.holder;

import com.talnenia.lively.messenger.message.ChatMessage;

import lombok.Getter;

public class MessageHolder {

    @Getter
    private ChatMessage message;

    public MessageHolder(ChatMessage message) {
        this.message = message;
    }

}
