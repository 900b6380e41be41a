package com.talnenia.musically.directly.easemob;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * Sets up the Easemob chat SDK for direct messages.
 */
public class DirectlyChatManager {

    /**
     * Initializes the SDK with the application context; DirectlyManager.init calls this once.
     */
    public void init3(Context context) {
        EMChat.getInstance().init(context);
    }
}
