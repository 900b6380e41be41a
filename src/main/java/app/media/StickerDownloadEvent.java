package app.media;

/**
 * Progress of a sticker package download: status 1 started, 2 done, 3 failed.
 */
public class StickerDownloadEvent {
    private int status;
    private final String packageName;
    private final String url;

    public StickerDownloadEvent(int status, String packageName, String url) {
        this.status = status;
        this.packageName = packageName;
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
