package app.media;

/**
 * Reports sent done out of total.
 */
public interface UploadProgressListener {
    void onProgress(long total, long sent);

}
