package app.media;

/**
 * Told by ChatSessionManager how a track download ended, by track id. Override the outcomes of
 * interest; the others are ignored.
 */
public abstract class DownloadCallback {

    public void onDownloadComplete(String trackId) {
    }

    public void onCopyrightRestricted(String trackId) {
    }

    public void onDownloadFailed(String trackId) {
    }

    public void onLoadFailed(String trackId) {
    }
}
