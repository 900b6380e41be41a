/*
 * Mutable Serializable bean describing one track by trackId, song, author, cover, champion, source
 * and foreignId, each exposed only through a plain getter and setter with no checks. It carries no
 * Jackson annotation, unlike the other beans here.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class TopSongDTO implements Serializable {
    /**
     * Boxed Long, so trackId can be null, unlike the primitive long in TopTrackDTO, which defaults
     * to 0.
     */
    private Long trackId;
    private String song;
    private String author;
    private String cover;
    private String champion;
    /**
     * source and foreignId are free strings stored as given; nothing in this class checks them or
     * ties one to the other.
     */
    private String source;
    private String foreignId;

    public String getAuthor() {
        return author;
    }

    public String getChampion() {
        return champion;
    }

    public String getCover() {
        return cover;
    }

    public String getForeignId() {
        return foreignId;
    }

    public String getSong() {
        return song;
    }

    public String getSource() {
        return source;
    }

    public Long getTrackId() {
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

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }
}
