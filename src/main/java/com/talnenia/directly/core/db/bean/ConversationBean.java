/*
 * Maps a row of the T_CHAT_BASE_CONVERSATION table through ORMLite annotations, keyed by the
 * string conversation id and naming MusDaoImpl as its DAO class. Every column except the id is a
 * boxed or String field that may stay null. Each numeric getter swaps null for a fixed default, so
 * callers unboxing the result never meet a null.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(tableName = "T_CHAT_BASE_CONVERSATION", daoClass = MusDaoImpl.class)
public class ConversationBean {
	/**
	 * Primary key column (id = true); ORMLite identifies the row by this value when updating or
	 * deleting it.
	 */
	@DatabaseField(columnName = "ID",id = true)
	private String conversationId;
	@IgnoreNull
	@DatabaseField(columnName = "TOKEN")
	private String token;
	@IgnoreNull
	@DatabaseField(columnName = "CONVERSATION_TYPE")
	private Integer sessionType;
	@IgnoreNull
	@DatabaseField(columnName = "IS_FRIEND")
	private Integer isFriend;
	@IgnoreNull
	@DatabaseField(columnName = "SESSION_TITLE")
	private String conversationTitle;
	@IgnoreNull
	@DatabaseField(columnName = "SESSION_ICON")
	private String conversationIcon;
	@IgnoreNull
	@DatabaseField(columnName = "SESSION_DRAFT")
	private String draft;
	@IgnoreNull
	@DatabaseField(columnName = "WORK_STATUS")
	private Integer localStatus;
	@IgnoreNull
	@DatabaseField(columnName = "NOTIFICATION_SETTING")
	private Integer notifyStatus;
	@IgnoreNull
	@DatabaseField(columnName = "CONVERSATION_LAST_UPDATE_TIME")
	private Long  lastUpdateTime;
	@IgnoreNull
	@DatabaseField(columnName = "STICKY_TOP")
	private Integer stickyTop;


	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}



	/**
	 * A null session type reads as 0, as do a null friend flag, local status and sticky-top value
	 * in their getters.
	 */
	public Integer getSessionType() {
		return sessionType != null ? sessionType : 0;
	}

	public void setSessionType(Integer sessionType) {
		this.sessionType = sessionType;
	}

	public Integer getIsFriend() {
		return isFriend != null ? isFriend : 0;
	}

	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	public String getConversationIcon() {
		return conversationIcon;
	}

	public void setConversationIcon(String conversationIcon) {
		this.conversationIcon = conversationIcon;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public Integer getLocalStatus() {
		return localStatus == null ? 0 : localStatus;
	}

	public void setLocalStatus(Integer localStatus) {
		this.localStatus = localStatus;
	}

	/**
	 * The one conversation default that is not zero: a row with no notification setting reads as
	 * 1.
	 */
	public Integer getNotifyStatus() {
		return notifyStatus == null ? 1 : notifyStatus;
	}

	public void setNotifyStatus(Integer notifyStatus) {
		this.notifyStatus = notifyStatus;
	}


	/**
	 * The int 0 in the fallback is widened to long and boxed, so a null time comes back as 0L.
	 */
	public Long getLastUpdateTime() {
		return lastUpdateTime != null ? lastUpdateTime : 0;
	}

	/**
	 * Takes a primitive long, so this setter can store any time but cannot put the column back to
	 * null; setStickyTop works the same way.
	 */
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Returns a primitive int, unlike the other numeric getters here, which return boxed values.
	 */
	public int getStickyTop() {
		return stickyTop != null ? stickyTop : 0;
	}

	public void setStickyTop(int stickyTop) {
		this.stickyTop = stickyTop;
	}
}
