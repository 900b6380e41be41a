/*
 * Maps one chat message row of table T_CHAT_BASE_MESSAGE through ORMLite, with MusDaoImpl as its
 * DAO class. The static constants give three separate code sets: content type (0–8), local work
 * status (0–3) and send status (0–3). The int and Integer columns hold these codes. The row key is
 * the string uuid, and messageId is a separate numeric column.
 */
package com.talnenia.directly.core.db.oldbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import app.media.Nullable;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_CHAT_BASE_MESSAGE")
public class ChatBaseMessage {
    /**
     * Codes for the content type stored in the TYPE column; 0 means unknown.
     */
    public static final int MSG_TYPE_UNKNOW = 0;
    public static final int MSG_TYPE_PLAIN_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_MUSICALLINK = 3;
    public static final int MSG_TYPE_VIDEO = 4;
    public static final int MSG_TYPE_STICKER = 5;
    public static final int MSG_TYPE_SERVER_MESSAGE = 6;
    public static final int MSG_TYPE_ANDROID_IGNORE = 7;
    public static final int MSG_TYPE_MUSICAL_LINK_NEW = 8;
    /**
     * Codes for the local work status stored in MSG_WORK_STATUS, covering default, unread, read
     * and deleted.
     */
    public static final int MSG_WORK_STATUS_DEFAULT = 0;
    public static final int MSG_WORK_STATUS_UNREAD = 1;
    public static final int MSG_WORK_STATUS_HASREAD = 2;
    public static final int MSG_WORK_STATUS_DELETED = 3;

    //消息未发
    public static final int MSG_STATUS_CREATE = 0;
    //消息发送中
    public static final int MSG_STATUS_INPROGRESS = 1;
    //消息发送成功
    public static final int MSG_STATUS_SUCCESS = 2;
    //消息发送失败
    public static final int MSG_STATUS_FAIL = 3;

    /**
     * String primary key of the row, distinct from the numeric MESSAGE_ID below.
     */
    @DatabaseField(columnName = "ID", id = true)
    private String uuid;

    /**
     * Starts at 0L on a new object, so the getter returns 0 rather than null until a value is set
     * or loaded.
     */
    @DatabaseField(columnName = "MESSAGE_ID")
    private Long messageId = 0L;

    @DatabaseField(columnName = "CONVERSATION_ID")
    @Nullable
    private String mConversationId;

    @DatabaseField(columnName = "SENDER_USERID")
    private long sender;
    @DatabaseField(columnName = "SEND_TIME")
    private long sendTime;
    /**
     * Defaults to 0, which is MSG_TYPE_UNKNOW.
     */
    @DatabaseField(columnName = "TYPE")
    private int mMsgType = 0;
    /**
     * Nullable Integer, so a missing send status stays distinguishable from MSG_STATUS_CREATE (0).
     */
    @DatabaseField(columnName = "MSG_STATUS")
    @Nullable
    private Integer mMsgStatus;
    @DatabaseField(columnName = "IS_FRIEND")
    @Nullable
    private Integer isFriend;

    @DatabaseField(columnName = "SESSION_TYPE")
    private Integer sessionType;

    public String getUuid() {
        return uuid;
    }

    public String getConversationId() {
        return mConversationId;
    }

    @DatabaseField(columnName = "CONTENT")
    @Nullable
    private String content;

    @DatabaseField(columnName = "EXT")
    @Nullable
    private String ext;

    @DatabaseField(columnName = "FILES_JSON")
    @Nullable
    private String filesJson;

    @DatabaseField(columnName = "SOURCE_JSON")
    @Nullable
    private String sourceJson;

    public Long getMessageId() {
        return messageId;
    }

    public String getFilesJson() {
        return filesJson;
    }

    public String getSourceJson(){
        return sourceJson;
    }


    /**
     * Primitive int, so it is 0 (MSG_WORK_STATUS_DEFAULT) unless set or loaded.
     */
    @DatabaseField(columnName = "MSG_WORK_STATUS")
    private int msgWorkStatus;


}
