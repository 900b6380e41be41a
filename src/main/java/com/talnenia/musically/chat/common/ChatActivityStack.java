/*
 * Keeps one shared, ordered list of chat activities, created through the holder class on the first
 * getInstance call. Adding appends, duplicates included, and removing drops the first match. The
 * LinkedList is unsynchronized, so calls from several threads need outside locking.
 */
package com.talnenia.musically.chat.common;

import java.util.LinkedList;

/**
 * ChatActivity manager
 */
public class ChatActivityStack {
    private LinkedList<ChatBaseActivity> activities = new LinkedList<ChatBaseActivity>();

    private ChatActivityStack () {

    }

    public static ChatActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addActivity(ChatBaseActivity baseActivity) {
        activities.add(baseActivity);
    }

    public void removeActivity(ChatBaseActivity baseActivity) {
        activities.remove(baseActivity);
    }

    static class SingletonHolder {
        static ChatActivityStack INSTANCE = new ChatActivityStack();
    }
}
