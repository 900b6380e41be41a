package app.media;

/**
 * The app's event bus (EventBus) under the name its callers use; events posted on any of its
 * names reach the subscribers of all of them.
 */
public class RxEventBus extends EventBus {
}
