package app.media;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber that does nothing by default; callers override only the callbacks they need.
 * Errors that nobody handles are logged.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "SimpleSubscriber";

    private Object arg;

    public SimpleSubscriber() {
    }

    /**
     * arg is kept for the callbacks, which read it back with getArg().
     */
    public SimpleSubscriber(Object arg) {
        this.arg = arg;
    }

    public Object getArg() {
        return arg;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "onError", e);
    }

    @Override
    public void onNext(T t) {
    }
}
