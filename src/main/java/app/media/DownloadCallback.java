package app.media;

/**
 * Told by ChatSessionManager how a track download ended, by track id.
 */
public interface DownloadCallback {

    void onDownloadComplete(String trackId);

    void onCopyrightRestricted(String trackId);

    void onDownloadFailed(String trackId);

    void onLoadFailed(String trackId);
}
