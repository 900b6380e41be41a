/*
 * Message subclass that createMessage returns for text type code 1.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

public class ChatTxtMessage extends ChatBaseMessage {
}
