/*
 * Receives either the parsed result or the error of a request.
 */
package app.media;

public interface RequestCallback<T> {
    void onSuccess(T result);
    void onError(Throwable e);
}
