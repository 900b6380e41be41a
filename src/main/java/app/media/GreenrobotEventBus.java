package app.media;

/**
 * The app's subscriber-based event bus: the default greenrobot EventBus, which delivers posts to
 * the @Subscribe methods of registered objects.
 */
public class GreenrobotEventBus {

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
