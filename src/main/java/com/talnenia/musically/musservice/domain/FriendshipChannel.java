/*
 * Maps one row linking a user id to a target channel name and a target user id.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.io.Serializable;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_FRIENDSHIP_CHANNEL")
public class FriendshipChannel implements Serializable {

	/**
	 * Column names are public constants so queries can name these columns without repeating the
	 * strings used in the annotations below.
	 */
	public static final String COLUMN_NAME_USER_ID = "USER_ID";
	public static final String COLUMN_NAME_TARGET_CHANNEL = "TARGET_CHANNEL";
	public static final String COLUMN_NAME_TARGET_USER_ID = "TARGET_USER_ID";

	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField(columnName = COLUMN_NAME_USER_ID)
	private Long userId;

	@DatabaseField(columnName = COLUMN_NAME_TARGET_CHANNEL)
	private String targetChannel;

	@DatabaseField(columnName = COLUMN_NAME_TARGET_USER_ID)
	private Long targetUserId;

	@Override
	public String toString() {
		// Leaves out the generated id.
		return "FriendshipChannel{" +
				"userId=" + userId +
				", targetChannel='" + targetChannel + '\'' +
				", targetUserId=" + targetUserId +
				'}';
	}
}
