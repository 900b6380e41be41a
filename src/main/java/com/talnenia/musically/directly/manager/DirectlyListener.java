/*
 * Callbacks that DirectlyDispatcher invokes on the main thread for messages, offline batches and
 * connection changes.
 */
package com.talnenia.musically.directly.manager;

import com.easemob.chat.EMMessage;

import java.util.List;

public interface DirectlyListener {
    void onMessage(EMMessage message);
    void onOfflineMessages(List<EMMessage> offlineMessages);
    void onConnected();
    void onDisconnected();
    void onConflicted();
}
