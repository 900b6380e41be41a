/*
 * Serializable bean pairing a numeric user id with three strings (a screen name, a social value
 * and a social id), each read and written through plain getters and setters with no checks.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

public class ThirdUserDTO
  implements Serializable
{
  private String screenName;
  private String social;
  private String socialId;
  /**
   * As a primitive long this reads as 0 until setUserId is called, while the String fields start
   * as null.
   */
  private long userId;
  
  public String getScreenName()
  {
    return this.screenName;
  }
  
  public String getSocial()
  {
    return this.social;
  }
  
  public String getSocialId()
  {
    return this.socialId;
  }
  
  public long getUserId()
  {
    return this.userId;
  }
  
  public void setScreenName(String screenName)
  {
    this.screenName = screenName;
  }
  
  public void setSocial(String social)
  {
    this.social = social;
  }
  
  public void setSocialId(String socialId)
  {
    this.socialId = socialId;
  }
  
  public void setUserId(long userId)
  {
    this.userId = userId;
  }
}
