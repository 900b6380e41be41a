package app.media;

import rx.Observable;

/**
 * The app's event bus under the names its callers use. Posts and streams go through the one
 * shared rx bus, so events posted on either name reach subscribers of both.
 */
public class EventBus {

    private static volatile EventBus instance;

    private final com.talnenia.musically.common.rx.EventBus bus =
            com.talnenia.musically.common.rx.EventBus.getInstance();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public void post(Object event) {
        bus.post(event);
    }

    public <T> Observable<T> ofType(Class<T> clazz) {
        return bus.ofType(clazz);
    }

    public <T> Observable<T> toObservable(Class<T> clazz) {
        return bus.ofType(clazz);
    }

    public <T> Observable<T> subscribe(Class<T> clazz) {
        return bus.ofType(clazz);
    }

    public <T> Observable<T> observe(Class<T> clazz) {
        return bus.ofType(clazz);
    }
}
