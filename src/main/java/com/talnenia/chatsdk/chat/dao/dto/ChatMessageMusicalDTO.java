/*
 * Plain serializable holder for a musical item's ids, author details, caption and first-frame URL,
 * each exposed through a getter and setter with no other logic.
 */
package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;

public class ChatMessageMusicalDTO implements Serializable {

	/**
	 * Ids are boxed Longs, so an absent value reads as null rather than 0.
	 */
	private Long musicalId;

	private String musicalBid;

	private Long authId;

	private String caption;

	private String authAvatar;

	private String firstFrameURL;

	private String authHandle;

	public Long getMusicalId() {
		return musicalId;
	}

	public void setMusicalId(final Long musicalId) {
		this.musicalId = musicalId;
	}

	public String getMusicalBid() {
		return musicalBid;
	}

	public void setMusicalBid(final String musicalBid) {
		this.musicalBid = musicalBid;
	}

	public Long getAuthId() {
		return authId;
	}

	public void setAuthId(final Long authId) {
		this.authId = authId;
	}

	public String getAuthAvatar() {
		return authAvatar;
	}

	public void setAuthAvatar(final String authAvatar) {
		this.authAvatar = authAvatar;
	}

	public String getFirstFrameURL() {
		return firstFrameURL;
	}

	public void setFirstFrameURL(final String firstFrameURL) {
		this.firstFrameURL = firstFrameURL;
	}

	public String getAuthHandle() {
		return authHandle;
	}

	public void setAuthHandle(final String authHandle) {
		this.authHandle = authHandle;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(final String caption) {
		this.caption = caption;
	}
}
