/*
 * Mutable holder pairing a MusicalTag, a Show and an integer rank that defaults to 0. Its getters
 * and setters store and return the same references, without validation or copying.
 */
package app.media;

import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Show;

public class ShowTagItem {
    private MusicalTag musicalTag;
    private int rank = 0;
    private Show show;

    public MusicalTag getMusicalTag() {
        return musicalTag;
    }

    public void setMusicalTag(MusicalTag musicalTag) {
        this.musicalTag = musicalTag;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Show getShow() {
        return show;
    }

    public void setShow(Show show) {
        this.show = show;
    }
}
