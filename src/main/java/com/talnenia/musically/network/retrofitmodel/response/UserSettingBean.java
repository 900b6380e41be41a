/*
 * Carries a user's account settings, such as privacy flags, locale, policy version and birth date
 * parts, as nullable fields with plain getters and setters. toString renders all of them for
 * logging.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

public class UserSettingBean
        implements Serializable
{
  /**
   * Birth day and year are held as strings with no parsing or range check, so any text set here is
   * kept exactly as given.
   */
  private String birthDay;
  private String birthYear;
  private String countryCode;
  private String directAccount;
  private Boolean duet;
  private Boolean hideLocation;
  private String languageCode;
  private Integer policyVersion;
  private Boolean privateChat;
  private Boolean secret;
  private String timeZone;
  /**
   * userId is a boxed Long and, like every field in this class, stays null until set.
   */
  private Long userId;

  public String getBirthDay()
  {
    return this.birthDay;
  }

  public String getBirthYear()
  {
    return this.birthYear;
  }

  public String getCountryCode()
  {
    return this.countryCode;
  }

  public String getDirectAccount()
  {
    return this.directAccount;
  }

  public Boolean getDuet()
  {
    return this.duet;
  }

  public Boolean getHideLocation()
  {
    return this.hideLocation;
  }

  public String getLanguageCode()
  {
    return this.languageCode;
  }

  public Integer getPolicyVersion()
  {
    return this.policyVersion;
  }

  public Boolean getPrivateChat()
  {
    return this.privateChat;
  }

  public Boolean getSecret()
  {
    return this.secret;
  }

  public String getTimeZone()
  {
    return this.timeZone;
  }

  public Long getUserId()
  {
    return this.userId;
  }

  public void setBirthDay(String birthDay)
  {
    this.birthDay = birthDay;
  }

  public void setBirthYear(String birthYear)
  {
    this.birthYear = birthYear;
  }

  public void setCountryCode(String countryCode)
  {
    this.countryCode = countryCode;
  }

  public void setDirectAccount(String directAccount)
  {
    this.directAccount = directAccount;
  }

  public void setDuet(Boolean duet)
  {
    this.duet = duet;
  }

  public void setHideLocation(Boolean hideLocation)
  {
    this.hideLocation = hideLocation;
  }

  public void setLanguageCode(String languageCode)
  {
    this.languageCode = languageCode;
  }

  public void setPolicyVersion(Integer policyVersion)
  {
    this.policyVersion = policyVersion;
  }

  public void setPrivateChat(Boolean privateChat)
  {
    this.privateChat = privateChat;
  }

  public void setSecret(Boolean secret)
  {
    this.secret = secret;
  }

  public void setTimeZone(String timeZone)
  {
    this.timeZone = timeZone;
  }

  public void setUserId(Long userId)
  {
    this.userId = userId;
  }

  /**
   * toString lists fields in its own order rather than declaration order, and wraps string values
   * in single quotes while leaving Booleans and numbers bare. An unset string prints as 'null'
   * inside quotes. For example, a bean with only userId 7 set begins UserSettingBean{userId=7,
   * secret=null, duet=null.
   */
  public String toString()
  {
    return "UserSettingBean{userId=" + this.userId + ", secret=" + this.secret + ", duet=" + this.duet + ", hideLocation=" + this.hideLocation + ", privateChat=" + this.privateChat + ", directAccount='" + this.directAccount + '\'' + ", policyVersion=" + this.policyVersion + ", countryCode='" + this.countryCode + '\'' + ", languageCode='" + this.languageCode + '\'' + ", timeZone='" + this.timeZone + '\'' + ", birthYear='" + this.birthYear + '\'' + ", birthDay='" + this.birthDay + '\'' + '}';
  }
}
