package com.talnenia.chatsdk.chat;

import android.content.Context;

/**
 * Holds the signed-in chat account: the application context the chat code loads resources with,
 * and the user id whose own database the chat tables live in.
 */
public class ChatAccountManager {

    private static ChatAccountManager instance;

    private Context context;
    private long userId;

    private ChatAccountManager() {
    }

    public static synchronized ChatAccountManager getInstance() {
        if (instance == null) {
            instance = new ChatAccountManager();
        }
        return instance;
    }

    /**
     * Switches the chat to the given account; the database helper reopens on the next use, as the
     * database name follows the user id.
     */
    public void init(Context context, long userId) {
        this.context = context.getApplicationContext();
        this.userId = userId;
    }

    public Context getContext() {
        return context;
    }

    public long getUserId() {
        return userId;
    }

    public long getCurrentUserId() {
        return userId;
    }

    public String getDbName() {
        return "chat_" + userId + ".db";
    }
}
