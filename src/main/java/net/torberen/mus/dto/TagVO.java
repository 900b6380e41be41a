/*
 * Holds a tag's text, display data, counts, follow state, promotion type and time, an ext map and
 * an i18n map. Like TagDTO, it treats two instances as equal when their tag text matches, and it
 * maps a null promotion or tag type to 0 on the way in. Unlike TagDTO, it has no promoted-region
 * list, holds ext as a Map rather than a string, and parses the official musical id string without
 * guarding against bad input.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import app.media.StringUtils3;

public class TagVO implements Serializable {

	private int tagId;
	private String tag;
	private String desc;
	private String videoCaption;
	private String imageUri;
	private boolean inContest;
	private String displayName;
	/**
	 * Raw Map without type parameters, unlike TagDTO, whose ext is a plain String.
	 */
	private Map ext;
	private Integer musicalNum;
	private Boolean followed;
	private Integer followedNum;
	private Integer promoteType;
	private Integer tagType;
	private Date promoteTime;
	private boolean inDuet;
	private Long officialMusicalId;
	private Integer shownType;

	private Map i18n;

	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getVideoCaption() {
		return videoCaption;
	}

	public void setVideoCaption(String videoCaption) {
		this.videoCaption = videoCaption;
	}
	public String getImageUri() {
		return imageUri;
	}
	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
	public boolean getInContest() {
		return inContest;
	}
	public void setInContest(boolean inContest) {
		this.inContest = inContest;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public Map getExt() {
		return ext;
	}
	public void setExt(Map ext) {
		this.ext = ext;
	}
	/**
	 * Equal to any TagVO, subclasses included, whose tag text compares equal through
	 * StringUtils3.equals; tagId and the other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && (obj instanceof TagVO)) {
			return StringUtils3.equals(this.tag, ((TagVO)obj).tag);
		}
		return false;
	}

	/**
	 * Hashes the tag text, or gives 0 when it is null, matching the field that equals uses.
	 */
	@Override
	public int hashCode() {
		return this.tag == null? 0 : this.tag.hashCode();
	}

	public Integer getMusicalNum() {
		return musicalNum;
	}

	public void setMusicalNum(Integer musicalNum) {
		this.musicalNum = musicalNum;
	}

	public Integer getFollowedNum() {
		return followedNum;
	}

	public void setFollowedNum(Integer followedNum) {
		this.followedNum = followedNum;
	}

	public Boolean getFollowed() {
		return followed;
	}

	public void setFollowed(Boolean followed) {
		this.followed = followed;
	}

	/**
	 * Never returns null: an unset promotion type reads as 0.
	 */
	public Integer getPromoteType() {
		return promoteType == null?0:promoteType;
	}

	public void setPromoteType(Integer promoteType) {
		this.promoteType = promoteType == null?0:promoteType;
	}

	/**
	 * May return null until setTagType runs, since only the setter replaces null with 0.
	 */
	public Integer getTagType() {
		return tagType;
	}

	public void setTagType(Integer tagType) {
		this.tagType = tagType == null?0:tagType;
	}

	public Date getPromoteTime() {
		return promoteTime;
	}

	public void setPromoteTime(Date promoteTime) {
		this.promoteTime = promoteTime;
	}

	public boolean getInDuet() {
		return inDuet;
	}

	public void setInDuet(boolean inDuet) {
		this.inDuet = inDuet;
	}

	public Long getOfficialMusicalId() {
		return officialMusicalId;
	}

	public void setOfficialMusicalId(Long officialMusicalId) {
		this.officialMusicalId = officialMusicalId;
	}

	/**
	 * String.valueOf on a null Long yields the text "null", so an unset id comes back as "null"
	 * rather than null.
	 */
	public String getOfficialMusicalIdStr() {
		return String.valueOf(officialMusicalId);
	}

	/**
	 * Long.parseLong throws NumberFormatException for null, empty or non-numeric text such as
	 * "abc". The exception reaches the caller, and the current id stays as it was.
	 */
	public void setOfficialMusicalIdStr(String officialMusicalIdStr) {
		this.officialMusicalId = Long.parseLong(officialMusicalIdStr);
	}

	public Integer getShownType() {
		return shownType;
	}

	public void setShownType(Integer shownType) {
		this.shownType = shownType;
	}

	public Map getI18n() {
		return i18n;
	}

	public void setI18n(Map i18n) {
		this.i18n = i18n;
	}
}
