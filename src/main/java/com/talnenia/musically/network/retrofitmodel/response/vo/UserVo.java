/*
 * Holds one user record as a mutable Serializable bean, covering identity fields, profile strings,
 * flags, timestamps, relation lists and badge entries, each reached through its own accessors.
 * isRealRequested is the only method that combines fields, reading requested and secret together.
 * toString builds a text dump of most fields.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;
import java.util.List;

public class UserVo implements Serializable {

  /**
   * The numeric id and its string forms userIdStr and userIdBid are separate fields; none is
   * derived from another, so they can disagree.
   */
  private Long userId;
  private String userIdStr;
  private String userIdBid;
  private Boolean emailVerified;
  private String nickName;
  private String realName;
  private String displayName;
  private String icon;
  /**
   * Boxed Boolean flags like this one stay null when unset and must be null-checked before use in
   * a condition.
   */
  private Boolean isFeatured;
  private Boolean isPrivateAccount;
  private String userDesc;
  private Boolean disabled;
  private String handle;
  private String scm;
  /**
   * Primitive timestamps read 0 when unset; this class does not fix their unit.
   */
  private long insertTime;
  private long updateTime;
  private boolean followed;
  private boolean requested;
  private boolean secret;
  /**
   * Relation lists hold plain strings; no method here looks inside them, and each stays null when
   * unset.
   */
  private List<String> relationsFromMe;
  private List<String> relationsToMe;
  /**
   * The badge list is stored and returned by reference, and null is kept as null.
   */
  private List<UserBadgeDTO> userBadgeDTOList;
  private Boolean hideMessagePreview;


  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public String getUserIdStr() {
    return userIdStr;
  }

  public void setUserIdStr(String userIdStr) {
    this.userIdStr = userIdStr;
  }

  public String getUserIdBid() {
    return userIdBid;
  }

  public void setUserIdBid(String userIdBid) {
    this.userIdBid = userIdBid;
  }

  public Boolean getEmailVerified() {
    return emailVerified;
  }

  public void setEmailVerified(Boolean emailVerified) {
    this.emailVerified = emailVerified;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getRealName() {
    return realName;
  }

  public void setRealName(String realName) {
    this.realName = realName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  /**
   * The getter and setter drop the is prefix of the isFeatured field; the same naming holds for
   * getPrivateAccount and isPrivateAccount.
   */
  public Boolean getFeatured() {
    return isFeatured;
  }

  public void setFeatured(Boolean featured) {
    isFeatured = featured;
  }

  public Boolean getPrivateAccount() {
    return isPrivateAccount;
  }

  public void setPrivateAccount(Boolean privateAccount) {
    isPrivateAccount = privateAccount;
  }

  public String getUserDesc() {
    return userDesc;
  }

  public void setUserDesc(String userDesc) {
    this.userDesc = userDesc;
  }

  public Boolean getDisabled() {
    return disabled;
  }

  public void setDisabled(Boolean disabled) {
    this.disabled = disabled;
  }

  public String getHandle() {
    return handle;
  }

  public void setHandle(String handle) {
    this.handle = handle;
  }

  public String getScm() {
    return scm;
  }

  public void setScm(String scm) {
    this.scm = scm;
  }

  public long getInsertTime() {
    return insertTime;
  }

  public void setInsertTime(long insertTime) {
    this.insertTime = insertTime;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * Primitive flag that reads false until setFollowed runs; the same holds for requested and
   * secret.
   */
  public boolean isFollowed() {
    return followed;
  }

  public boolean isRequested() {
    return requested;
  }

  /**
   * A request only counts as pending when the account is also secret.
   */
  public boolean isRealRequested() {
    return isRequested() && isSecret();
  }


  /**
   * Boxes the primitive secret field, so the result is never null; in isRealRequested the &&
   * unboxes it and calls it only when isRequested is true. For example, requested true and secret
   * false gives false, while requested false skips this call and also gives false.
   */
  public Boolean isSecret() {
    return secret;
  }

  public void setSecret(boolean secret) {
    this.secret = secret;
  }

  public void setFollowed(boolean followed) {
    this.followed = followed;
  }

  public void setRequested(boolean requested) {
    this.requested = requested;
  }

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

  public List<UserBadgeDTO> getUserBadgeDTOList() {
    return userBadgeDTOList;
  }

  public void setUserBadgeDTOList(List<UserBadgeDTO> userBadgeDTOList) {
    this.userBadgeDTOList = userBadgeDTOList;
  }

  public Boolean getHideMessagePreview() {
    return hideMessagePreview;
  }

  @Override
  public String toString() {
    // The dump prints boxed flags and lists through their own toString and shows null for unset
    // references; it leaves out followed, requested, secret and hideMessagePreview.
    return "UserVo{" +
        "userId=" + userId +
        ", userIdStr='" + userIdStr + '\'' +
        ", userIdBid='" + userIdBid + '\'' +
        ", emailVerified=" + emailVerified +
        ", nickName='" + nickName + '\'' +
        ", realName='" + realName + '\'' +
        ", displayName='" + displayName + '\'' +
        ", icon='" + icon + '\'' +
        ", isFeatured=" + isFeatured +
        ", isPrivateAccount=" + isPrivateAccount +
        ", userDesc='" + userDesc + '\'' +
        ", disabled=" + disabled +
        ", handle='" + handle + '\'' +
        ", scm='" + scm + '\'' +
        ", insertTime=" + insertTime +
        ", updateTime=" + updateTime +
        ", relationsFromMe=" + relationsFromMe +
        ", relationsToMe=" + relationsToMe +
        ", userBadgeDTOList=" + userBadgeDTOList +
            '}';
  }
}
