/*
 * Event wrapping one Musical that is set at construction; no setter exists, so getMusical always
 * returns that same value.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;

public class MusicalSelectedEvent {
    private Musical musical;

    public MusicalSelectedEvent(Musical musical) {
        this.musical = musical;
    }

    public Musical getMusical() {
        return musical;
    }
}
