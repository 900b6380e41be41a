/*
 * Holds one piece of content (title and body) with its author's id, mail and name, all as plain
 * strings. Jackson fills it through the setters and skips unknown JSON properties. Being
 * Serializable lets it be passed or stored in serialized form. Nothing is validated, so any field
 * absent from the input stays null.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentQualityDTO implements Serializable {

    private String authorId;
    private String authorMail;
    private String authorName;

    private String contentBody;
    private String contentTitle;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorMail() {
        return authorMail;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getContentBody() {
        return contentBody;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorMail(String authorMail) {
        this.authorMail = authorMail;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setContentBody(String contentBody) {
        this.contentBody = contentBody;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }


}
