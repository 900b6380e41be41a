/*
 * Links a user to one social media account through nullable fields, with plain accessors and a
 * toString for logging.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

public class UserSocialMediaBean
        implements Serializable
{
  /**
   * The field name is capitalised as SDKObj while the setter parameter is sdkObj. getSDKObj and
   * setSDKObj are the only accessors for it.
   */
  private String SDKObj;
  private String mediaName;
  private Long socialMediaId;
  private String socialUid;
  private Long userId;

  public String getMediaName()
  {
    return this.mediaName;
  }

  public String getSDKObj()
  {
    return this.SDKObj;
  }

  public Long getSocialMediaId()
  {
    return this.socialMediaId;
  }

  public String getSocialUid()
  {
    return this.socialUid;
  }

  public Long getUserId()
  {
    return this.userId;
  }

  public void setMediaName(String mediaName)
  {
    this.mediaName = mediaName;
  }

  public void setSDKObj(String sdkObj)
  {
    this.SDKObj = sdkObj;
  }

  public void setSocialMediaId(Long socialMediaId)
  {
    this.socialMediaId = socialMediaId;
  }

  public void setSocialUid(String socialUid)
  {
    this.socialUid = socialUid;
  }

  public void setUserId(Long userId)
  {
    this.userId = userId;
  }

  /**
   * The text starts with UserSocialMediaDTO rather than the class name, and it leaves out
   * socialMediaId.
   */
  public String toString()
  {
    return "UserSocialMediaDTO [userId=" + this.userId + ", socialUid=" + this.socialUid + ", mediaName=" + this.mediaName + ", SDKObj=" + this.SDKObj + "]";
  }
}
