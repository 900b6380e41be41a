/*
 * Event wrapping one Musical, which is set in the constructor and only read through getMusical.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;

public class MusicalPlayEvent {
    private Musical musical;

    public MusicalPlayEvent(Musical musical) {
        this.musical = musical;
    }

    public Musical getMusical() {
        return musical;
    }
}
