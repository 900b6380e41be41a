/*
 * Describes an album by id, title and thumbnail URI, plus two boolean flags that never travel in
 * JSON. It also inherits whatever ForeignObjectBase declares.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class AlbumBean extends ForeignObjectBase {
    private Long albumId;
    /**
     * Jackson leaves this property out of JSON in both directions, so after reading a response it
     * stays false until setOssPushed is called; s3Pushed below works the same way.
     */
    @JsonIgnore
    private boolean ossPushed;
    @JsonIgnore
    private boolean s3Pushed;
    private String thumbnailUri;
    private String title;

    public Long getAlbumId() {
        return albumId;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOssPushed() {
        return ossPushed;
    }

    public boolean isS3Pushed() {
        return s3Pushed;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public void setOssPushed(boolean ossPushed) {
        this.ossPushed = ossPushed;
    }

    public void setS3Pushed(boolean s3Pushed) {
        this.s3Pushed = s3Pushed;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
