package com.talnenia.musically.network.retrofitmodel.response.vo;

/**
 * The album of a track, with its id in the foreign catalogue it comes from. Not Serializable (see TrackVo).
 */
public class AlbumVo {
    private String foreignId;
    private Long albumId;
    private String title;
    private String thumbnailUri;

    public String getForeignId() {
        return foreignId;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }
}
