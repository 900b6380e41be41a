/*
 * Mutable, serializable carrier of one user's profile, account flags, counters, linked accounts
 * and region data, filled field by field through setters and read back through getters. Identity
 * rests on userId alone: equals compares the ids and hashCode hashes the Long, so every other
 * field can differ between equal beans. A few getters do more than return a field: getUserIdStr
 * rebuilds the text id from userId, getUserRequestDTO and getUserSettingDTO create their object on
 * first call, and getDisabled and getEmailVerified turn null into false. toString prints most
 * fields straight from storage and masks the password.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import net.torberen.mus.dto.CategoryDTO;
import net.torberen.mus.dto.UserRequestDTO;

/**
 * 用户基本信息实体
 */
public class UserBasicBean implements Serializable {

    //用户Id
    private Long userId;

    /**
     * Text form of userId; getUserIdStr overwrites it from userId on every call, so a value stored
     * by setUserIdStr lasts only until the next read.
     */
    private String userIdStr;

    //用户名(注册，登录时)
    private String name;

    //用户密码
    private String password;

    //用户邮箱
    private String email;

    //用户真实姓名
    private String realName;

    //用户系统设置昵称
    private String nickName;

    //用户头像地址
    private String icon;

    private String phone;

    //性别
    private String gender;

    //用户简介
    private String introduction;

    //播放数
    private Integer readNum;

    //关注数
    private Integer followNum;

    //粉丝数
    private Integer fansNum;

    //发布作品歌评论
    private Integer commentsNum;

    //活跃赞数
    private Long livelyHearts;

    //V认证用户描述
    private String  userDesc;

    //是否由平台认证用户
    private Boolean verified;

    //是否在中国注册
    private Boolean inCn;

    /**
     * Stored and returned as the same list reference, so changes a caller makes to the list show
     * up in this bean.
     */
    private List<UserSocialMediaBean> sociaMediaList;

    /**
     * Holds beans of this same type; toString prints each entry through its own toString, so a
     * long follow list makes the text long.
     */
    private List<UserBasicBean> followList;

    private List<CategoryDTO> subscribeList;

    //关注列表中是否包含此用户
    private Boolean followed;

    //是否被此用户关注
    private Boolean following;

    //Tik数
    private Integer musicalNum;
    /**
     * Counted apart from musicalNum and left out of toString.
     */
    private Integer privateMusicalNum;

    //Tik被赞的总和
    private Integer musicalLikedNum;

    //Tik被阅读总和
    private Integer musicalReadNum;

    //赞数
    private Integer likesNum;

    //是否是Reviewer
    private Boolean reviewer;

    //是否是Admin
    private Boolean admin;

    /**
     * A wrapper, so null when unset, while featuredTime next to it is a primitive long that starts
     * at 0.
     */
    private Integer featuredScope;

    private long featuredTime;

    private String instagramID;

    private String bid;

    /**
     * Like most Boolean fields here, null means unset and the plain getter passes null through;
     * only disabled and emailVerified are mapped to false on read.
     */
    private Boolean blocked;

    private Boolean postNotify;

    private Boolean disabled;

    private Boolean emailVerified;

    private Boolean complimented;

    private Boolean verifiedPhone;

    private Boolean suspicious;

    /**
     * RegionCodeBean equality goes by code only, so contains or remove on this list matches any
     * entry with the same code, whatever its title.
     */
    private List<RegionCodeBean> featuredRegions;

    //用户名
    private String handle;

    //最近修改handle的时间
    private long handleModified;

    /**
     * Created on demand by getUserSettingDTO, which also copies userId into it; toString reads the
     * field directly and shows null until that first call.
     */
    private UserSettingBean userSettingDTO;

    private UserRequestDTO userRequestDTO;

    //推荐类型
    private Integer recType;

    /**
     * Primitive, so unlike the Boolean flags it is never null and reads false unless setRegistered
     * says otherwise.
     */
    private boolean registered = false;

    /**
     * Primitive int, 0 until set; it is kept beside regionTitle, and neither is derived from
     * featuredRegions here.
     */
    private int regionCode;

    private String regionTitle;

