/*
 * Maps a chat message row of T_CHAT_BASE_MESSAGE, keyed by a string uuid rather than by the
 * numeric message id. Several fields start with Java initial values, so a freshly built bean
 * already carries status 3, message id 0, type 0 and session type 0. The getters fall back to
 * their own defaults only when a field has been set to null. Content, extra data and file JSON are
 * kept as plain strings.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(tableName = "T_CHAT_BASE_MESSAGE", daoClass = MusDaoImpl.class)
public class MessageBean {

    @IgnoreNull
    @DatabaseField(columnName = "CONTENT")
    private String content;

    @IgnoreNull
    @DatabaseField(columnName = "CONVERSATION_ID")
    private String conversationId;

    @IgnoreNull
    @DatabaseField(columnName = "EXT")
    private String ext;

    @IgnoreNull
    @DatabaseField(columnName = "FILES_JSON")
    private String filesJson;

    /**
     * Starts at 3 on a new bean, yet the getter returns 2 when the field is null, so an explicit
     * null and an untouched bean read differently.
     */
    @IgnoreNull
    @DatabaseField(columnName = "MSG_STATUS")
    private Integer netStatus = 3;

    @IgnoreNull
    @DatabaseField(columnName = "IS_FRIEND")
    private Integer isFriend;

    /**
     * Starts at 0 and, like the session type, is not marked IgnoreNull; getMessageId turns null
     * into -1, not 0.
     */
    @DatabaseField(columnName = "MESSAGE_ID")
    private Long messageId = 0L;

    @DatabaseField(columnName = "TYPE")
    private int msgType = 0;

    /**
     * Primitive int, so an unset work status is 0 and can never be null.
     */
    @DatabaseField(columnName = "MSG_WORK_STATUS")
    private int msgWorkStatus;


    /**
     * The sender's user id as a primitive long; sender and send time both default to 0.
     */
    @DatabaseField(columnName = "SENDER_USERID")
    private long sender;

    @DatabaseField(columnName = "SEND_TIME")
    private long sendTime;

    @DatabaseField(columnName = "SESSION_TYPE")
    private Integer sessionType = 0;

    /**
     * The string uuid, not MESSAGE_ID, is the primary key, so a row is identified even while
     * messageId is still 0.
     */
    @DatabaseField(columnName = "ID", id = true)
    private String uuid;

    @IgnoreNull
    @DatabaseField(columnName = "SEND_FAIL_REASON")
    private String sendFailReason;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFilesJson() {
        return filesJson;
    }

    public void setFilesJson(String filesJson) {
        this.filesJson = filesJson;
    }

    /**
     * A null friend flag reads as 0.
     */
    public Integer getIsFriend() {
        return isFriend != null ? isFriend : 0;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public Long getMessageId() {
        return messageId != null ? messageId : -1;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Integer getNetStatus() {
        return netStatus != null ? netStatus : 2;
    }

    public void setNetStatus(Integer netStatus) {
        this.netStatus = netStatus;
    }


    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }


    public int getMsgWorkStatus() {
        return msgWorkStatus;
    }

    public void setMsgWorkStatus(int msgWorkStatus) {
        this.msgWorkStatus = msgWorkStatus;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getSessionType() {
        return sessionType != null ? sessionType : 0;
    }

    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSendFailReason() {
        return sendFailReason;
    }

    public void setSendFailReason(String sendFailReason) {
        this.sendFailReason = sendFailReason;
    }
}
