package com.talnenia.chatsdk.chat.event.model;

import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;

import java.util.List;

/**
 * Messages that were sent or fetched.
 */
public class MessageEvent extends BaseChatEvent<List<ChatBaseMessage>> {

    public MessageEvent(int value, List<ChatBaseMessage> messages) {
        super(value, messages);
    }
}
