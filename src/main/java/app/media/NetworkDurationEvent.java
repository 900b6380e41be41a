package app.media;

/**
 * Timing of one finished request, posted by RequestTimingInterceptor when the duration report is
 * enabled.
 */
public class NetworkDurationEvent {

    private final String url;
    private final long duration;
    private final String method;
    private final long bodySize;
    private final int status;

    public NetworkDurationEvent(String url, long duration, String method, long bodySize, int status) {
        this.url = url;
        this.duration = duration;
        this.method = method;
        this.bodySize = bodySize;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public String getMethod() {
        return method;
    }

    public long getBodySize() {
        return bodySize;
    }

    public int getStatus() {
        return status;
    }
}
