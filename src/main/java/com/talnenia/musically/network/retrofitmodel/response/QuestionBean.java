/*
 * Holds one question passed between two users: its id, a linked comment id, sender and recipient
 * ids and handles, the recipient's icon, the text and a status code. The Jackson annotation lets
 * it be read from JSON, and toString renders every field for logs.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown, Jackson skips JSON properties that have no matching field here instead of
 * throwing, so a reply carrying extra fields still maps.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBean implements Serializable {
    /**
     * Every field is a boxed or reference type, so any value missing from the input stays null.
     */
    private Long questionId;
    private Long commentId;
    private Long fromId;
    private String fromUserHandle;
    private Long toId;
    private String toUserHandle;
    private String toUserIcon;
    private String content;
    private Integer status;

    public Long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public Long getFromId() {
        return fromId;
    }

    public String getFromUserHandle() {
        return fromUserHandle;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getToId() {
        return toId;
    }

    public String getToUserHandle() {
        return toUserHandle;
    }

    public String getToUserIcon() {
        return toUserIcon;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public void setFromUserHandle(String fromUserHandle) {
        this.fromUserHandle = fromUserHandle;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }

    public void setToUserHandle(String toUserHandle) {
        this.toUserHandle = toUserHandle;
    }

    public void setToUserIcon(String toUserIcon) {
        this.toUserIcon = toUserIcon;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and string fields are wrapped in single quotes, so
        // an absent handle shows as 'null'.
        return "QuestionDTO{" +
                "questionId=" + questionId +
                ", commentId=" + commentId +
                ", fromId=" + fromId +
                ", fromUserHandle='" + fromUserHandle + '\'' +
                ", toId=" + toId +
                ", toUserHandle='" + toUserHandle + '\'' +
                ", toUserIcon='" + toUserIcon + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                '}';
    }
}
