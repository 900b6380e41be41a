/*
 * Default callback: results are ignored and errors print their stack trace.
 */
package app.media;

public class StreamFetchCallback<T> {
    public void onResult(T t) {}
    public void onError(Throwable error) {
        error.printStackTrace();
    }
}
