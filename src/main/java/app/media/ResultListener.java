/*
 * Callback that receives one typed result.
 */
package app.media;

public interface ResultListener<T> {
    void onResult(T result);
}
