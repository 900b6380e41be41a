/*
 * Delivers one result, whose type must implement Callback, through onResult.
 */
package com.talnenia.chatsdk.chat.common.pick.callback;

public interface ResultListener<T extends Callback> {
    void onResult(T result);
}
