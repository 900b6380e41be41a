/*
 * Mutable bean that Jackson fills from JSON through its setters and writes back through its
 * getters. It carries ids, user handles, an icon string, content text and a status code. Every
 * field is a wrapper or String, so any key absent from the input stays null. Unknown keys are
 * ignored on read, and toString gives a one-line form for logs.
 */
package net.torberen.mus.dto.question;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionDTO implements Serializable {
    /**
     * No setter checks or links one value to another, so keeping ids and handles consistent with
     * each other is up to the caller.
     */
    private Long commentId;
    private  String content;
    private Long fromId;
    private String fromUserHandle;
    private Long questionId;
    private  Integer status;
    private Long toId;
    private String toUserHandle;
    private String toUserIcon;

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

    /**
     * Prints questionId first, not in declaration order. String fields are wrapped in single
     * quotes, so a null one shows as 'null' while a null number shows as bare null. Content is
     * printed in full.
     */
    @Override
    public String toString() {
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
