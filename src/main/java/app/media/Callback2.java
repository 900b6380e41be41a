package app.media;

/**
 * Single-method callback; onResult receives the result of type T.
 */
public interface Callback2<T> {

    void onResult(T data);

}
