/*
 * Message subclass built for type 6, with fixed status 2.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

public class ChatServerMessage extends ChatBaseMessage {

}
