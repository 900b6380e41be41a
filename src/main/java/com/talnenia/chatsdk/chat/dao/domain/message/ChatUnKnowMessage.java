/*
 * Fallback subclass that createMessage returns for 7 and any unmapped code.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

public class ChatUnKnowMessage extends ChatBaseMessage {
}
