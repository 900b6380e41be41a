/*
 * Stores one notification row in T_NOTIFICATION through ORMLite and builds such rows from two
 * sources. fromNotifyBean copies a server page bean and flattens its nested sender and recipient
 * objects into plain columns. sendFollowNotification creates a follow notice for the current user
 * locally and saves it at once. In memory, rows are identified by notifyId, which also carries a
 * unique database index; id is only the generated row key. messageViewtype and liveType have no
 * DatabaseField annotation, so they exist only on the object and are lost once a row is read back.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.common.data.MessageType;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.MusNotificationPageBean;

import java.io.Serializable;
import java.util.Date;

import app.media.AppGlobals;
import app.media.StringUtils2;
import app.media.DaoFactory;
import com.talnenia.musically.musservice.dao.IgnoreNull;

/**
 * 推送消息
 * 
 */
@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_NOTIFICATION")
public class Notification implements Serializable {

	/**
	 * Public so that queries can name the notify-type column with the same string the annotation
	 * on notifyType uses.
	 */
	public static final String COLUMN_NOTIFY_TYPE = "NOTIFY_TYPE";

	/**
	 * Local row key generated by the database; it plays no part in equals or hashCode, which use
	 * notifyId instead.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * Non-null and uniquely indexed, so no two rows may share a notifyId; locally created rows
	 * draw theirs from the largest stored value in sendFollowNotification.
	 */
	@DatabaseField(canBeNull = false, columnName = "NOTIFY_ID", uniqueIndex = true)
	private Long notifyId; // 消息ID

	@DatabaseField(columnName = COLUMN_NOTIFY_TYPE)
	private Integer notifyType; // 消息类型

	@DatabaseField(columnName = "SUBJECT")
	private String subject; // 消息主题

	@DatabaseField(columnName = "READED")
	private boolean readed; // 消息阅读标志

	/**
	 * Saved as text in this pattern, so only whole seconds survive a save and reload; any
	 * milliseconds in the source Date are dropped.
	 */
	@DatabaseField(canBeNull = true, columnName = "NOTIFY_TIME", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date notifyTime; // 消息生成时间

	@DatabaseField(columnName = "NOTIFY_BY")
	private Long notifyBy; // 消息产生人

	@DatabaseField(columnName = "NOTIFY_BY_BID")
	private String notifyByBid; // 消息产生人Bid

	@DatabaseField(columnName = "REF_ID")
	private Long refId;

	@DatabaseField(columnName = "REF_BID")
	private String refBid;

	@DatabaseField(columnName = "NOTIFY_TO")
	private Long notifyTo;

	@DatabaseField(columnName = "NOTIFY_TO_BID")
	private String notifyToBid;

	@DatabaseField(columnName = "NOTIFY_BY_NAME")
	private String notifyByNickName; // 消息生成人昵称

	@DatabaseField(columnName = "NOTIFY_BY_USER_NAME")
	private String notifyByHandle; // 消息生成人Handle信息

	@DatabaseField(width = 500, columnName = "NOTIFY_BY_IMG")
	private String notifyByImage; // 消息生成人头像

	@DatabaseField(columnName = "IS_NOTIFY_BY_FEATURED")
	private boolean isNotifyByFeatured; // 消息生成人是否为达人

	@DatabaseField(width = 500, columnName = "REF_IMG_PATH")
	private String refImgPath; // 消息参考MusicalId等的图片

	@DatabaseField(width = 500, columnName = "URL")
	private String url; // 跳转地址

	@DatabaseField(columnName = "MESSAGE", dataType = DataType.LONG_STRING)
	private String message; // 消息内容文字

	@DatabaseField(columnName = "NOTIFY_TO_IMG", width = 500)
	private String notifyToImage; // 消息目标人头像

	@DatabaseField(columnName = "LIVE_PRIORITY")
	private int livePriority;

	@DatabaseField(columnName = "PRIORITY")
	private boolean priority;

	@DatabaseField(columnName = "SUB_NOTIFY_TYPE")
	@IgnoreNull
	private Integer subNotifyType;
	
	// 非持久化
	public int messageViewtype;

	/**
	 * Live notifications only: the live's type as the live API gives it ("RELAY" for a relay).
	 */
	private String liveType;

	public Long getId() {
		return id;
	}

	public Long getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Long notifyId) {
		this.notifyId = notifyId;
	}

	/**
	 * Never returns null: a missing type falls back to the code of NOTIFY_TYPE_UNKNOWN, so callers
	 * can compare or switch on the result directly.
	 */
	public Integer getNotifyType() {
		if (notifyType == null) {
			return MessageType.NOTIFY_TYPE_UNKNOWN.getMessageType();
		}
		return notifyType;
	}

