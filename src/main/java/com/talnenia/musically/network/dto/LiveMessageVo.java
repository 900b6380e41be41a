/*
 * A plain mutable holder for a live item: its numeric id, its author, an integer type and a
 * caption. Each field has a getter and a setter, with no validation and no defaults.
 */
package com.talnenia.musically.network.dto;

import net.torberen.mus.dto.UserBasicDTO;

public class LiveMessageVo {
    private long liveId;
    private UserBasicDTO author;
    /**
     * This is a primitive int, so an unset type reads as 0 rather than null.
     */
    private int musicalType;
    private String caption;

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public int getMusicalType() {
        return musicalType;
    }

    public void setMusicalType(int musicalType) {
        this.musicalType = musicalType;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public UserBasicDTO getAuthor() {
        return author;
    }

    public void setAuthor(UserBasicDTO author) {
        this.author = author;
    }
}
