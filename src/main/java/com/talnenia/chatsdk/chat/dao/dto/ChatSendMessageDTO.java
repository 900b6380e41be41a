package com.talnenia.chatsdk.chat.dao.dto;

import com.talnenia.directly.core.model.MessageReqModelWrapper;

/**
 * The body of a message send: session id, session token and the message JSON, as the messaging
 * stack's send request carries them.
 */
public class ChatSendMessageDTO extends MessageReqModelWrapper {
}
