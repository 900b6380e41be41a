/*
 * Holds track metadata (track, artist and collection names) together with md5 and amRequest
 * strings. The fields are public as well as exposed through getters and setters, so callers can
 * read or write them either way. It is Serializable but, unlike the other DTOs here, has no
 * Jackson annotation.
 */
package net.torberen.mus.dto;

import java.io.Serializable;

public class MusicInfoDto implements Serializable {

    public String amRequest;
    public String artistName;
    public String collectionName;
    public String md5;
    public String trackName;

    public String getAmRequest() {
        return amRequest;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getMd5() {
        return md5;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setAmRequest(String amRequest) {
        this.amRequest = amRequest;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }
}
