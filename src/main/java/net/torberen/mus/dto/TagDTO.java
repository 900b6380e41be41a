/*
 * Describes one tag: its text, display data, counts, follow state, promotion details, per-region
 * promotions and a raw i18n map. Identity rests on the tag text alone, so equals and hashCode
 * ignore tagId and every other field. Several accessors normalise input. They map a null promotion
 * or tag type to 0, and they accept the official musical id as a string that is parsed into the
 * Long field.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.media.StringUtils3;

public class TagDTO implements Serializable {

	private int tagId;
	private String tag;
	private String desc;
	private String videoCaption;
	private String imageUri;
	private boolean inContest;
	private String shareUri;
	private String displayName;
	private String ext;
	/**
	 * Boxed fields such as contributedBy, musicalNum, followed and followedNum stay null until
	 * set, so callers can tell an unset value from zero or false.
	 */
	private Long contributedBy;
	private UserBasicDTO contributor;
	private Integer musicalNum;
	private Boolean followed;
	private Integer followedNum;
	private Integer promoteType;
	private Integer tagType;
	private Date promoteTime;
	private boolean inDuet;
	private boolean nonLipSync;
	private Long officialMusicalId;
	private Integer shownType;

	/**
	 * Starts as an empty list, so callers can add to it directly; setPromotedRegions can still
	 * replace it with null.
	 */
	private List<TagPromotedDTO> promotedRegions = new ArrayList<TagPromotedDTO>();

	/**
	 * Raw Map with no key or value types, so nothing here checks what it holds.
	 */
	private Map i18n;

	private Integer sequence;

	public String getShareUri() {
		return shareUri;
	}
	public void setShareUri(String shareUri) {
		this.shareUri = shareUri;
	}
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
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public UserBasicDTO getContributor() {
		return contributor;
	}
	public void setContributor(UserBasicDTO contributor) {
		this.contributor = contributor;
	}
	/**
	 * Matches any TagDTO, subclasses included, whose tag text compares equal through
	 * StringUtils3.equals. Two tags with different ids but the same text count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && (obj instanceof TagDTO)) {
			return StringUtils3.equals(this.tag, ((TagDTO)obj).tag);
		}
		return false;
	}

	public Long getContributedBy() {
		return contributedBy;
	}
	public void setContributedBy(Long contributedBy) {
		this.contributedBy = contributedBy;
	}
	/**
	 * Uses the hash of the tag text, or 0 when the text is null, so it depends on the same field
	 * as equals.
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
	 * Reads an unset promotion type as 0, so this getter never returns null.
	 */
	public Integer getPromoteType() {
		return promoteType == null?0:promoteType;
	}

	public void setPromoteType(Integer promoteType) {
		this.promoteType = promoteType == null?0:promoteType;
	}

	/**
	 * May return null until setTagType runs, because only the setter turns null into 0 and the
	 * field starts null.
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

	public boolean isNonLipSync() {
		return nonLipSync;
	}

	public void setNonLipSync(boolean nonLipSync) {
		this.nonLipSync = nonLipSync;
	}

	public Long getOfficialMusicalId() {
		return officialMusicalId;
	}

	public void setOfficialMusicalId(Long officialMusicalId) {
		this.officialMusicalId = officialMusicalId;
	}

	/**
	 * Returns null, not the text "null", when no id is set.
	 */
	public String getOfficialMusicalIdStr() {
		return officialMusicalId == null ? null : String.valueOf(officialMusicalId);
	}

	/**
	 * Ignores null and empty input. Text that Long.parseLong rejects, such as "12a", is caught and
	 * ignored, leaving the previous id in place.
	 */
	public void setOfficialMusicalIdStr(String officialMusicalIdStr) {
		if (officialMusicalIdStr != null && !officialMusicalIdStr.equals("")) {
			try {
				this.officialMusicalId = Long.parseLong(officialMusicalIdStr);
			} catch (Exception e) {
			}
		}
	}

	public Integer getShownType() {
		return shownType;
	}

	public void setShownType(Integer shownType) {
		this.shownType = shownType;
	}

	public List<TagPromotedDTO> getPromotedRegions() {
		return promotedRegions;
	}

	public void setPromotedRegions(List<TagPromotedDTO> promotedRegions) {
		this.promotedRegions = promotedRegions;
	}

	public Map getI18n() {
		return i18n;
	}

	public void setI18n(Map i18n) {
		this.i18n = i18n;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
}
