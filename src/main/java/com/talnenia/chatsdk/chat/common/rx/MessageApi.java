package com.talnenia.chatsdk.chat.common.rx;

import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;

import rx.Subscription;

/**
 * The message operations of the chat SDK; each returns the subscription of its server call.
 */
public interface MessageApi {

    Subscription sendMessage(ChatBaseMessage message, ChatBaseConversation conversation, ChatIMBaseCallback<ChatBaseMessage> callback);

    Subscription deleteMessage(long id);

    Subscription recallMessage(long id);
}
