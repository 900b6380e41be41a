/*
 * Extends the user bean with profile text, linked external account fields, a list of third-party
 * user records and a set of counters, each reached only through its own getter and setter.
 * Serializable comes from UserVo, and all inherited fields and accessors, including
 * isRealRequested, apply to this type unchanged.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.util.List;

public class UserDetailVO extends UserVo {

  private String introduction;
  /**
   * Every counter in this class is a boxed Long, so any one that is never set stays null; callers
   * must check before unboxing, or arithmetic such as fansNum + 1 throws NullPointerException.
   */
  private Long readNum;
  private Long followNum;
  private Long fansNum;
  private Long commentsNum;
  /**
   * Declared as Long here, while TrendingTagBean and TrackVo keep their musicalNum as int and
   * Integer, so a value moved between them needs an explicit conversion.
   */
  private Long musicalNum;
  private Long musicalLikedNum;
  private Long musicalReadNum;
  private Long likesNum;
  private Long livelyHearts;

  private String directAccount;

  /**
   * External account identifiers are plain strings with no format check; youtubeChannelId and
   * youtubeChannelTitle are set independently.
   */
  private String instagramID;
  private String youtubeChannelId;
  private String googleAccount;
  private String youtubeChannelTitle;

  /**
   * Counted separately from musicalNum; nothing here sums the two or checks one against the other.
   */
  private Long privateMusicalNum;
  /**
   * The setter stores the given list reference, so later changes made through that list by its
   * owner appear here; a null list is kept as null.
   */
  private List<ThirdUserVo> thirdUsers;

  private String videoIconURI;

  public String getIntroduction() {
    return introduction;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public Long getReadNum() {
    return readNum;
  }

  public void setReadNum(Long readNum) {
    this.readNum = readNum;
  }

  public Long getFollowNum() {
    return followNum;
  }

  public void setFollowNum(Long followNum) {
    this.followNum = followNum;
  }

  public Long getFansNum() {
    return fansNum;
  }

  public void setFansNum(Long fansNum) {
    this.fansNum = fansNum;
  }

  public Long getCommentsNum() {
    return commentsNum;
  }

  public void setCommentsNum(Long commentsNum) {
    this.commentsNum = commentsNum;
  }

  public Long getMusicalNum() {
    return musicalNum;
  }

  public void setMusicalNum(Long musicalNum) {
    this.musicalNum = musicalNum;
  }

  public Long getMusicalLikedNum() {
    return musicalLikedNum;
  }

  public void setMusicalLikedNum(Long musicalLikedNum) {
    this.musicalLikedNum = musicalLikedNum;
  }

  public Long getMusicalReadNum() {
    return musicalReadNum;
  }

  public void setMusicalReadNum(Long musicalReadNum) {
    this.musicalReadNum = musicalReadNum;
  }

  public Long getLikesNum() {
    return likesNum;
  }

  public void setLikesNum(Long likesNum) {
    this.likesNum = likesNum;
  }

  public Long getLivelyHearts() {
    return livelyHearts;
  }

  public void setLivelyHearts(Long livelyHearts) {
    this.livelyHearts = livelyHearts;
  }

  public String getDirectAccount() {
    return directAccount;
  }

  public void setDirectAccount(String directAccount) {
    this.directAccount = directAccount;
  }

  public String getInstagramID() {
    return instagramID;
  }

  public void setInstagramID(String instagramID) {
    this.instagramID = instagramID;
  }

  public String getYoutubeChannelId() {
    return youtubeChannelId;
  }

  public void setYoutubeChannelId(String youtubeChannelId) {
    this.youtubeChannelId = youtubeChannelId;
  }

  public String getGoogleAccount() {
    return googleAccount;
  }

  public void setGoogleAccount(String googleAccount) {
    this.googleAccount = googleAccount;
  }

  public String getYoutubeChannelTitle() {
    return youtubeChannelTitle;
  }

  public void setYoutubeChannelTitle(String youtubeChannelTitle) {
    this.youtubeChannelTitle = youtubeChannelTitle;
  }

  public Long getPrivateMusicalNum() {
    return privateMusicalNum;
  }

  public void setPrivateMusicalNum(Long privateMusicalNum) {
    this.privateMusicalNum = privateMusicalNum;
  }

  public List<ThirdUserVo> getThirdUsers() {
    return thirdUsers;
  }

  public void setThirdUsers(List<ThirdUserVo> thirdUsers) {
    this.thirdUsers = thirdUsers;
  }

  public String getVideoIconURI() {
    return videoIconURI;
  }

  public void setVideoIconURI(String videoIconURI) {
    this.videoIconURI = videoIconURI;
  }
}
