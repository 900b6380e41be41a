// Stand-in for the Easemob SDK's EMConversation: the messages with one user, kept in memory; the loaded window pages back through the whole history.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    /** Every message of the conversation, oldest first (what the SDK keeps in its database). */
    private final List<EMMessage> history = new ArrayList<EMMessage>();
    /** The messages loaded so far, a tail of history. */
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    public EMConversation(String userName) {
        this(userName, EMConversationType.Chat);
    }

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized void addMessage(EMMessage message) {
        for (EMMessage stored : history) {
            if (stored.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        if (message.direct == EMMessage.Direct.RECEIVE) {
            message.unread = true;
        }
        history.add(message);
        loaded.add(message);
    }

    /** The loaded messages; the returned list grows as more are loaded. */
    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    public synchronized int getAllMsgCount() {
        return history.size();
    }

    /** Returns the loaded message at the index and marks it read. */
    public synchronized EMMessage getMessage(int position) {
        EMMessage message = loaded.get(position);
        message.unread = false;
        return message;
    }

    public synchronized EMMessage getLastMessage() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : history) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : history) {
            message.unread = false;
        }
    }

    /**
     * Loads up to pageSize messages older than the one with startMsgId (or the newest ones when it
     * is null) in front of the loaded messages, and returns them.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = history.size();
        if (startMsgId != null) {
            end = -1;
            for (int i = 0; i < history.size(); i++) {
                if (history.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                    break;
                }
            }
            if (end < 0) {
                return new ArrayList<EMMessage>();
            }
        }
        int start = Math.max(0, end - pageSize);
        List<EMMessage> page = new ArrayList<EMMessage>();
        for (EMMessage message : history.subList(start, end)) {
            if (!loaded.contains(message)) {
                page.add(message);
            }
        }
        loaded.addAll(0, page);
        return page;
    }

    synchronized void clear() {
        history.clear();
        loaded.clear();
    }
}
