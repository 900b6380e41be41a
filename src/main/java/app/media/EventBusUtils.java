/*
 * Registers or unregisters a subscriber on the shared GreenrobotEventBus, checking first so that
 * repeated or unmatched calls do nothing.
 */
package app.media;

public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!GreenrobotEventBus.getInstance().isRegistered(subscriber)) {
            GreenrobotEventBus.getInstance().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (GreenrobotEventBus.getInstance().isRegistered(subscriber)) {
            GreenrobotEventBus.getInstance().unregister(subscriber);
        }
    }
}
