/*
 * Holds one chat message record with its session, sender and timing fields, keeping the message
 * body as a raw JSON string in msg. getMessage parses that string into BaseMessageDTO, whose files
 * and ext come back as Gson JSON trees, while getMessageStr returns the string untouched.
 * needUseInCurrentVersion filters records by their top-level type t.
 */
package com.talnenia.chatsdk.chat.dao.dto;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFile;
import com.talnenia.lively.common.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 聊天消息
 */

public class ChatMessageDTO implements Serializable {

	private String bizMap;

	private long cur;

	/**
	 * Boxed, so getIsFriend returns null until setIsFriend has been called, unlike the primitive
	 * fields, which default to 0.
	 */
	private Integer ifd;

	private long mid;

	private String msg;

	private String sid;

	private long sr;

	private int st;

	private long stm;

	/**
	 * Read by getMessageTopType and needUseInCurrentVersion; no setter is declared in this class.
	 */
	private int t;

	public long getMessageId() {
		return mid;
	}

	public void setMessageId(final long mid) {
		this.mid = mid;
	}

	public long getLastMessageId() {
		return cur;
	}

	public void setLastMessageId(final long cur) {
		this.cur = cur;
	}

	public long getSender() {
		return sr;
	}

	public void setSender(final long sr) {
		this.sr = sr;
	}

	public long getSendTime() {
		return stm;
	}

	public void setSendTime(final long stm) {
		this.stm = stm;
	}

	public Integer getIsFriend() {
		return ifd;
	}

	public void setIsFriend(final int isFriend) {
		this.ifd = isFriend;
	}

	public String getSessionId() {
		return sid;
	}

	public void setSessionId(final String sid) {
		this.sid = sid;
	}

	public int getSessionType() {
		return st;
	}

	public void setSessionType(final int st) {
		this.st = st;
	}

	public int getMessageTopType() {
		return t;
	}

	/**
	 * Parses msg afresh on every call, so changes made to the returned object are not written back
	 * into msg, and repeated calls repeat the parsing.
	 */
	public BaseMessageDTO getMessage() {
		return (BaseMessageDTO) JsonUtils.getInstance().fromJson(getMessageStr(), new TypeToken<BaseMessageDTO>() {
		}.getType());
	}

	/**
	 * 返回原始消息字符串，自己解析
	 */
	public String getMessageStr() {
		return msg;
	}

	/**
	 * 设置原始消息字符串
	 *
	 * @param message
	 */
	public void setMessage(final String message) {
		this.msg = message;
	}

	public String getBizMap() {
		return bizMap;
	}

	public void setBizMap(final String bizMap) {
		this.bizMap = bizMap;
	}

	/**
	 * 只保留当前版本支持的消息类型
	 */
	public boolean needUseInCurrentVersion() {
		// Only the three listed values of t pass; a record whose t was never filled keeps 0 and
		// returns false.
		return t == 10001 || t == 10002 || t == 10011;
	}


	public static class BaseMessageDTO {

		private int type;

		private String uuid;

		private String content;

		private JsonElement ext;

		private List<ChatBaseFile> files;

		public JsonElement getExt() {
			return ext;
		}

		public void setExt(final JsonElement ext) {
			this.ext = ext;
		}

		public int getType() {
			return type;
		}

		public void setType(final int type) {
			this.type = type;
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(final String uuid) {
			this.uuid = uuid;
		}

		/**
		 * Returns files converted to a new Gson JSON tree rather than the list itself, so edits to
		 * the result leave files unchanged.
		 */
		public JsonElement getFiles() {
			return JsonUtils.getInstance().toJsonTree(files);
		}

		public void setFiles(final List<ChatBaseFile> files) {
			this.files = files;
		}

		public String getContent() {
			return content;
		}

		public void setContent(final String content) {
			this.content = content;
		}

		public static class ExtBean {

		}
	}
}
