package app.media;

import java.io.File;

/**
 * Progress of a video being cached: how much of the file is available, and when reading the
 * source has finished.
 */
public interface VideoCacheListener {

    void onCacheAvailable(File file, String url, int percentsAvailable, long totalFileSize);

    void onReadSourceComplete(long completedSize, long totalSize);
}
