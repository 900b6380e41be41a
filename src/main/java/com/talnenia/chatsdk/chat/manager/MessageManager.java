package com.talnenia.chatsdk.chat.manager;

import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.service.ChatMessageSQLiteService;
import com.talnenia.chatsdk.chat.event.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton over message storage in SQLite. saveAndNotify also posts the message on the EventBus so
 * open lists refresh.
 */
public class MessageManager {

    /**
     * How many messages a conversation loads when it opens.
     */
    private static final long RECENT_SIZE = 15;

    private MessageManager() {
    }

    private static class Holder {
        public static final MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return Holder.INSTANCE;
    }

    public List<ChatBaseMessage> getRecentMessages(String conversationId) {
        return ChatMessageSQLiteService.getInstance().getFirstSizeMessage(conversationId, RECENT_SIZE);
    }

    public List<ChatBaseMessage> getFirstMessages(String conversationId, long size) {
        return ChatMessageSQLiteService.getInstance().getFirstSizeMessage(conversationId, size);
    }

    /**
     * Returns null when no message has that uuid.
     */
    public ChatBaseMessage getMessageByKey(String uuid) {
        return ChatMessageSQLiteService.getInstance().findByKey(uuid);
    }

    public void saveMessage(ChatBaseMessage message) {
        ChatMessageSQLiteService.getInstance().save(message);
    }

    /**
     * Saves first, then posts the message as a type 2 MessageEvent, as a sent message is posted.
     */
    public void saveAndNotify(ChatBaseMessage message) {
        saveMessage(message);
        List<ChatBaseMessage> list = new LinkedList<>();
        list.add(message);
        MessageEvent event = new MessageEvent(2, list);
        event.setType(2);
        EventBus.getDefault().post(event);
    }
    /**
     * Drops from the list the messages already stored, so only new ones are left to save.
     */
    public void filterNewMessages(CopyOnWriteArrayList<ChatBaseMessage> messages) {
        for (ChatBaseMessage message : messages) {
            if (getMessageByKey(message.getUuid()) != null) {
                messages.remove(message);
            }
        }
    }

    public void saveMessages(List<ChatBaseMessage> messages) {
        ChatMessageSQLiteService.getInstance().saveAll(messages);
    }

    public void markConversationRead(String conversationId) {
        ChatMessageSQLiteService.getInstance().signMessageAsReadByConversation(conversationId);
    }

    /**
     * Never returns null; a failed query gives an empty list.
     */
    public List<ChatBaseMessage> getAllMessages(String conversationId) {
        List<ChatBaseMessage> list = ChatMessageSQLiteService.getInstance().getAllMessageListByConversationId(conversationId);
        return list != null ? list : new LinkedList<ChatBaseMessage>();
    }
}
