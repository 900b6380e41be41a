package app.media;

/**
 * Reports currentSize done out of totalSize.
 */
public interface UploadProgressListener {
    void onProgress(long currentSize, long totalSize);

}
