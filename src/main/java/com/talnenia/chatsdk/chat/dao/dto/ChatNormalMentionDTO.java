/*
 * Holds a list of Long mention ids; setMention appends the given ids to the existing list instead
 * of replacing it.
 */
package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ChatNormalMentionDTO implements Serializable {

	private List<Long> mention = new LinkedList<>();

	public List<Long> getMention() {
		return mention;
	}

	public void setMention(final List<Long> mention) {
		this.mention.addAll(mention);
	}


}
