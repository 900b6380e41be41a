package app.media;

import com.talnenia.musically.musservice.domain.Musical;

/**
 * Posted when a musical of the current user was added or changed (type 1: saved or uploaded).
 */
public class MusicalAddedEvent {
    private Long musicalId;
    private int type;
    private Musical musical;

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    /**
     * Same as setMusicalId.
     */
    public void setId(Long id) {
        this.musicalId = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Musical getMusical() {
        return musical;
    }

    public void setMusical(Musical musical) {
        this.musical = musical;
    }
}
