/*
 * Serializable bean that carries one system notification: whom it targets (a scope type, an
 * optional region code, user handles and a user condition), when it runs (a scheduled time held as
 * a long), an optional referenced object (type, image path and key), its subject and message, a
 * status code, an author and an insert time. It only holds values. Every setter is a plain
 * assignment, so nothing checks a field or ties one field to another. Primitive fields read 0 and
 * object fields read null until they are set.
 */
package net.torberen.mus.dto.notification;

import java.io.Serializable;
import java.util.Date;

public class SysNotifyDTO implements Serializable
{
    /**
     * Boxed, so a notification can exist with no id yet; getNotifyIdStr handles that null case.
     */
    private Long notifyId;
    private String notifyIdStr;
    private int targetScopeType;
    /**
     * Boxed, unlike targetScopeType, so it may be null, and callers must check it before unboxing
     * it into an int.
     */
    private Integer targetRegionCode;
    private String targetUserHandles;
    private String targetUserCondition;
    /**
     * A primitive, so an unset schedule reads as 0 rather than null.
     */
    private long scheduledTime;
    private int refObjectType;
    private String refImgPath;
    private String refObjectKey;
    private String subject;
    private String message;
    private int notifyStatus;
    private String author;
    private Date insertTime;

    public Long getNotifyId()
    {
        return notifyId;
    }

    public void setNotifyId(Long notifyId)
    {
        this.notifyId = notifyId;
    }

    public String getNotifyIdStr()
    {
        // Builds the text from notifyId on every call, not from the notifyIdStr field: a null id
        // gives an empty string and 42L gives "42".
        return notifyId == null ? "" : notifyId.toString();
    }

    public void setNotifyIdStr(String notifyIdStr)
    {
        this.notifyIdStr = notifyIdStr;
    }

    public int getTargetScopeType()
    {
        return targetScopeType;
    }

    public void setTargetScopeType(int targetScopeType)
    {
        this.targetScopeType = targetScopeType;
    }

    public Integer getTargetRegionCode()
    {
        return targetRegionCode;
    }

    public void setTargetRegionCode(Integer targetRegionCode)
    {
        this.targetRegionCode = targetRegionCode;
    }

    public String getTargetUserHandles()
    {
        return targetUserHandles;
    }

    public void setTargetUserHandles(String targetUserHandles)
    {
        this.targetUserHandles = targetUserHandles;
    }

    public String getTargetUserCondition()
    {
        return targetUserCondition;
    }

    public void setTargetUserCondition(String targetUserCondition)
    {
        this.targetUserCondition = targetUserCondition;
    }

    public long getScheduledTime()
    {
        return scheduledTime;
    }

    public void setScheduledTime(long scheduledTime)
    {
        this.scheduledTime = scheduledTime;
    }

    public int getRefObjectType()
    {
        return refObjectType;
    }

    public void setRefObjectType(int refObjectType)
    {
        this.refObjectType = refObjectType;
    }

    public String getRefImgPath()
    {
        return refImgPath;
    }

    public void setRefImgPath(String refImgPath)
    {
        this.refImgPath = refImgPath;
    }

    public String getRefObjectKey()
    {
        return refObjectKey;
    }

    public void setRefObjectKey(String refObjectKey)
    {
        this.refObjectKey = refObjectKey;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getNotifyStatus()
    {
        return notifyStatus;
    }

    public void setNotifyStatus(int notifyStatus)
    {
        this.notifyStatus = notifyStatus;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public Date getInsertTime()
    {
        return insertTime;
    }

    public void setInsertTime(Date insertTime)
    {
        this.insertTime = insertTime;
    }

}
