/*
 * Mutable bean carrying one record about an object: the object by numeric id and by objectBid,
 * numeric type and status codes each beside a string form, the users involved, free text, detail
 * and an insert time. Every field has its own independent getter and setter, so nothing keeps a
 * numeric code and its string form in step, and whoever fills the bean must set both. Jackson
 * ignores unknown JSON keys when binding it.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class TipoffDTO {
    /**
     * All numeric fields are boxed, so each reads null, not zero, until it is set.
     */
    private Long tipId;
    private String objectBid;
    private Long objectId;
    private Integer objectType;
    /**
     * Held apart from objectType; setObjectType does not touch this string, and the same holds for
     * tipTypeStr and tipStatusStr beside their codes.
     */
    private String objectTypeStr;
    private Long userId;
    private Integer tipType;
    private String tipTypeStr;
    private Integer tipStatus;
    private String tipStatusStr;
    /**
     * java.util.Date is mutable and getInsertTime returns the stored reference itself, so a caller
     * that changes that Date also changes this bean's value.
     */
    private Date insertTime;
    private String text;
    private String detail;
    /**
     * reportUser, reportedUser and reportedUserBid are plain strings kept apart from the numeric
     * userId; the class does not link them.
     */
    private String reportUser;
    private String reportedUser;
    private String reportedUserBid;

    public String getDetail() {
        return this.detail;
    }

    public Date getInsertTime() {
        return this.insertTime;
    }

    public String getObjectBid() {
        return this.objectBid;
    }

    public Long getObjectId() {
        return this.objectId;
    }

    public Integer getObjectType() {
        return this.objectType;
    }

    public String getObjectTypeStr() {
        return this.objectTypeStr;
    }

    public String getReportUser() {
        return this.reportUser;
    }

    public String getReportedUser() {
        return this.reportedUser;
    }

    public String getReportedUserBid() {
        return this.reportedUserBid;
    }

    public String getText() {
        return this.text;
    }

    public Long getTipId() {
        return this.tipId;
    }

    public Integer getTipStatus() {
        return this.tipStatus;
    }

    public String getTipStatusStr() {
        return this.tipStatusStr;
    }

    public Integer getTipType() {
        return this.tipType;
    }

    public String getTipTypeStr() {
        return this.tipTypeStr;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Stores the given Date reference as is, so later changes to that Date show up here.
     */
    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public void setObjectBid(String objectBid) {
        this.objectBid = objectBid;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public void setObjectTypeStr(String objectTypeStr) {
        this.objectTypeStr = objectTypeStr;
    }

    public void setReportUser(String reportUser) {
        this.reportUser = reportUser;
    }

    public void setReportedUser(String reportedUser) {
        this.reportedUser = reportedUser;
    }

    public void setReportedUserBid(String reportedUserBid) {
        this.reportedUserBid = reportedUserBid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTipId(Long tipId) {
        this.tipId = tipId;
    }

    public void setTipStatus(Integer tipStatus) {
        this.tipStatus = tipStatus;
    }

    public void setTipStatusStr(String tipStatusStr) {
        this.tipStatusStr = tipStatusStr;
    }

    public void setTipType(Integer tipType) {
        this.tipType = tipType;
    }

    public void setTipTypeStr(String tipTypeStr) {
        this.tipTypeStr = tipTypeStr;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
