/*
 * Wraps the default EventBus so that registering an already registered object, or unregistering
 * one that is not registered, does nothing.
 */
package com.talnenia.musically.chat.common;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void register(Object object) {
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }

    }

    public static void unregister(Object object) {
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }
}
