package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

/**
 * A show of the discover page: its creator, caption, tag, thumbnail and the official musical's
 * preview.
 */
public class ShowVO implements Serializable {
    private Long showId;
    private UserVo user;
    private String caption;
    private String tag;
    private String thumbnailUri;
    private Integer status;
    private String officialMusicalPreviewUri;
    private String officialMusicalThumbnailUri;

    public Long getShowId() {
        return showId;
    }

    public UserVo getUser() {
        return user;
    }

    public String getCaption() {
        return caption;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public Integer getStatus() {
        return status;
    }

    public String getOfficialMusicalPreviewUri() {
        return officialMusicalPreviewUri;
    }

    public String getOfficialMusicalThumbnailUri() {
        return officialMusicalThumbnailUri;
    }
}
