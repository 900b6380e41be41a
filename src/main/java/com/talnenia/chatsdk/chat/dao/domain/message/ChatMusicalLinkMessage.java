/*
 * Message subclass that createMessage returns for type code 3.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

public class ChatMusicalLinkMessage extends ChatBaseMessage {
}
