package app.media;

/**
 * Posted on the event bus when the current user likes or unlikes a musical: which musical, and
 * whether it is now liked.
 */
public class LikeStatusEvent {

    private Long musicalId;

    private boolean liked;

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
