package app.media;

import java.io.File;

/**
 * The outcome of one CachingFileDownloader download: the request, the error if it failed, the saved
 * file, its size in bytes and the time taken in milliseconds. A cache hit has size and duration
 * 0.
 */
public class DownloadResult {
    public final DownloadRequest request;
    public final Exception error;
    public final File file;
    public final long size;
    public final long duration;

    public DownloadResult(DownloadRequest request, Exception error, File file, long size, long duration) {
        this.request = request;
        this.error = error;
        this.file = file;
        this.size = size;
        this.duration = duration;
    }
}
