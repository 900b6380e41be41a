package app.media;

/**
 * The "status" value of the posting statistics events: 1 for success, 0 for failure, as the
 * other status flags of the statistics.
 */
public final class PostStatus {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    private PostStatus() {
    }
}
