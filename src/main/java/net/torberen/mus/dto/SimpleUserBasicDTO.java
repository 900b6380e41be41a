/*
 * Holds a user's basic profile: identity, contact details, descriptive text, status flags and
 * timestamps, as a mutable bean that is bound from JSON and serializable. Identity rests only on
 * userId: equals and hashCode compare nothing else. Two instances with the same id but different
 * names are therefore equal, and all instances without an id are equal to one another. The
 * blocked, disabled, special and emailVerified flags are Boolean objects left null until set,
 * while inCn, verified and featuredScope start with defaults.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleUserBasicDTO implements Serializable {
    /**
     * A fixed serial version keeps previously serialized instances readable as long as later field
     * changes stay compatible.
     */
    private static final long serialVersionUID = -1127531925156733830L;

    private String bid;
    /**
     * Boolean wrappers like this one can be null, which tells "not set" apart from false. Unboxing
     * a null value into a boolean throws a NullPointerException.
     */
    private Boolean blocked;
    private Boolean disabled;
    private String email;
    private Boolean emailVerified;
    private Date featuredTime;
    private String gender;
    private String handle;
    private Date handleModified;
    private String icon;
    private Date insertTime;
    private String instagramID;
    private String introduction;
    private String name;
    private String nickName;
    private String phone;
    private String realName;
    private Boolean special;
    private Date updateTime;
    private String userDesc;
    /**
     * The only field used by equals and hashCode.
     */
    private Long userId;

    /**
     * True on a new instance. JSON that omits this field keeps the default, but an explicit JSON
     * null replaces it through the setter.
     */
    private Boolean inCn = true;
    /**
     * False on a new instance, so unlike blocked or disabled it is not null before being set.
     */
    private Boolean verified = false;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int featuredScope = 0;

    /**
     * Returns true at once for the same reference. Otherwise the runtime classes must match
     * exactly, so a subclass instance never equals a base instance, and then the userIds are
     * compared, with null matching null. For example, two instances with id 7 and different emails
     * are equal, while ids null and 7 are not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) return false;
            SimpleUserBasicDTO that = (SimpleUserBasicDTO) obj;
            return userId != null ? userId.equals(that.userId) : that.userId == null;
        } else return true;
    }

    public String getBid() {
        return bid;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public int getFeaturedScope() {
        return featuredScope;
    }

    public Date getFeaturedTime() {
        return featuredTime;
    }

    public String getGender() {
        return gender;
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

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public Boolean getSpecial() {
        return special;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public Long getUserId() {
        return userId;
    }

    public Boolean getVerified() {
        return verified;
    }

    /**
     * Matches equals by hashing userId alone, with 0 for a null id, so sets and map keys
     * deduplicate users by id. Changing userId while an instance sits in a HashSet or HashMap
     * changes its hash, and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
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

    public void setFeaturedScope(int featuredScope) {
        this.featuredScope = featuredScope;
    }

    public void setFeaturedTime(Date featuredTime) {
        this.featuredTime = featuredTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    /**
     * Accepts null, which overrides the true default.
     */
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSpecial(Boolean special) {
        this.special = special;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    /**
     * Changing the id changes both equality and the hash code of this instance.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    /**
     * Lists every field, including contact details such as email and phone.
     */
    @Override
    public String toString() {
        return "SimpleUserBasicDTO{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", realName='" + realName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", email='" + email + '\'' +
                ", icon='" + icon + '\'' +
                ", phone='" + phone + '\'' +
                ", gender='" + gender + '\'' +
                ", introduction='" + introduction + '\'' +
                ", insertTime=" + insertTime +
                ", updateTime=" + updateTime +
                ", userDesc='" + userDesc + '\'' +
                ", inCn=" + inCn +
                ", verified=" + verified +
                ", featuredScope=" + featuredScope +
                ", featuredTime=" + featuredTime +
                ", bid='" + bid + '\'' +
                ", instagramID='" + instagramID + '\'' +
                ", special=" + special +
                ", blocked=" + blocked +
                ", disabled=" + disabled +
                ", emailVerified=" + emailVerified +
                ", handle='" + handle + '\'' +
                ", handleModified=" + handleModified +
                '}';
    }

}
