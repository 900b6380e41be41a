package com.talnenia.musically.directly.easemob.base;

import com.talnenia.musically.directly.easemob.notification.NotificationHelper;

import app.media.AppGlobals;

/**
 * Holds the one chat notifier of the app, made on first use with the application context.
 */
public class EaseMobBase {

    private static EaseMobBase instance;

    private NotificationHelper chatHelper;

    private EaseMobBase() {
    }

    public static synchronized EaseMobBase getInstance() {
        if (instance == null) {
            instance = new EaseMobBase();
        }
        return instance;
    }

    /**
     * The notifier that rings, vibrates and posts the new-message notification.
     */
    public synchronized NotificationHelper getChatHelper() {
        if (chatHelper == null) {
            chatHelper = new NotificationHelper().init(AppGlobals.getContext());
        }
        return chatHelper;
    }
}
