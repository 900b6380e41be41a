package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * A comment on a cast, shown at liveTime (ms into the cast's video). A comment not yet confirmed
 * by the server has id -1. Two comments are equal when their ids are.
 */
public class CastCommentDTO implements Serializable {
    private long id = -1;
    private long castId;
    private String commentText;
    private int liveTime;
    private UserProfileDTO author;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCastId() {
        return castId;
    }

    public void setCastId(long castId) {
        this.castId = castId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public UserProfileDTO getAuthor() {
        return author;
    }

    public void setAuthor(UserProfileDTO author) {
        this.author = author;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CastCommentDTO)) {
            return false;
        }
        return id == ((CastCommentDTO) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
