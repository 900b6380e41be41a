/*
 * Describes one user through identity fields, status flags, timestamps and two relation lists.
 * Each field has a plain getter and setter, and toString prints every field.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class UserVo implements Serializable
{
    private Boolean disabled;
    private String displayName;
    /**
     * Boxed Boolean flags such as emailVerified, disabled, isFeatured and isPrivateAccount are
     * null until set, so unboxing them directly throws NullPointerException.
     */
    private Boolean emailVerified;
    private String handle;
    private String icon;
    /**
     * insertTime and updateTime are primitive longs, so an unset time reads as 0, not null. This
     * class does not fix their unit.
     */
    private long insertTime;
    /**
     * isFeatured and isPrivateAccount keep an is prefix on the field, but their accessors are
     * getFeatured/setFeatured and getPrivateAccount/setPrivateAccount.
     */
    private Boolean isFeatured;
    private Boolean isPrivateAccount;
    private String nickName;
    private String realName;
    /**
     * Both relation lists are stored and returned by reference without copying, so edits to a
     * returned list change this object. Each list is null until set.
     */
    private List<String> relationsFromMe;
    private List<String> relationsToMe;
    private String scm;
    private long updateTime;
    private String userDesc;
    /**
     * userId, userIdStr and userIdBid are separate fields with no conversion between them. For
     * example, setting userId to 42 leaves userIdStr holding whatever it held before, so a caller
     * that changes one must set the others itself.
     */
    private Long userId;
    private String userIdBid;
    private String userIdStr;

    public Boolean getDisabled()
    {
        return this.disabled;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public Boolean getEmailVerified()
    {
        return this.emailVerified;
    }

    public Boolean getFeatured()
    {
        return this.isFeatured;
    }

    public String getHandle()
    {
        return this.handle;
    }

    public String getIcon()
    {
        return this.icon;
    }

    public long getInsertTime()
    {
        return this.insertTime;
    }

    public String getNickName()
    {
        return this.nickName;
    }

    public Boolean getPrivateAccount()
    {
        return this.isPrivateAccount;
    }

    public String getRealName()
    {
        return this.realName;
    }

    public List<String> getRelationsFromMe()
    {
        return this.relationsFromMe;
    }

    public List<String> getRelationsToMe()
    {
        return this.relationsToMe;
    }

    public String getScm()
    {
        return this.scm;
    }

    public long getUpdateTime()
    {
        return this.updateTime;
    }

    public String getUserDesc()
    {
        return this.userDesc;
    }

    public Long getUserId()
    {
        return this.userId;
    }

    public String getUserIdBid()
    {
        return this.userIdBid;
    }

    public String getUserIdStr()
    {
        return this.userIdStr;
    }

    public void setDisabled(Boolean disabled)
    {
        this.disabled = disabled;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setEmailVerified(Boolean emailVerified)
    {
        this.emailVerified = emailVerified;
    }

    public void setFeatured(Boolean isFeatured)
    {
        this.isFeatured = isFeatured;
    }

    public void setHandle(String handle)
    {
        this.handle = handle;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setInsertTime(long insertTime)
    {
        this.insertTime = insertTime;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setPrivateAccount(Boolean isPrivateAccount)
    {
        this.isPrivateAccount = isPrivateAccount;
    }

    public void setRealName(String realName)
    {
        this.realName = realName;
    }

    public void setRelationsFromMe(List<String> relationsFromMe)
    {
        this.relationsFromMe = relationsFromMe;
    }

    public void setRelationsToMe(List<String> relationsToMe)
    {
        this.relationsToMe = relationsToMe;
    }

    public void setScm(String scm)
    {
        this.scm = scm;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setUserDesc(String userDesc)
    {
        this.userDesc = userDesc;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    public void setUserIdBid(String userIdBid)
    {
        this.userIdBid = userIdBid;
    }

    public void setUserIdStr(String userIdStr)
    {
        this.userIdStr = userIdStr;
    }

    /**
     * Strings are wrapped in single quotes, while flags, numbers and lists print bare. Lists
     * appear through their own toString, so an ArrayList holding a and b prints as
     * relationsFromMe=[a, b].
     */
    public String toString()
    {
        return "UserVo{userId=" + this.userId + ", userIdStr='" + this.userIdStr + '\'' + ", userIdBid='" + this.userIdBid + '\'' + ", emailVerified=" + this.emailVerified + ", nickName='" + this.nickName + '\'' + ", realName='" + this.realName + '\'' + ", displayName='" + this.displayName + '\'' + ", icon='" + this.icon + '\'' + ", isFeatured=" + this.isFeatured + ", isPrivateAccount=" + this.isPrivateAccount + ", userDesc='" + this.userDesc + '\'' + ", disabled=" + this.disabled + ", handle='" + this.handle + '\'' + ", scm='" + this.scm + '\'' + ", insertTime=" + this.insertTime + ", updateTime=" + this.updateTime + ", relationsFromMe=" + this.relationsFromMe + ", relationsToMe=" + this.relationsToMe + '}';
    }
}
