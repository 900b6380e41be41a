/*
 * Declares one completion hook, onDone, which takes no arguments and returns nothing.
 */
package com.talnenia.chatsdk.chat.common.pick.callback;

public interface Callback {
    void onDone();
}
