/*
 * Describes an artist by id, name and an int banned value, on top of what ForeignObjectBase
 * declares.
 */
package com.talnenia.musically.network.retrofitmodel.response;

public class ArtistBean extends ForeignObjectBase {
    private Long artistId;
    /**
     * An int rather than a boolean, so it reads 0 when never set.
     */
    private int banned;
    private String name;

    public Long getArtistId() {
        return artistId;
    }

    public int getBanned() {
        return banned;
    }

    public String getName() {
        return name;
    }

    public void setArtistId(Long artistId) {
        this.artistId = artistId;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public void setName(String name) {
        this.name = name;
    }

}
