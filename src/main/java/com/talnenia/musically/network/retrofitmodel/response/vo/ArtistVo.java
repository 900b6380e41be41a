package com.talnenia.musically.network.retrofitmodel.response.vo;

/**
 * The artist, as a track's author, with its id in the foreign catalogue it comes from. Not Serializable (see TrackVo).
 */
public class ArtistVo {
    private String foreignId;
    private Long artistId;
    private String name;

    public String getForeignId() {
        return foreignId;
    }

    public Long getArtistId() {
        return artistId;
    }

    public String getName() {
        return name;
    }
}
