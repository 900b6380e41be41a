package com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks;

import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;

/**
 * Delivers either the created or updated value or an exception, for the same operation.
 */
public interface ChatIMBaseCallback<T> {

    /**
     * 收到会话及消息信息
     *
     * @param t T
     */
    void updateOrCreate(T t);

    /**
     * 失败回调
     *
     * @param e 异常
     */
    void error(ChatBaseException e);

}
