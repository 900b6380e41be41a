package app.media;

/**
 * isRegistered checks make repeated register or unregister calls do nothing.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus2.getInstance().isRegistered(subscriber)) {
            EventBus2.getInstance().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus2.getInstance().isRegistered(subscriber)) {
            EventBus2.getInstance().unregister(subscriber);
        }
    }
}
