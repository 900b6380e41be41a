/*
 * Mutable bean for one track entry that adds trackId, song, author, cover and champion to the
 * state it inherits from ForeignObjectBase. Jackson ignores unknown JSON keys when binding it.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopTrackDTO extends ForeignObjectBase {
    /**
     * Primitive long, so a payload without trackId leaves it at 0 rather than null.
     */
    private long trackId;
    private String song;
    private String author;
    private String cover;
    private String champion;

    public String getAuthor() {
        return author;
    }

    public String getChampion() {
        return champion;
    }

    public String getCover() {
        return cover;
    }

    public String getSong() {
        return song;
    }

    public long getTrackId() {
        return this.trackId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChampion(String champion) {
        this.champion = champion;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /**
     * Prints only the fields declared in this class, so inherited ForeignObjectBase state never
     * appears, and a null string shows as the text null.
     */
    @Override
    public String toString() {
        return "TopTrackDTO [trackId=" + trackId + ", song=" + song + ", author=" + author + ", cover=" + cover + ", champion=" + champion + "]";
    }

}
