/*
 * Holds a user's profile, counters, flags, settings and relations as a serializable bean that
 * Jackson reads and writes, skipping unknown JSON fields. Identity rests on userId alone, because
 * equals and hashCode use nothing else. Several getters do more than return a field. Some turn
 * null counters and flags into 0 or false, getUserIdStr rebuilds its text from userId, and
 * getUserSettingDTO and getUserRequestDTO create their objects on first read, so reading can
 * change state. Country code is written to one place and read from another, so the order of
 * setUserSettingDTO and setCountryCode calls does not decide what getCountryCode returns.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBasicDTO implements Serializable {

	public UserBasicDTO() {
		super();
	}

	/**
	 * Two DTOs are equal only when both carry a non-null userId with the same numeric value, and
	 * every other field is ignored. Ids 42 and 42 give true; null and 42 give false. A DTO whose
	 * userId is null equals no object, because the check needs both ids to be present.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof UserBasicDTO) {
			UserBasicDTO dto = (UserBasicDTO) o;
			// longValue() compares the numbers. Using == on two Long objects would compare
			// references, and it fails for equal ids outside the small range that Long caches.
			if (userId != null && dto.getUserId() != null && dto.getUserId().longValue() == userId.longValue()) {
				result = true;
			}

		}
		return result;
	}

	public String getBid() {
		return bid;
	}

	/**
	 * Unlike getDisabled, this Boolean is returned as stored and can be null, so a caller that
	 * unboxes it needs a null check first.
	 */
	public Boolean getBlocked() {
		return blocked;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public Boolean getComplimented() {
		return complimented;
	}

	/**
	 * Reads the country code from the settings object, not from this object's countryCode field.
	 * It reads the userSettingDTO field directly, so it never creates settings, and it returns
	 * null when there are none, whatever setCountryCode stored.
	 */
	public String getCountryCode() {
		return userSettingDTO == null ? null : userSettingDTO.getCountryCode();
	}

	/**
	 * A null flag reads as false, so callers can unbox the result safely. The field itself keeps
	 * null.
	 */
	public Boolean getDisabled() {
		return disabled == null ? false : disabled;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Same null-to-false rule as getDisabled.
	 */
	public Boolean getEmailVerified() {
		return emailVerified == null ? false : emailVerified;
	}

	/**
	 * Returns the map itself, possibly null, so entries a caller adds or removes change this
	 * object.
	 */
	public Map<String, Object> getExtProps() {
		return extProps;
	}

	public Integer getFansNum() {
		return fansNum;
	}

	public List<RegionCodeDTO> getFeaturedRegions() {
		return featuredRegions;
	}

	public Integer getFeaturedScope() {
		return featuredScope;
	}

	public Date getFeaturedTime() {
		return featuredTime;
	}

	/**
	 * The entries are UserBasicDTOs, so contains, indexOf and remove on this list match by userId
	 * only.
	 */
	public List<UserBasicDTO> getFollowList() {
		return followList;
	}

	public Integer getFollowNum() {
		return followNum;
	}

	public String getGender() {
		return gender;
	}

	public String getGoogleAccount() {
		return googleAccount;
	}

	public String getHandle() {
		return handle;
	}

	public Date getHandleModified() {
		return handleModified;
	}

	public String getIcon() {
		return icon;
	}

	@JsonIgnore
	public Boolean getInCn() {
		return inCn;
	}

	public Date getInsertTime() {
		return insertTime;
	}

	public String getInstagramID() {
		return instagramID;
	}

	public String getIntroduction() {
		return introduction;
	}

	/**
	 * A null count reads as 0, so the boxed result is never null.
	 */
	public Integer getLikesNum() {
		return likesNum == null ? 0 : likesNum;
	}

	public Long getLiveId() {
		return liveId;
	}

	/**
	 * The int literal 0 is widened to long and boxed, so a missing value reads as 0L, never null.
	 */
	public Long getLivelyHearts() {
		return livelyHearts == null ? 0 : livelyHearts;
	}

	/**
	 * Null reads as 0 here and in getMusicalReadNum. getMusicalNum has no such default.
	 */
	public Integer getMusicalLikedNum() {
		return musicalLikedNum == null ? 0 : musicalLikedNum;
	}

	public Integer getMusicalNum() {
		return musicalNum;
	}

	public Integer getMusicalReadNum() {
		return musicalReadNum == null ? 0 : musicalReadNum;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public Boolean getPostNotify() {
		return postNotify;
	}

	public Integer getReadNum() {
		return readNum;
	}

	public String getRealName() {
		return realName;
	}

	public Integer getRecType() {
		return recType;
	}

	public int getRegionCode() {
		return regionCode;
	}

	public String getRegionTitle() {
		return regionTitle;
	}

	public String getScm() {
		return scm;
	}

	public Integer getScore() {
		return score;
	}

	public List<UserSocialMediaDTO> getSociaMediaList() {
		return sociaMediaList;
	}

	public List<CategoryDTO> getSubscribeList() {
		return subscribeList;
	}

	public Boolean getSuspicious() {
		return suspicious;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public Long getUserId() {
		return userId;
	}

	/**
	 * Rebuilds the text from userId on every call and stores it, so a value given to setUserIdStr
	 * lasts only until the next read. String.valueOf on a null Long returns the text "null" rather
	 * than null. userId 42 gives "42".
	 */
	public String getUserIdStr() {
		userIdStr = String.valueOf(userId);
		return userIdStr;
	}

	/**
	 * Creates an empty request object on first read and keeps it. The result is therefore never
	 * null, and later reads return the same instance, so changes a caller makes to it stay on this
	 * DTO.
	 */
	public UserRequestDTO getUserRequestDTO() {
		if (userRequestDTO == null) {
			userRequestDTO = new UserRequestDTO();
		}
		return userRequestDTO;
	}

	/**
	 * Never returns null. On first read it creates settings stamped with the current userId. On
	 * settings supplied through the setter, it fills in userId only when their own id is null. An
	 * id already on the settings object is kept even if it differs, and settings made earlier are
	 * not updated when userId changes later.
	 */
	public UserSettingDTO getUserSettingDTO() {
		if (userSettingDTO == null) {
			userSettingDTO = new UserSettingDTO();
			userSettingDTO.setUserId(userId);
		} else if (userSettingDTO.getUserId() == null) {
			userSettingDTO.setUserId(userId);
		}
		return userSettingDTO;
	}

	public Boolean getVerified() {
		return verified;
	}

	public Boolean getVerifiedPhone() {
		return verifiedPhone;
	}

	public String getYoutubeChannelId() {
		return youtubeChannelId;
	}

	public String getYoutubeChannelTitle() {
		return youtubeChannelTitle;
	}

	/**
	 * Agrees with equals: it is built from userId only, with 0 for a null id. Changing other
	 * fields leaves the hash unchanged, but changing userId while the DTO sits in a hash set or
	 * map key moves it.
	 */
	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}

	/**
	 * Jackson only detects is-prefixed getters that return primitive boolean. The annotation makes
	 * this Boolean method serialize as admin. The same holds for isFollowed, isFollowing and
	 * isReviewer.
	 */
	@JsonProperty("admin")
	public Boolean isAdmin() {
		return admin;
	}

	@JsonProperty("followed")
	public Boolean isFollowed() {
		return followed;
	}

	@JsonProperty("following")
	public Boolean isFollowing() {
		return following;
	}

	/**
	 * True whenever liveId is non-null, whatever its value. As a primitive boolean is-getter,
	 * Jackson writes it out as a liveing property.
	 */
	public boolean isLiveing() {
		return liveId != null;
	}

	/**
	 * Primitive, so it is never null and reads false until setRegistered(true) is called.
	 */
	public boolean isRegistered() {
		return registered;
	}

	@JsonProperty("reviewer")
	public Boolean isReviewer() {
		return reviewer;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setBlocked(Boolean blocked) {
		this.blocked = blocked;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public void setComplimented(Boolean complimented) {
		this.complimented = complimented;
	}

	/**
	 * Stores the code only in this object's own field. getCountryCode does not read that field, so
	 * setting a code here leaves the getter's result unchanged.
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailVerified(Boolean emailVerified) {
		this.emailVerified = emailVerified;
	}

	public void setExtProps(Map<String, Object> extProps) {
		this.extProps = extProps;
	}

	public void setFansNum(Integer fansNum) {
		this.fansNum = fansNum;
	}

	public void setFeaturedRegions(List<RegionCodeDTO> featuredRegions) {
		this.featuredRegions = featuredRegions;
	}

	public void setFeaturedScope(Integer featuredScope) {
		this.featuredScope = featuredScope;
	}

	public void setFeaturedTime(Date featuredTime) {
		this.featuredTime = featuredTime;
	}

	public void setFollowList(List<UserBasicDTO> followList) {
		this.followList = followList;
	}

	public void setFollowNum(Integer followNum) {
		this.followNum = followNum;
	}

	public void setFollowed(Boolean followed) {
		this.followed = followed;
	}

	public void setFollowing(Boolean following) {
		this.following = following;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGoogleAccount(String googleAccount) {
		this.googleAccount = googleAccount;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public void setHandleModified(Date handleModified) {
		this.handleModified = handleModified;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@JsonProperty
	public void setInCn(Boolean inCn) {
		this.inCn = inCn;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	public void setInstagramID(String instagramID) {
		this.instagramID = instagramID;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLikesNum(Integer likesNum) {
		this.likesNum = likesNum;
	}

	public void setLiveId(Long liveId) {
		this.liveId = liveId;
	}

	public void setLivelyHearts(Long livelyHearts) {
		this.livelyHearts = livelyHearts;
	}

	public void setMusicalLikedNum(Integer musicalLikedNum) {
		this.musicalLikedNum = musicalLikedNum;
	}

	public void setMusicalNum(Integer musicalNum) {
		this.musicalNum = musicalNum;
	}

	public void setMusicalReadNum(Integer musicalReadNum) {
		this.musicalReadNum = musicalReadNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostNotify(Boolean postNotify) {
		this.postNotify = postNotify;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setRecType(Integer recType) {
		this.recType = recType;
	}

	public void setRegionCode(int regionCode) {
		this.regionCode = regionCode;
	}

	public void setRegionTitle(String regionTitle) {
		this.regionTitle = regionTitle;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public void setReviewer(Boolean reviewer) {
		this.reviewer = reviewer;
	}

	public void setScm(String scm) {
		this.scm = scm;
	}

	public void setSociaMediaList(List<UserSocialMediaDTO> sociaMediaList) {
		this.sociaMediaList = sociaMediaList;
	}

	public void setSubscribeList(List<CategoryDTO> subscribeList) {
		this.subscribeList = subscribeList;
	}

	public void setSuspicious(Boolean suspicious) {
		this.suspicious = suspicious;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	/**
	 * Settings that already exist keep their own id. getUserSettingDTO copies this id only into
	 * settings whose id is null.
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Whatever is stored here is overwritten by the next getUserIdStr call, so userId is the value
	 * that counts.
	 */
	public void setUserIdStr(String userIdStr) {
		this.userIdStr = userIdStr;
	}

	/**
	 * Passing null is allowed. The next getUserRequestDTO call then creates a fresh empty object.
	 */
	public void setUserRequestDTO(UserRequestDTO userRequestDTO) {
		this.userRequestDTO = userRequestDTO;
	}

	/**
	 * Passing null is allowed. The next getUserSettingDTO call then creates fresh settings
	 * carrying the current userId.
	 */
	public void setUserSettingDTO(UserSettingDTO userSettingDTO) {
		this.userSettingDTO = userSettingDTO;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public void setVerifiedPhone(Boolean verifiedPhone) {
		this.verifiedPhone = verifiedPhone;
	}

	public void setYoutubeChannelId(String youtubeChannelId) {
		this.youtubeChannelId = youtubeChannelId;
	}

	public void setYoutubeChannelTitle(String youtubeChannelTitle) {
		this.youtubeChannelTitle = youtubeChannelTitle;
	}

	@Override
	public String toString() {
		// Prints raw fields except the password, which is masked: countryCode is the field, not getCountryCode(), and nulls that
		// getters turn into defaults show as null. It never triggers the lazy creation done by the
		// getters.
		return "UserBasicDTO{" + "userId=" + userId + ", userIdStr='" + userIdStr + '\'' + ", name='" + name + '\'' + ", password='" + (password == null ? null : "****") + '\'' + ", email='" + email + '\'' + ", realName='" + realName
				+ '\'' + ", nickName='" + nickName + '\'' + ", icon='" + icon + '\'' + ", phone='" + phone + '\'' + ", gender='" + gender + '\'' + ", introduction='" + introduction + '\'' + ", readNum="
				+ readNum + ", followNum=" + followNum + ", fansNum=" + fansNum + ", commentsNum=" + commentsNum + ", userDesc='" + userDesc + '\'' + ", verified=" + verified + ", inCn=" + inCn
				+ ", sociaMediaList=" + sociaMediaList + ", followList=" + followList + ", subscribeList=" + subscribeList + ", followed=" + followed + ", following=" + following + ", musicalNum="
				+ musicalNum + ", musicalLikedNum=" + musicalLikedNum + ", musicalReadNum=" + musicalReadNum + ", likesNum=" + likesNum + ", livelyHearts=" + livelyHearts + ", reviewer=" + reviewer
				+ ", admin=" + admin + ", featuredScope=" + featuredScope + ", featuredTime=" + featuredTime + ", instagramID='" + instagramID + '\'' + ", bid='" + bid + '\'' + ", blocked=" + blocked
				+ ", postNotify=" + postNotify + ", disabled=" + disabled + ", emailVerified=" + emailVerified + ", complimented=" + complimented + ", verifiedPhone=" + verifiedPhone + ", suspicious="
				+ suspicious + ", featuredRegions=" + featuredRegions + ", handle='" + handle + '\'' + ", countryCode='" + countryCode + '\'' + ", handleModified=" + handleModified + ", userSettingDTO="
				+ userSettingDTO + ", userRequestDTO=" + userRequestDTO + ", registered=" + registered + ", regionCode=" + regionCode + ", regionTitle='" + regionTitle + '\'' + ", insertTime="
				+ insertTime + ", updateTime=" + updateTime + ", liveId=" + liveId + ", extProps=" + extProps + ", recType=" + recType + '}';
	}

	/**
	 * Unlike most counters here, this is a Long with no null default, and toString leaves it out.
	 */
	public Long getPrivateMusicalNum() {
		return privateMusicalNum;
	}

	public void setPrivateMusicalNum(Long privateMusicalNum) {
		this.privateMusicalNum = privateMusicalNum;
	}

	/**
	 * Returned as stored, possibly null. Both relation lists are handed out as the same list
	 * object, so edits by a caller reach this DTO.
	 */
	public List<String> getRelationsFromMe() {
		return relationsFromMe;
	}

	public void setRelationsFromMe(List<String> relationsFromMe) {
		this.relationsFromMe = relationsFromMe;
	}

	public List<String> getRelationsToMe() {
		return relationsToMe;
	}

	public void setRelationsToMe(List<String> relationsToMe) {
		this.relationsToMe = relationsToMe;
	}

	public String getVideoIconVirtualURI() {
		return videoIconVirtualURI;
	}

	public void setVideoIconVirtualURI(String videoIconVirtualURI) {
		this.videoIconVirtualURI = videoIconVirtualURI;
	}

	private Boolean admin;
	private String bid;
	private Boolean blocked;
	private Integer commentsNum;
	private Boolean complimented;
    /**
     * Written by setCountryCode and printed by toString. getCountryCode takes its value from
     * userSettingDTO instead.
     */
    private String countryCode;
	private Boolean disabled;
	private String email;
	private Boolean emailVerified;
	private Map<String, Object> extProps;
	private Integer fansNum;

	private List<RegionCodeDTO> featuredRegions;
	private Integer featuredScope;
	private Date featuredTime;
	private List<UserBasicDTO> followList;
	private Integer followNum;
	private Boolean followed;
	private Boolean following;
	private String gender;
	private String googleAccount;
	private String handle;
	private Date handleModified;
	private String icon;
	private Boolean inCn;

	private Date insertTime;

	private String instagramID;
	private String introduction;
	private Integer likesNum;
	/**
	 * Public, so other code can change it without going through setLiveId. isLiveing depends only
	 * on whether it is null.
	 */
	public Long liveId;
	private Long livelyHearts;
	private Integer musicalLikedNum;
	private Integer musicalNum;
	private Integer musicalReadNum;
	private String name;
	private String nickName;
	private String password;
	private String phone;
	private Boolean postNotify;
	private Long privateMusicalNum;
	private Integer readNum;
	private String realName;
	private Integer recType;
	/**
	 * Primitive, so it reads 0 when never set or absent from JSON, unlike the boxed fields, which
	 * stay null.
	 */
	private int regionCode;
	private String regionTitle;
	/**
	 * Relation names (RelationType constants) from the current user to this user, and from this
	 * user to the current user.
	 */
	private List<String> relationsFromMe;
	private List<String> relationsToMe;
	private Boolean reviewer;
	private String scm;
	/**
	 * A leaderboard row's hearts for the period the board ranks.
	 */
	private Integer score;
	private List<UserSocialMediaDTO> sociaMediaList;
	private List<CategoryDTO> subscribeList;
	private Boolean suspicious;

	private Date updateTime;
	private String userDesc;
	private Long userId;
	/**
	 * Refreshed from userId on every getUserIdStr call.
	 */
	private String userIdStr;
	/**
	 * Together with userSettingDTO, stays null until its getter runs, so toString can show null
	 * for it even though the getter never returns null.
	 */
	private UserRequestDTO userRequestDTO;
	private UserSettingDTO userSettingDTO;
	private Boolean verified;
	private Boolean verifiedPhone;
	private String videoIconVirtualURI;
	private String youtubeChannelId;

	private String youtubeChannelTitle;

	/**
	 * False when never set and when absent from JSON.
	 */
	private boolean registered = false;
}
