/*
 * Maps a row of T_CHAT_LOCAL_FILE linking a chat message's file to its remote URL, local path and
 * MD5 value. The id is never passed in directly. setId derives it from the conversation id,
 * message uuid and display type, so those three must be set before setId is called.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_CHAT_LOCAL_FILE")
public class LocalFileBean {

    /**
     * Primary key built by setId; it stays null until setId runs.
     */
    @DatabaseField(id = true, columnName = "ID")
    private String id;

    @IgnoreNull
    @DatabaseField(columnName = "CONVERSATION_ID")
    private String conversationId;

    @IgnoreNull
    @DatabaseField(columnName = "MESSAGE_UUID")
    private String messageUuid;
    /**
     * Stored as a Long alongside the string uuid; only the uuid feeds the id.
     */
    @IgnoreNull
    @DatabaseField(columnName = "MESSAGE_ID")
    private Long messageId;

    @IgnoreNull
    @DatabaseField(columnName = "REMOTE_URL")
    private String remoteUrl;

    @IgnoreNull
    @DatabaseField(columnName = "LOCAL_PATH")
    private String localPath;

    @IgnoreNull
    @DatabaseField(columnName = "MD5")
    private String md5;

    @IgnoreNull
    @DatabaseField(columnName = "DISPLAY_TYPE")
    private String displayType;


    public String getId() {
        return id;
    }

    /**
     * Joins the three parts with no separator; for example, c7, m9 and image give c7m9image. A
     * part still null is written as the text null, and changing any part later needs another setId
     * call.
     */
    public void setId() {
        id = conversationId + messageUuid + displayType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessageUuid() {
        return messageUuid;
    }

    public void setMessageUuid(String messageUuid) {
        this.messageUuid = messageUuid;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * A null message id reads as -1; the int literal widens to long before boxing.
     */
    public Long getMessageId() {
        return messageId != null ? messageId : -1;

    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "LocalFileBean{" +
                "id='" + id + '\'' +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", messageUuid='" + messageUuid + '\'' +
                ", messageId=" + messageId +
                ", localPath='" + localPath + '\'' +
                ", md5='" + md5 + '\'' +
                ", displayType='" + displayType + '\'' +
                '}';
    }
}
