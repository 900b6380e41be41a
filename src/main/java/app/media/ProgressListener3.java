package app.media;

/**
 * Reports currentSize done out of totalSize.
 */
public interface ProgressListener3 {
    void onProgress(long currentSize, long totalSize);

}
