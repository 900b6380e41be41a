package com.talnenia.musically.network.retrofitmodel.response.vo;

/**
 * The song of a track, with its id in the foreign catalogue it comes from. Not Serializable (see TrackVo).
 */
public class SongVo {
    private String foreignId;
    private Long songId;
    private String title;

    public String getForeignId() {
        return foreignId;
    }

    public Long getSongId() {
        return songId;
    }

    public String getTitle() {
        return title;
    }
}