    /**
     * Primitive long, 0 until set, like updateTime below it.
     */
    private long insertTime;

    private long updateTime;

    // 用户的直播Id
    public Long liveId;

    private String countryCode;

    private String googleAccount;


    private String youtubeChannelTitle;
    private String youtubeChannelId;


    /**
     * Carried through its getter and setter only; toString leaves it out, as it does liveId,
     * googleAccount and the two YouTube fields.
     */
    private String scm;

    /**
     * Two beans are equal when both carry a userId and the values match; for example ids 7 and 7
     * give true whatever the names say. The instanceof test lets subclass instances match too,
     * unlike the getClass test in RegionCodeBean.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserBasicBean)) {
            return false;
        }
        UserBasicBean userBasicBean = (UserBasicBean) o;
        // If either side lacks a userId the answer is false, so beans without ids never compare
        // equal.
        if (userBasicBean.getUserId() == null || userId == null) {
            return false;
        }
        if (userBasicBean.getUserId() != null && userBasicBean.getUserId().longValue() == userId.longValue()) {
            return true;
        } else {
            return false;
        }
    }

    public String getBid() {
        return bid;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public Integer getCommentsNum() {
        return commentsNum;
    }

    public Boolean getComplimented() {
        return complimented;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Null is read as false, so callers always get a non-null result; for example, a bean whose
     * disabled flag was never set reports false.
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

    public Integer getFansNum() {
        return fansNum;
    }

    public List<RegionCodeBean> getFeaturedRegions() {
        return featuredRegions;
    }

    public Integer getFeaturedScope() {
        return featuredScope;
    }

    public long getFeaturedTime() {
        return featuredTime;
    }

    /**
     * Returns the stored list itself, not a copy; the result is null when the list was never set.
     */
    public List<UserBasicBean> getFollowList() {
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

    public long getHandleModified() {
        return handleModified;
    }

    public String getIcon() {
        return icon;
    }

    @JsonIgnore
    public Boolean getInCn() {
        return inCn;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getInstagramID() {
        return instagramID;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Integer getLikesNum() {
        return likesNum;
    }

    /**
     * liveId is also a public field, so it can be read or written without this getter.
     */
    public Long getLiveId() {
        return liveId;
    }

    public Long getLivelyHearts() {
        return livelyHearts;
    }

    public Integer getMusicalLikedNum() {
        return musicalLikedNum;
    }

    public Integer getMusicalNum() {
        return musicalNum;
    }

    public Integer getPrivateMusicalNum() {
        return privateMusicalNum;
    }

    public Integer getMusicalReadNum() {
        return musicalReadNum;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the raw value; only toString masks it.
     */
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

    public List<UserSocialMediaBean> getSociaMediaList() {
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
     * Rebuilds the text on each call with String.valueOf and stores it; for example userId 42
     * gives "42". A null userId yields the four-letter text null rather than a null reference.
     */
    public String getUserIdStr() {
        this.userIdStr = String.valueOf(this.userId);
        return userIdStr;
    }

    /**
     * Creates an empty UserRequestDTO on first call and keeps it, so later calls return the same
     * object and never null.
     */
    public UserRequestDTO getUserRequestDTO() {
        if(userRequestDTO == null){
            userRequestDTO = new UserRequestDTO();
        }
        return userRequestDTO;
    }

    /**
     * Creates the setting on first call, stamped with the current userId, or fills in an existing
     * setting whose userId is still null. An id already present is left alone: after setUserId(5),
     * a read, and then setUserId(9), the setting still carries 5.
     */
    public UserSettingBean getUserSettingDTO() {

        if (userSettingDTO == null) {
            userSettingDTO = new UserSettingBean();
            userSettingDTO.setUserId(this.userId);
        }else if(userSettingDTO.getUserId() == null){
            userSettingDTO.setUserId(this.userId);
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
     * Hashes only userId, matching equals; userId must be set before the bean is hashed, for
     * example by putting it in a HashSet, since the Long is dereferenced here.
     */
    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    /**
     * Returns the Boolean wrapper, which is null when unset, so unboxing it into a boolean needs a
     * null check first.
     */
    public Boolean isAdmin() {
        return admin;
    }

    public Boolean isFollowed() {
        return followed;
    }

    public Boolean isFollowing() {
        return following;
    }

    public boolean isRegistered() {
        return registered;
    }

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

    public void setFansNum(Integer fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * Stores the caller's list reference as it is.
     */
    public void setFeaturedRegions(List<RegionCodeBean> featuredRegions) {
        this.featuredRegions = featuredRegions;
    }

    public void setFeaturedScope(Integer featuredScope) {
        this.featuredScope = featuredScope;
    }

    public void setFeaturedTime(long featuredTime) {
        this.featuredTime = featuredTime;
    }

    public void setFollowList(List<UserBasicBean> followList) {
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

    public void setHandleModified(long handleModified) {
        this.handleModified = handleModified;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty
    public void setInCn(Boolean inCn) {
        this.inCn = inCn;
    }

    public void setInsertTime(long insertTime) {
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

    /**
     * Does not touch regionTitle; keeping the code and title in step is up to the caller.
     */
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

    public void setSociaMediaList(List<UserSocialMediaBean> sociaMediaList) {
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
     * Changes only userId; the cached userIdStr catches up on the next getUserIdStr call, and a
     * setting that already holds an id keeps it.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The value stays only until getUserIdStr next rebuilds it from userId.
     */
    public void setUserIdStr(String userIdStr) {
        this.userIdStr = userIdStr;
    }

    public void setUserRequestDTO(UserRequestDTO userRequestDTO) {
        this.userRequestDTO = userRequestDTO;
    }

    /**
     * A setting passed in with a null userId gets this bean's userId on the next getUserSettingDTO
     * call.
     */
    public void setUserSettingDTO(UserSettingBean userSettingDTO) {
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


    /**
     * Reads fields directly, so it triggers none of the lazy creation or defaulting that the
     * getters do, and userIdStr shows whatever was last stored. The password appears as *** when
     * set and as null otherwise.
     */
    @Override
    public String toString() {
        return "UserBasicBean{" +
                "userId=" + userId +
                ", userIdStr='" + userIdStr + '\'' +
                ", name='" + name + '\'' +
                ", password='" + (password == null ? "null" : "***") + '\'' +
                ", email='" + email + '\'' +
                ", realName='" + realName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", icon='" + icon + '\'' +
                ", phone='" + phone + '\'' +
                ", gender='" + gender + '\'' +
                ", introduction='" + introduction + '\'' +
                ", readNum=" + readNum +
                ", followNum=" + followNum +
                ", fansNum=" + fansNum +
                ", commentsNum=" + commentsNum +
                ", livelyHearts=" + livelyHearts +
                ", userDesc='" + userDesc + '\'' +
                ", verified=" + verified +
                ", inCn=" + inCn +
                ", sociaMediaList=" + sociaMediaList +
                ", followList=" + followList +
                ", subscribeList=" + subscribeList +
                ", followed=" + followed +
                ", following=" + following +
                ", musicalNum=" + musicalNum +
                ", musicalLikedNum=" + musicalLikedNum +
                ", musicalReadNum=" + musicalReadNum +
                ", likesNum=" + likesNum +
                ", reviewer=" + reviewer +
                ", admin=" + admin +
                ", featuredScope=" + featuredScope +
                ", featuredTime=" + featuredTime +
                ", instagramID='" + instagramID + '\'' +
                ", bid='" + bid + '\'' +
                ", blocked=" + blocked +
                ", postNotify=" + postNotify +
                ", disabled=" + disabled +
                ", emailVerified=" + emailVerified +
                ", complimented=" + complimented +
                ", verifiedPhone=" + verifiedPhone +
                ", suspicious=" + suspicious +
                ", featuredRegions=" + featuredRegions +
                ", handle='" + handle + '\'' +
                ", handleModified=" + handleModified +
                ", userSettingDTO=" + userSettingDTO +
                ", userRequestDTO=" + userRequestDTO +
                ", recType=" + recType +
                ", registered=" + registered +
                ", regionCode=" + regionCode +
                ", regionTitle='" + regionTitle + '\'' +
                ", insertTime=" + insertTime +
                ", updateTime=" + updateTime +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }

}
