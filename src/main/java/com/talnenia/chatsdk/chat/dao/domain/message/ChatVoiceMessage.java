package com.talnenia.chatsdk.chat.dao.domain.message;

/**
 * Chat Voice Message
 */
public class ChatVoiceMessage extends ChatBaseMessage {

}
