package app.media;

/**
 * Media types a request can be sent as (BaseRequest.setMediaType).
 */
public final class ContentType {

    public static final String JSON = "application/json; charset=utf-8";

    private ContentType() {
    }
}