	public void setNotifyType(Integer notifyType) {
		this.notifyType = notifyType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getNotifyBy() {
		return notifyBy;
	}

	public void setNotifyBy(Long notifyBy) {
		this.notifyBy = notifyBy;
	}

	public String getNotifyByBid() {
		return notifyByBid;
	}

	public void setNotifyByBid(String notifyByBid) {
		this.notifyByBid = notifyByBid;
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

	public String getNotifyByNickName() {
		return notifyByNickName;
	}

	public void setNotifyByNickName(String notifyByNickName) {
		this.notifyByNickName = notifyByNickName;
	}

	public String getNotifyByImage() {
		return notifyByImage;
	}

	public void setNotifyByImage(String notifyByImage) {
		this.notifyByImage = notifyByImage;
	}

	public String getRefImgPath() {
		return refImgPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isNotifyByFeatured() {
		return isNotifyByFeatured;
	}

	public void setNotifyByFeatured(boolean isNotifyByFeatured) {
		this.isNotifyByFeatured = isNotifyByFeatured;
	}

	public String getNotifyByHandle() {
		return notifyByHandle;
	}

	public void setNotifyByHandle(String notifyByHandle) {
		this.notifyByHandle = notifyByHandle;
	}

	public void setNotifyTo(Long notifyTo) {
		this.notifyTo = notifyTo;
	}

	public void setLivePriority(int livePriority) {
		this.livePriority = livePriority;
	}

	public String getLiveType() {
		return liveType;
	}

	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}

	public Integer getSubNotifyType() {
		return subNotifyType;
	}

	@Override
	public String toString() {
		return "Notification{" + "id=" + id + ", notifyId=" + notifyId + ", notifyType=" + notifyType + ", subject='"
				+ subject + '\'' + ", readed=" + readed + ", notifyTime=" + notifyTime + ", notifyBy=" + notifyBy
				+ ", notifyByBid='" + notifyByBid + '\'' + ", refId=" + refId + ", refBid='" + refBid + '\''
				+ ", notifyTo='" + notifyTo + '\'' + ", notifyByNickName='" + notifyByNickName + '\''
				+ ", notifyByImage='" + notifyByImage + '\'' + ", refImgPath='" + refImgPath + '\'' + ", url='" + url
				+ '\'' + ", isNotifyByFeatured='" + isNotifyByFeatured + '\'' + ", priority='" + priority + '\'' + '}';
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when both are the same object or share a non-null notifyId; an object with a
		// null notifyId equals nothing but itself, even another instance whose notifyId is also
		// null.
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			final Notification other = (Notification) obj;
			return !(getNotifyId() == null || !getNotifyId().equals(other.getNotifyId()));
		}
	}

	@Override
	public int hashCode() {
		// Consistent with equals: it hashes notifyId alone and uses 0 when notifyId is null, so
		// equal notifications always share a hash code.
		return getNotifyId() != null ? getNotifyId().hashCode() : 0;
	}

	/**
	 * Builds a follow notification with targetUser as sender and the current user as recipient,
	 * then saves it; a null targetUser does nothing. A non-blank socialInfo makes it a
	 * social-friend follow, otherwise a plain follow. notifyTime is left unset and readed stays
	 * false.
	 */
	public static void sendFollowNotification(User targetUser, String socialInfo) {
		if (targetUser != null) {
			Notification notification = new Notification();
			notification.setNotifyByHandle("");
			notification.setNotifyBy(targetUser.getUserId());
			notification.setNotifyByBid(targetUser.getUserBid());
			notification.setNotifyByImage(targetUser.getIconURL());
			notification.setNotifyByFeatured(targetUser.isFeatured());
			notification.setNotifyByNickName(targetUser.getNickName());
			notification.setNotifyByHandle(targetUser.getHandle());
			notification.setNotifyTo(AppGlobals.getCurrentUserId());
			if (StringUtils2.isNotBlank(socialInfo)) {
				notification.setNotifyType(MessageType.NOTIFY_TYPE_SOCIAL_FRIEND_FOLLOW.getMessageType());
			} else {
				notification.setNotifyType(MessageType.NOTIFY_TYPE_FOLLOW_USER.getMessageType());
			}

			// 本地生成的消息ID为当前最大ID加一
			Long notifyId = DaoFactory.getModelDao().findMaxNotifyId(AppGlobals.getCurrentUserId());
			// The new id is the current user's largest stored notifyId plus one, or 1 when none
			// exists; for example, a stored maximum of 41 gives 42.
			notification.setNotifyId(notifyId != null ? notifyId + 1 : 1);
			DaoFactory.getModelDao().save(notification);
		}

	}

	/**
	 * Turns a server page bean into an unsaved Notification, or returns null for a null bean.
	 * Fields are assigned directly instead of through setters. Sender columns are filled only when
	 * the bean has a notifyBy object.
	 */
	public static Notification fromNotifyBean(MusNotificationPageBean.NotifyBean notifyBean) {
		if (notifyBean == null) {
			return null;
		} else {
			Notification notification = new Notification();
			// Preset so the handle is an empty string, not null, when the bean has no sender; the
			// sender branch below overwrites it.
			notification.setNotifyByHandle("");

			notification.message = notifyBean.getMessage();
			notification.notifyType = notifyBean.getNotifyType();
			notification.subject = notifyBean.getSubject();
			notification.notifyTime = new Date(notifyBean.getNotifyTime());
			notification.refId = notifyBean.getRefId();
			notification.refBid = notifyBean.getRefBid();
			notification.refImgPath = notifyBean.getRefImgPath();
			notification.url = notifyBean.getUrl();
			notification.notifyId = notifyBean.getNotifyId();
			notification.priority = notifyBean.isPriority();
			if (notifyBean.getNotifyBy() != null) {
				notification.notifyBy = notifyBean.getNotifyBy().getUserId();
				notification.notifyByImage = notifyBean.getNotifyBy().getIcon();
				notification.notifyByBid = notifyBean.getNotifyBy().getBid();
				notification.notifyByNickName = notifyBean.getNotifyBy().getNickName();

				// The sender counts as featured only when featuredScope is present and positive:
				// null or 0 gives false, 2 gives true.
				Integer featuredScope = notifyBean.getNotifyBy().getFeaturedScope();
				boolean featured = featuredScope != null && featuredScope > 0;
				notification.setNotifyByFeatured(featured);
				notification.setNotifyByHandle(notifyBean.getNotifyBy().getHandle());
			}
			// Only the recipient's user id is copied here; notifyToBid and notifyToImage stay
			// null.
			if (notifyBean.getNotifyTo() != null) {
				notification.notifyTo = notifyBean.getNotifyTo().getUserId();
			}

			notification.subNotifyType = notifyBean.getSubNotifyType();
			return notification;
		}

	}

}
