/*
 * Serializable bean for one notification that also serves as a NotifyDTO. It holds the receiving
 * and sending users as UserBasicDTO objects, a reference by numeric id and by string bid, subject,
 * message and device-message text, an image path and url, and timing, read, region and priority
 * values. Each getter and setter reads or writes exactly its own field with no checks or
 * conversion, so null and blank values pass straight through.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;

public class UserNotifyDTO implements Serializable, NotifyDTO {
	private Long notifyId;
	private Integer notifyType;
	private Integer subNotifyType;
	private UserBasicDTO notifyTo;
	private UserBasicDTO notifyBy;

	/**
	 * refId and refBid are independent; no setter fills one from the other.
	 */
	private Long refId;
	private String refBid;
	private String subject;
	private String message;
	private String deviceMessage;
	private String refImgPath;
	private String url;
	/**
	 * Both Date fields store and return the very object passed in, so changing that Date
	 * afterwards also changes what this bean reports.
	 */
	private Date notifyTime;
	/**
	 * Primitive, so a new instance starts as false and can never hold null.
	 */
	private boolean checked;
	/**
	 * Starts at 0 when never set.
	 */
	private int regionCode;
	/**
	 * Boxed, so it has three states: true, false, or null when never set.
	 */
	private Boolean priority;
	private Date insertTime;

	public Long getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Long notifyId) {
		this.notifyId = notifyId;
	}

	public Integer getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(Integer notifyType) {
		this.notifyType = notifyType;
	}

	public Integer getSubNotifyType() {
		return subNotifyType;
	}

	public void setSubNotifyType(Integer subNotifyType) {
		this.subNotifyType = subNotifyType;
	}

	public UserBasicDTO getNotifyTo() {
		return notifyTo;
	}

	public void setNotifyTo(UserBasicDTO notifyTo) {
		this.notifyTo = notifyTo;
	}

	public UserBasicDTO getNotifyBy() {
		return notifyBy;
	}

	public void setNotifyBy(UserBasicDTO notifyBy) {
		this.notifyBy = notifyBy;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}

	public String getRefBid() {
		return refBid;
	}

	public void setRefBid(String refBid) {
		this.refBid = refBid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDeviceMessage() {
		return deviceMessage;
	}

	public void setDeviceMessage(String deviceMessage) {
		this.deviceMessage = deviceMessage;
	}

	public String getRefImgPath() {
		return refImgPath;
	}

	public void setRefImgPath(String refImgPath) {
		this.refImgPath = refImgPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(Date notifyTime) {
		this.notifyTime = notifyTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(int regionCode) {
		this.regionCode = regionCode;
	}

	public Boolean getPriority() {
		return priority;
	}

	public void setPriority(Boolean priority) {
		this.priority = priority;
	}

	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

}
