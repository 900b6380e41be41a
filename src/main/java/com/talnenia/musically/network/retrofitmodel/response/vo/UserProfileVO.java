package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.util.List;

/**
 * Adds account and settings fields on top of UserDetailVO. Boxed fields stay null until set, so
 * callers must null-check before unboxing. The two primitive fields cannot tell an absent value
 * from zero.
 */
public class UserProfileVO
        extends UserDetailVO
{
  private String email;
  private String phone;
  private Boolean admin;
  private Boolean verified;
  private String timeZone;
  private String languageCode;
  private String countryCode;
  private Integer danmakuSetting;
  private String notifySetting;
  private String gender;
  /**
   * Primitive, so it reads 0 until set, and 0 looks the same as a missing value.
   */
  private long handleModified;
  private Boolean reviewer;
  private Boolean hideLocation;
  /**
   * The field and accessor names differ. Field-based mapping sees "isPrivateChat", while
   * accessor-based mapping sees a "privateChat" property. Renaming either one changes which key
   * matches.
   */
  private Boolean isPrivateChat;
  /**
   * Primitive like handleModified, so it defaults to 0 when never set.
   */
  private int source;
  private Boolean suspicious;
  private Boolean photoStoryEnabled;
  private Integer policyVersion;
  private List<ThirdUserDTO> thirdUserDTOList;
  private String shareUri;
  private String secureEmail;
  private int secureEmailStatus;

  public Boolean getPhotoStoryEnabled()
  {
    return this.photoStoryEnabled;
  }

  public String getShareUri()
  {
    return this.shareUri;
  }

  public String getSecureEmail()
  {
    return this.secureEmail;
  }

  public int getSecureEmailStatus()
  {
    return this.secureEmailStatus;
  }

  public Boolean getAdmin()
  {
    return this.admin;
  }

  public String getCountryCode()
  {
    return this.countryCode;
  }

  public Integer getDanmakuSetting()
  {
    return this.danmakuSetting;
  }

  public String getEmail()
  {
    return this.email;
  }

  public String getGender()
  {
    return this.gender;
  }

  public long getHandleModified()
  {
    return this.handleModified;
  }

  public Boolean getHideLocation()
  {
    return this.hideLocation;
  }

  public String getLanguageCode()
  {
    return this.languageCode;
  }

  public String getNotifySetting()
  {
    return this.notifySetting;
  }

  public String getPhone()
  {
    return this.phone;
  }

  public Integer getPolicyVersion()
  {
    return this.policyVersion;
  }

  public Boolean getPrivateChat()
  {
    return this.isPrivateChat;
  }

  public Boolean getReviewer()
  {
    return this.reviewer;
  }

  public int getSource()
  {
    return this.source;
  }

  public Boolean getSuspicious()
  {
    return this.suspicious;
  }

  /**
   * Returns the stored list itself, not a copy, so changes made through it show up in this object.
   * It may also be null.
   */
  public List<ThirdUserDTO> getThirdUserDTOList()
  {
    return this.thirdUserDTOList;
  }

  public String getTimeZone()
  {
    return this.timeZone;
  }

  public Boolean getVerified()
  {
    return this.verified;
  }

  public void setAdmin(Boolean admin)
  {
    this.admin = admin;
  }

  public void setCountryCode(String countryCode)
  {
    this.countryCode = countryCode;
  }

  public void setDanmakuSetting(Integer danmakuSetting)
  {
    this.danmakuSetting = danmakuSetting;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public void setGender(String gender)
  {
    this.gender = gender;
  }

  public void setHandleModified(long handleModified)
  {
    this.handleModified = handleModified;
  }

  public void setHideLocation(Boolean hideLocation)
  {
    this.hideLocation = hideLocation;
  }

  public void setLanguageCode(String languageCode)
  {
    this.languageCode = languageCode;
  }

  public void setNotifySetting(String notifySetting)
  {
    this.notifySetting = notifySetting;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public void setPolicyVersion(Integer policyVersion)
  {
    this.policyVersion = policyVersion;
  }

  public void setPrivateChat(Boolean isPrivateChat)
  {
    this.isPrivateChat = isPrivateChat;
  }

  public void setReviewer(Boolean reviewer)
  {
    this.reviewer = reviewer;
  }

  public void setSource(int source)
  {
    this.source = source;
  }

  public void setSuspicious(Boolean suspicious)
  {
    this.suspicious = suspicious;
  }

  public void setThirdUserDTOList(List<ThirdUserDTO> thirdUserDTOList)
  {
    this.thirdUserDTOList = thirdUserDTOList;
  }

  public void setTimeZone(String timeZone)
  {
    this.timeZone = timeZone;
  }

  public void setVerified(Boolean verified)
  {
    this.verified = verified;
  }
}
