package com.talnenia.chatsdk.chat.event;

import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.event.model.BaseChatEvent;
import com.talnenia.chatsdk.chat.listener.ChatEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands chat results to whoever asked for them: a callback kept under a request id gets the one
 * result of that request, and the registered listeners get every chat event posted on the
 * EventBus.
 */
public class ChatEventManager {

    private final Map<String, ChatIMBaseCallback> callbacks = new ConcurrentHashMap<>();
    private final List<ChatEventListener> listeners = new CopyOnWriteArrayList<>();

    private ChatEventManager() {
        EventBus.getDefault().register(this);
    }

    private static class Holder {
        public static final ChatEventManager INSTANCE = new ChatEventManager();
    }

    public static ChatEventManager getInstance() {
        return Holder.INSTANCE;
    }

    public void putCallback(String requestId, ChatIMBaseCallback callback) {
        if (requestId == null || callback == null) {
            return;
        }
        callbacks.put(requestId, callback);
    }

    /**
     * Delivers the result to the request's callback and forgets the callback.
     */
    @SuppressWarnings("unchecked")
    public void invokeCallbackUpdate(String requestId, Object result) {
        ChatIMBaseCallback callback = requestId == null ? null : callbacks.remove(requestId);
        if (callback != null) {
            callback.updateOrCreate(result);
        }
    }

    public void invokeCallbackError(String requestId, ChatBaseException e) {
        ChatIMBaseCallback callback = requestId == null ? null : callbacks.remove(requestId);
        if (callback != null) {
            callback.error(e);
        }
    }

    public void addListener(ChatEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChatEventListener listener) {
        listeners.remove(listener);
    }

    @Subscribe
    public void onChatEvent(BaseChatEvent event) {
        for (ChatEventListener listener : listeners) {
            listener.onChatEvent(event);
        }
    }
}
