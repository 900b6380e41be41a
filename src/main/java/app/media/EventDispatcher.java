package app.media;

/**
 * The app's event bus under the name some posters use; it posts to the same bus as EventBus.
 */
public class EventDispatcher extends EventBus {
}
