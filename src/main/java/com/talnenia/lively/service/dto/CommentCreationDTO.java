package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * The body of a new cast comment: which cast, the text, and the time (ms into the cast's video)
 * it belongs to. The server answers with the stored CastCommentDTO.
 */
public class CommentCreationDTO implements Serializable {
    private long castId;
    private String commentText;
    private int liveTime;

    public CommentCreationDTO(long castId, String commentText, int liveTime) {
        this.castId = castId;
        this.commentText = commentText;
        this.liveTime = liveTime;
    }

    public long getCastId() {
        return castId;
    }

    public String getCommentText() {
        return commentText;
    }

    public int getLiveTime() {
        return liveTime;
    }
}
