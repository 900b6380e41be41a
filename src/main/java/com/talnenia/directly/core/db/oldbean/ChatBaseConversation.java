/*
 * Maps one conversation row of table T_CHAT_BASE_CONVERSATION through ORMLite, with MusDaoImpl as
 * its DAO class. Each annotated field is bound to the column named in its annotation, and ORMLite
 * fills the fields when a row is read. Only a few getters are exposed: owner, member ids,
 * conversation id and session type.
 */
package com.talnenia.directly.core.db.oldbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import app.media.Nullable;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_CHAT_BASE_CONVERSATION")
public class ChatBaseConversation {
    /**
     * String primary key of the row (id = true), so each conversation id can appear only once in
     * the table.
     */
    @DatabaseField(columnName = "ID", id = true)
    @Nullable
    private String conversationId;

    @DatabaseField(columnName = "CHAT_DB_USER_ID")
    @Nullable
    private Long chatDBUserId;

    @DatabaseField(columnName = "TOKEN")
    @Nullable
    private String token;

    @DatabaseField(columnName = "MSG_COUNT")
    long msgCount;/*消息数目*/

    @DatabaseField(columnName = "CONVERSATION_LAST_UPDATE_TIME")
    private long conversationLastUpdateTime;

    @DatabaseField(columnName = "NEWEST_MESSAGE_IDS_STR")
    private String newestMessageIdsStr;

    @DatabaseField(columnName = "SESSION_TITLE") @Nullable
    private String conversationTitle;

    @DatabaseField(columnName = "SESSION_ICON") @Nullable
    private String conversationIcon;

    /**
     * Returns the stored owner id, which can be null because the column is nullable.
     */
    public Long getConversationOwnerId() {
        return conversationOwnerId;
    }

    @DatabaseField(columnName = "CONVERSATION_OWNER_USER_ID") @Nullable
    private Long conversationOwnerId;

    @DatabaseField(columnName = "WORK_STATUS") @Nullable
    private Integer workStatus;

    @DatabaseField(columnName = "MEMBER_NUM") @Nullable
    private Integer memberCount;

    /**
     * Member ids are kept as one string column rather than as a separate table.
     */
    @DatabaseField(columnName = "MEMBER_IDS") @Nullable
    private String memberIds;

    public String getMemberIds() {
        return memberIds;
    }

    @DatabaseField(columnName = "NOTIFICATION_SETTING")
    @Nullable
    private Integer notifyStatus;

    @DatabaseField(columnName = "IS_FRIEND")
    @Nullable
    private Integer isFriend;

    @DatabaseField(columnName = "CONVERSATION_OWNER_STR")
    @Nullable
    private String conversationOwnerStr;

    /**
     * A null CONVERSATION_TYPE column is reported as 0, so callers never have to unbox a null.
     */
    public Integer getSessionType() {
        return sessionType != null ? sessionType : 0;
    }

    @DatabaseField(columnName = "CONVERSATION_TYPE")
    @Nullable
    private Integer sessionType;

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Starts at 0 on a newly constructed object before any row is loaded into it.
     */
    @DatabaseField(columnName = "UNREAD_MSG_COUNT")
    private int unreadMsgCount = 0;
}
