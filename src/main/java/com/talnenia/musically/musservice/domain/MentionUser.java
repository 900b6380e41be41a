/*
 * Stores one user as a row of the T_MENTION_USER table, mapped through ORMLite annotations, and
 * builds such rows from three sources: two network response shapes (UserBasicDTO and
 * UserBasicBean) and an existing User object. The two response factories turn missing boxed values
 * into fixed defaults, so the primitive columns always get a concrete value. Only
 * fromUserBasicBean sets the weight column. Rows from the other factories report a weight of 0
 * through getWeight. The isSelectToParty flag lives only in memory and is not mapped to any
 * column.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.IgnoreNull;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;

import java.io.Serializable;
import java.util.Date;

import net.torberen.mus.dto.UserBasicDTO;

@DatabaseTable(tableName = "T_MENTION_USER", daoClass = MusDaoImpl.class)
public class MentionUser implements Serializable {
    /**
     * Candidate values for the weight column. fromUserBasicBean stores whatever int its caller
     * passes, and getWeight returns 0, the same value as WEIGHT_DEFAULT, when no weight was
     * stored.
     */
    public static final int WEIGHT_DEFAULT = 0;
    public static final int WEIGHT_BBF = 4;
    public static final int WEIGHT_MUTUAL = 8;
    /**
     * Primary key of the table. getUserId replaces a null here with -1 and stores it, so an entity
     * built without an id reads back, and is saved afterwards, with -1 as its key.
     */
    @DatabaseField(columnName = "USER_ID", id = true)
    private Long userId;
    /**
     * A plain index rather than a unique one, so several rows may share the same bid.
     */
    @DatabaseField(columnName = "USER_BID", index = true)
    private String userBid;
    @DatabaseField(columnName = "NICK_NAME")
    private String nickName;
    /**
     * The declared column width is 10, which is narrower than the other text columns here.
     */
    @DatabaseField(columnName = "GENDER", width = 10)
    private String gender;
    /**
     * Both response factories set this to true when the incoming value is missing, unlike every
     * other boolean flag in this class.
     */
    @DatabaseField(columnName = "VERIFIED")
    private boolean verified;
    @DatabaseField(columnName = "FEATURED")
    private boolean featured;
    @DatabaseField(columnName = "BLOCKED")
    private boolean blocked;
    @DatabaseField(columnName = "POSTNOTIFY")
    private boolean postNotify;
    @DatabaseField(columnName = "SECRET")
    private boolean secret;
    @DatabaseField(columnName = "FOLLOWED")
    private boolean followed;
    @DatabaseField(columnName = "COMPLIMENTED")
    private boolean complimented;
    @DatabaseField(columnName = "FOLLOWING")
    private boolean following;
    @DatabaseField(columnName = "EVERYONE_DUET")
    private boolean everyoneDuet;
    @DatabaseField(columnName = "REQUESTED")
    private boolean requested;
    @DatabaseField(columnName = "HIDE_LOCATION")
    private boolean hideLocation;
    /**
     * Holds only the SDK object of the first social media entry from a response. It stays null
     * when the list is null or empty.
     */
    @DatabaseField(columnName = "SOCIAL_MEDIA_TYPE")
    private String socialMediaType;
    @DatabaseField(columnName = "FANS_NUM")
    private long fansNum;
    @DatabaseField(columnName = "FOLLOW_NUM")
    private long followNum;
    @DatabaseField(columnName = "LIKES_NUM")
    private long likesNum;
    @DatabaseField(columnName = "MUSICAL_LIKED_NUM")
    private long musicalLikedNum;
    @DatabaseField(columnName = "MUSICAL_NUM")
    private long musicalNum;
    @DatabaseField(columnName = "MUSICAL_READ_NUM")
    private long musicalReadNum;
    /**
     * The unique index means two rows with the same handle cannot both be stored, even when their
     * user ids differ.
     */
    @DatabaseField(columnName = "HANDLE", width = 500, uniqueIndex = true)
    private String handle;
    @DatabaseField(columnName = "EMAIL")
    private String email;
    @DatabaseField(columnName = "INSTAGRAM_ID")
    private String instagramId;
    @DatabaseField(columnName = "ICON_URL", width = 500)
    private String iconURL;
    @DatabaseField(columnName = "USER_DESC", width = 500)
    private String userDesc;
    @DatabaseField(columnName = "introduction", width = 500)
    private String introduction;
    @DatabaseField(columnName = "PRIVATE_CHAT")
    private boolean privateChat;
    /**
     * The response factories store 0 when the settings object is present but has no version. When
     * the settings object is absent, this field stays null.
     */
    @DatabaseField(columnName = "POLICY_VERSION")
    private Integer policyVersion;

    /**
     * Stored as text in the given pattern, which has whole-second precision, so milliseconds are
     * lost on a round trip through the table.
     */
    @DatabaseField(columnName = "HANDLE_MODIFIED", dataType = DataType.DATE_STRING,
            format = "yyyy-MM-dd HH:mm:ss", canBeNull = true)
    @IgnoreNull
    private Date handleModified;

    @DatabaseField(columnName = "DISABLED")
    private boolean disabled;
    @DatabaseField(columnName = "REGISTERED")
    private boolean registered;

    @DatabaseField(columnName = "BIRTH_YEAR")
    private String birthYear;

    /**
     * Boxed so that a row may hold no weight at all. getWeight maps that null to 0.
     */
    @DatabaseField(columnName = "WEIGHT")
    private Integer weight;

    /**
     * Carries no DatabaseField annotation, so it is never written to or read from the table. An
     * entity loaded from the database always starts with false.
     */
    private boolean isSelectToParty = false;

    /**
     * Returns null for a null DTO. Otherwise it copies each field, turning null counts into 0 and
     * null flags into false, except verified, which becomes true. Weight is not set, so getWeight
     * on the result returns 0.
     */
    public static MentionUser fromDTO(UserBasicDTO dto) {
        if (null == dto) {
            return null;
        }

        MentionUser ret = new MentionUser();
        ret.setUserId(dto.getUserId());
        ret.setFansNum(dto.getFansNum() == null ? 0L : dto.getFansNum());
        // A featured scope of 3 gives true, while 0, a negative value, or null gives false.
        ret.setFeatured(dto.getFeaturedScope() == null ? false : dto.getFeaturedScope() > 0);
        ret.setFollowed(dto.isFollowed() == null ? false : dto.isFollowed());
        ret.setFollowing(dto.isFollowing() == null ? false : dto.isFollowing());
        ret.setGender(dto.getGender());
        ret.setIconURL(dto.getIcon());
        ret.setInstagramId(dto.getInstagramID());
        ret.setIntroduction(dto.getIntroduction());
        ret.setFollowNum(dto.getFollowNum() == null ? 0L : dto.getFollowNum());
        ret.setLikesNum(dto.getLikesNum() == null ? 0L : dto.getLikesNum());
        ret.setMusicalLikedNum(dto.getMusicalLikedNum() == null ? 0L
                : dto.getMusicalLikedNum());
        ret.setMusicalNum(dto.getMusicalNum() == null ? 0L : dto.getMusicalNum());
        ret.setMusicalReadNum(dto.getMusicalReadNum() == null ? 0L : dto
                .getMusicalReadNum());
        ret.setNickName(dto.getNickName());
        ret.setUserBid(dto.getBid());
        ret.setUserDesc(dto.getUserDesc());
        ret.setHandle(dto.getHandle());
        // A response that omits the verified flag produces a verified user.
        ret.setVerified(dto.getVerified() == null ? true : dto.getVerified());
        ret.setPostNotify(dto.getPostNotify() == null ? false : dto.getPostNotify());
        ret.setHandleModified(dto.getHandleModified());
        ret.setComplimented(dto.getComplimented() == null ? false : dto.getComplimented());
        ret.setBlocked(dto.getBlocked() == null ? false : dto.getBlocked());
        // Both checks are needed. A null list would throw on isEmpty, and an empty list would
        // throw on get(0).
        if (dto.getSociaMediaList() != null && !dto.getSociaMediaList().isEmpty()) {
            ret.setSocialMediaType(dto.getSociaMediaList().get(0).getSDKObj());
        }
        // Every assignment in this block, including requested, runs only when the settings object
        // exists. Without it, these fields keep their defaults: false for the flags, and null for
        // policyVersion and birthYear.
        if (dto.getUserSettingDTO() != null) {
            ret.setSecret(dto.getUserSettingDTO().getSecret() == null ? false
                    : dto.getUserSettingDTO().getSecret());
            ret.setEveryoneDuet(dto.getUserSettingDTO().getDuet() == null ? false
                    : dto.getUserSettingDTO().getDuet());
            // This is true only when a request object exists and its follow flag is set. A missing
            // request object gives false instead of a null dereference.
            ret.setRequested(dto.getUserRequestDTO() != null && dto.getUserRequestDTO().isFollow());
            ret.setPrivateChat(dto.getUserSettingDTO().getPrivateChat() == null ? false : dto.getUserSettingDTO().getPrivateChat());
            ret.setHideLocation(dto.getUserSettingDTO().getHideLocation() == null ? false
                    : dto.getUserSettingDTO().getHideLocation());
            // A null version becomes 0 here, so a row built with settings present never holds a
            // null policy version.
            ret.setPolicyVersion(dto.getUserSettingDTO().getPolicyVersion() == null ? 0 : dto.getUserSettingDTO().getPolicyVersion());
            ret.setBirthYear(dto.getUserSettingDTO().getBirthYear());
        }
        ret.setDisabled(dto.getDisabled() == null ? false : dto.getDisabled());
        ret.setRegistered(dto.isRegistered());
        return ret;
    }

    /**
     * Uses the same mapping and the same null defaults as fromDTO, but reads from the bean type.
     * It stores the given weight and does not copy handleModified, which therefore stays null. A
     * null bean gives null.
     */
    public static MentionUser fromUserBasicBean(UserBasicBean dto, int weight) {
        if (null == dto) {
            return null;
        }

        MentionUser ret = new MentionUser();
        ret.setUserId(dto.getUserId());
        ret.setFansNum(dto.getFansNum() == null ? 0L : dto.getFansNum());
        // The same rule as in fromDTO applies: only a non-null scope greater than 0 marks the user
        // as featured.
        ret.setFeatured(dto.getFeaturedScope() == null ? false : dto.getFeaturedScope() > 0);
        ret.setFollowed(dto.isFollowed() == null ? false : dto.isFollowed());
        ret.setFollowing(dto.isFollowing() == null ? false : dto.isFollowing());
        ret.setGender(dto.getGender());
        ret.setIconURL(dto.getIcon());
        ret.setInstagramId(dto.getInstagramID());
        ret.setIntroduction(dto.getIntroduction());
        ret.setFollowNum(dto.getFollowNum() == null ? 0L : dto.getFollowNum());
        ret.setLikesNum(dto.getLikesNum() == null ? 0L : dto.getLikesNum());
        ret.setMusicalLikedNum(dto.getMusicalLikedNum() == null ? 0L
                : dto.getMusicalLikedNum());
        ret.setMusicalNum(dto.getMusicalNum() == null ? 0L : dto.getMusicalNum());
        ret.setMusicalReadNum(dto.getMusicalReadNum() == null ? 0L : dto
                .getMusicalReadNum());
        ret.setNickName(dto.getNickName());
        ret.setUserBid(dto.getBid());
        ret.setUserDesc(dto.getUserDesc());
        ret.setHandle(dto.getHandle());
        ret.setVerified(dto.getVerified() == null ? true : dto.getVerified());
        ret.setPostNotify(dto.getPostNotify() == null ? false : dto.getPostNotify());
        ret.setComplimented(dto.getComplimented() == null ? false : dto.getComplimented());
        ret.setBlocked(dto.getBlocked() == null ? false : dto.getBlocked());
        // Only the first social media entry is read. Any later entries are ignored.
        if (dto.getSociaMediaList() != null && !dto.getSociaMediaList().isEmpty()) {
            ret.setSocialMediaType(dto.getSociaMediaList().get(0).getSDKObj());
        }
        // As in fromDTO, requested and the setting-derived fields are filled only when the
        // settings object is present.
        if (dto.getUserSettingDTO() != null) {
            ret.setSecret(dto.getUserSettingDTO().getSecret() == null ? false
                    : dto.getUserSettingDTO().getSecret());
            ret.setEveryoneDuet(dto.getUserSettingDTO().getDuet() == null ? false
                    : dto.getUserSettingDTO().getDuet());
            ret.setRequested(dto.getUserRequestDTO() != null && dto.getUserRequestDTO().isFollow());
            ret.setPrivateChat(dto.getUserSettingDTO().getPrivateChat() == null ? false : dto.getUserSettingDTO().getPrivateChat());
            ret.setHideLocation(dto.getUserSettingDTO().getHideLocation() == null ? false
                    : dto.getUserSettingDTO().getHideLocation());
            ret.setPolicyVersion(dto.getUserSettingDTO().getPolicyVersion() == null ? 0 : dto.getUserSettingDTO().getPolicyVersion());
            ret.setBirthYear(dto.getUserSettingDTO().getBirthYear());
        }
        ret.setDisabled(dto.getDisabled() == null ? false : dto.getDisabled());
        ret.setRegistered(dto.isRegistered());
        // For example, fromUserBasicBean(bean, WEIGHT_MUTUAL) stores 8, and getWeight then returns
        // 8.
        ret.setWeight(weight);
        return ret;
    }

    /**
     * Copies each profile field from an existing User without applying any defaults of its own.
     * Returns null for a null user. Weight and email are not copied, so the result has a weight of
     * 0 through getWeight and a null email.
     */
    public static MentionUser fromUser(User user) {
        if (null == user) {
            return null;
        }

        MentionUser mentionUser = new MentionUser();
        mentionUser.setUserId(user.getUserId());
        mentionUser.setFansNum(user.getFansNum());
        mentionUser.setFeatured(user.isFeatured());
        mentionUser.setFollowed(user.isFollowed());
        mentionUser.setFollowing(user.isFollowing());
        mentionUser.setGender(user.getGender());
        mentionUser.setIconURL(user.getIconURL());
        mentionUser.setInstagramId(user.getInstagramId());
        mentionUser.setIntroduction(user.getIntroduction());
        mentionUser.setFollowNum(user.getFollowNum());
        mentionUser.setLikesNum(user.getLikesNum());
        mentionUser.setMusicalLikedNum(user.getMusicalLikedNum());
        mentionUser.setMusicalNum(user.getMusicalNum());
        mentionUser.setMusicalReadNum(user.getMusicalReadNum());
        mentionUser.setNickName(user.getNickName());
        mentionUser.setUserBid(user.getUserBid());
        mentionUser.setUserDesc(user.getUserDesc());
        mentionUser.setHandle(user.getHandle());
        mentionUser.setVerified(user.isVerified());
        mentionUser.setPostNotify(user.isPostNotify());
        mentionUser.setHandleModified(user.getHandleModified());
        mentionUser.setComplimented(user.isComplimented());
        // Reads the user's blocked state through isBlockedState and stores it in the same blocked
        // column that the response factories fill.
        mentionUser.setBlocked(user.isBlockedState());
        mentionUser.setSocialMediaType(user.getSocialMediaType());
        mentionUser.setSecret(user.getSecret());
        mentionUser.setEveryoneDuet(user.isEveryoneDuet());
        mentionUser.setRequested(user.isRequested());
        mentionUser.setPrivateChat(user.isPrivateChat());
        mentionUser.setHideLocation(user.isHideLocation());
        mentionUser.setPolicyVersion(user.getPolicyVersion());
        mentionUser.setBirthYear(user.getBirthYear());
        mentionUser.setDisabled(user.isDisabled());
        mentionUser.setRegistered(user.isRegistered());
        return mentionUser;
    }

    /**
     * This getter has a side effect. The first call on a null id writes -1 into the field, so
     * toString shows -1 afterwards and any later save persists -1 as the key.
     */
    public Long getUserId() {
        if (userId == null) {
            userId = -1L;
        }
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserBid() {
        return userBid;
    }

    public void setUserBid(String userBid) {
        this.userBid = userBid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isPostNotify() {
        return postNotify;
    }

    public void setPostNotify(boolean postNotify) {
        this.postNotify = postNotify;
    }

    /**
     * Returns the same field as isBlocked. Both accessors always agree.
     */
    public boolean getBlocked() {
        return blocked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Returns the primitive flag boxed, so the result is never null.
     */
    public Boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isEveryoneDuet() {
        return everyoneDuet;
    }

    public void setEveryoneDuet(boolean everyoneDuet) {
        this.everyoneDuet = everyoneDuet;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isHideLocation() {
        return hideLocation;
    }

    public void setHideLocation(boolean hideLocation) {
        this.hideLocation = hideLocation;
    }

    public String getSocialMediaType() {
        return socialMediaType;
    }

    public void setSocialMediaType(String socialMediaType) {
        this.socialMediaType = socialMediaType;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public long getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(long likesNum) {
        this.likesNum = likesNum;
    }

    public long getMusicalLikedNum() {
        return musicalLikedNum;
    }

    public void setMusicalLikedNum(long musicalLikedNum) {
        this.musicalLikedNum = musicalLikedNum;
    }

    public long getMusicalNum() {
        return musicalNum;
    }

    public void setMusicalNum(long musicalNum) {
        this.musicalNum = musicalNum;
    }

    public long getMusicalReadNum() {
        return musicalReadNum;
    }

    public void setMusicalReadNum(long musicalReadNum) {
        this.musicalReadNum = musicalReadNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public Date getHandleModified() {
        return handleModified;
    }

    public void setHandleModified(Date handleModified) {
        this.handleModified = handleModified;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    public boolean isComplimented() {
        return complimented;
    }

    public void setComplimented(boolean complimented) {
        this.complimented = complimented;
    }

    public Integer getPolicyVersion() {
        return policyVersion;
    }

    public void setPolicyVersion(Integer policyVersion) {
        this.policyVersion = policyVersion;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    /**
     * Maps a null weight to 0 without storing it, so the field itself stays null. toString still
     * shows null in that case.
     */
    public Integer getWeight() {
        return weight == null ? 0 : weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    /**
     * Prints the raw fields rather than the getter results. Weight can therefore appear as null
     * while getWeight returns 0, and userId appears as null until getUserId has been called.
     */
    @Override
    public String toString() {
        return "MentionUser{" +
                "userId=" + userId +
                ", userBid='" + userBid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", verified=" + verified +
                ", featured=" + featured +
                ", blocked=" + blocked +
                ", postNotify=" + postNotify +
                ", secret=" + secret +
                ", followed=" + followed +
                ", complimented=" + complimented +
                ", following=" + following +
                ", everyoneDuet=" + everyoneDuet +
                ", requested=" + requested +
                ", hideLocation=" + hideLocation +
                ", socialMediaType='" + socialMediaType + '\'' +
                ", fansNum=" + fansNum +
                ", followNum=" + followNum +
                ", likesNum=" + likesNum +
                ", musicalLikedNum=" + musicalLikedNum +
                ", musicalNum=" + musicalNum +
                ", musicalReadNum=" + musicalReadNum +
                ", email='" + email + '\'' +
                ", instagramId='" + instagramId + '\'' +
                ", iconURL='" + iconURL + '\'' +
                ", userDesc='" + userDesc + '\'' +
                ", introduction='" + introduction + '\'' +
                ", handle='" + handle + '\'' +
                ", privateChat=" + privateChat +
                ", policyVersion=" + policyVersion +
                ", handleModified=" + handleModified +
                ", disabled=" + disabled +
                ", registered=" + registered +
                ", birthYear='" + birthYear + '\'' +
                ", weight=" + weight +
                ", isSelectToParty=" + isSelectToParty +
                '}';
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * This flag exists only in memory and is lost whenever the row is reloaded from the table.
     */
    public boolean isSelectToParty() {
        return isSelectToParty;
    }

    public void setSelectToParty(boolean selectToParty) {
        isSelectToParty = selectToParty;
    }
}
