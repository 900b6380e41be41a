/*
 * Holds a user's linked social-network account as a row in T_THIRD_USER. fromThirdUserDTO builds
 * it from the network ThirdUserDTO, and ORMLite persists it.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.vo.ThirdUserDTO;

import java.io.Serializable;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_THIRD_USER")
public class ThirdUser implements Serializable {
	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * Primitive long, so an owner that was never set is stored as 0 rather than NULL.
	 */
	@DatabaseField(columnName = "USER_ID")
	private long userId;

	@DatabaseField(columnName = "SOCIAL")
	private String social;

	@DatabaseField(columnName = "SOCIAL_ID")
	private String screenName;

	@DatabaseField(columnName = "SCREEN_NAME")
	private String socialId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSocial() {
		return social;
	}

	public void setSocial(String social) {
		this.social = social;
	}

	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Returns null for a null DTO. Otherwise it copies the four fields through their setters into
	 * a new, unsaved ThirdUser whose id stays null until the database assigns one.
	 */
	public static ThirdUser fromThirdUserDTO(ThirdUserDTO thirdUserDTO) {
		if (thirdUserDTO == null)
			return null;

		ThirdUser thirdUser = new ThirdUser();
		thirdUser.setScreenName(thirdUserDTO.getScreenName());
		thirdUser.setSocial(thirdUserDTO.getSocial());
		thirdUser.setSocialId(thirdUserDTO.getSocialId());
		thirdUser.setUserId(thirdUserDTO.getUserId());
		return thirdUser;
	}

}
