/*
 * Callbacks a feed uses to report item changes and load progress.
 */
package app.media;

public interface FeedCallback {
    void onItemInserted(ViewItem item);

    void onLoadStarted();

    void onItemRemoved(ViewItem item);

    void onItemUpdated(ViewItem item);

    void onLoadFinished();

    void onEmpty();

    void onError();
}
