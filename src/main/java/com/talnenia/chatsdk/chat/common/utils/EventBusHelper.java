package com.talnenia.chatsdk.chat.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers the subscriber on the default event bus only if it is not registered yet.
 */
public class EventBusHelper {

    /**
     * Both the check and the call go to EventBus.getDefault(), so other bus instances are not
     * consulted.
     */
    public static void registerIfNeeded(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
