/*
 * Message subclass built for type 5; the factory sets no fields on it.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

public class ChatStickerMessage extends ChatBaseMessage {

}
