package app.media;

/**
 * What a CacheStorage keeps per video URL: the source's length in bytes and its mime type.
 */
public class SourceInfo {
    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
