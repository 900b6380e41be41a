package com.talnenia.musically.network.retrofitmodel.response;

/**
 * The song of a track, beside its artist (ArtistBean) and album (AlbumBean).
 */
public class SongBean extends ForeignObjectBase {
    private Long songId;
    private String title;

    public Long getSongId() {
        return songId;
    }

    public String getTitle() {
        return title;
    }
}
