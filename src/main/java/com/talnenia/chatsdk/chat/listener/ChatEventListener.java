package com.talnenia.chatsdk.chat.listener;

import com.talnenia.chatsdk.chat.event.model.BaseChatEvent;

/**
 * Receives every chat event while registered with ChatEventManager.
 */
public interface ChatEventListener {

    void onChatEvent(BaseChatEvent event);
}
