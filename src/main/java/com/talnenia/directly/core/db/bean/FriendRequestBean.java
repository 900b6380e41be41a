/*
 * Maps a row of T_CHAT_BASE_FRIEND_REQ keyed by card id, pairing a user id with an optional
 * message, an accepted flag and an insert time.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(tableName = "T_CHAT_BASE_FRIEND_REQ", daoClass = MusDaoImpl.class)
public class FriendRequestBean {
    @DatabaseField(columnName = "CARD_ID",id = true)
    private long cardId;
    @DatabaseField(columnName = "USER_ID")
    private long userId;
    @IgnoreNull
    @DatabaseField(columnName = "LEAVE_MSG")
    private String leaveMsg;
    /**
     * Stored as an integer; setHasAccepted writes 1 or 0, and hasAccepted reads it back as a
     * boolean.
     */
    @IgnoreNull
    @DatabaseField(columnName = "HAS_ACCEPT")
    private Integer hasAccepted;
    @IgnoreNull
    @DatabaseField(columnName = "INSERT_TIME")
    private Long insertTime;


    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLeaveMsg() {
        return leaveMsg;
    }

    public void setLeaveMsg(String leaveMsg) {
        this.leaveMsg = leaveMsg;
    }

    /**
     * A null insert time reads as 0.
     */
    public long getInsertTime() {
        return insertTime != null ? insertTime : 0;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Null, or any value other than 1, reads as false, so a row with no stored value counts as not
     * accepted.
     */
    public boolean hasAccepted() {
        return hasAccepted != null && hasAccepted == 1;
    }

    public void setHasAccepted(boolean hasAccepted) {
        this.hasAccepted = hasAccepted ? 1 : 0;
    }
}
