/*
 * Receives a request's parsed result or error; FileDownloadQueue checks isActive before starting a
 * download.
 */
package app.media;

public interface DownloadRequestCallback<T> {
    void onError(Throwable throwable);

    void onSuccess(T t);

    boolean isActive();
}
