/*
 * Message subclass that createMessage returns for type code 8.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

public class ChatMusicalLinkMessageNew extends ChatBaseMessage {

}
