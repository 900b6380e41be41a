/*
 * Serializable carrier for one comment: its id, author, target type, id and key, text, like state
 * and count, status, timestamps, an optional reference, media and reply link. Every accessor only
 * stores or returns its field, with no check or conversion. commentType starts at 1 and targetType
 * at 11 until they are set, and toString writes out every field for logging.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;

public class CommentDTO implements Serializable {

	/**
	 * Boxed, so it stays null until assigned, whereas the primitive targetId and likedNum start at
	 * 0.
	 */
	private Long commentId;
	/**
	 * Holds a UserBasicDTO reference, and that object's own toString is what appears in this
	 * class's toString.
	 */
	private UserBasicDTO commentBy;
	private int commentType = 1;
	/**
	 * Boxed, unlike commentType, so setTargetType(null) is accepted and is later read back as
	 * null.
	 */
	private Integer targetType = 11;
	private long targetId;
	private String bid;
	private String targetKey;
	private String commentText;
	/**
	 * liked and owned are plain booleans, so both read false until they are set.
	 */
	private boolean liked;
	private boolean owned;
	private long likedNum;

	/**
	 * status, the two dates, refId, index and replyTo are nullable wrappers, so callers must
	 * expect null on any comment that never set them.
	 */
	private Integer status;
	private Date insertTime;
	private Date updateTime;
	private Long refId;
	private String refLiveUri;

	/**
	 * mediaUri and refLiveUri are plain strings, and nothing here checks their format.
	 */
	private String mediaUri;
	private boolean featured;
	private Long index;
	private Long replyTo;

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public UserBasicDTO getCommentBy() {
		return commentBy;
	}

	public void setCommentBy(UserBasicDTO commentBy) {
		this.commentBy = commentBy;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	public long getLikedNum() {
		return likedNum;
	}

	public void setLikedNum(long likedNum) {
		this.likedNum = likedNum;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getTargetType() {
		return targetType;
	}

	public void setTargetType(Integer targetType) {
		this.targetType = targetType;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public String getMediaUri() {
		return mediaUri;
	}

	public void setMediaUri(String mediaUri) {
		this.mediaUri = mediaUri;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}

	public String getRefLiveUri() {
		return refLiveUri;
	}

	public void setRefLiveUri(String refLiveUri) {
		this.refLiveUri = refLiveUri;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public Long getIndex() {
		return index;
	}

	public void setIndex(Long index) {
		this.index = index;
	}

	public Long getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(Long replyTo) {
		this.replyTo = replyTo;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null text prints as 'null' and an empty
		// one as ''. The other fields print bare.
		final StringBuilder sb = new StringBuilder("CommentDTO{");
		sb.append("commentId=").append(commentId);
		sb.append(", bid='").append(bid).append('\'');
		sb.append(", commentBy=").append(commentBy);
		sb.append(", commentType=").append(commentType);
		sb.append(", targetType=").append(targetType);
		sb.append(", targetId=").append(targetId);
		sb.append(", targetKey='").append(targetKey).append('\'');
		sb.append(", commentText='").append(commentText).append('\'');
		sb.append(", liked=").append(liked);
		sb.append(", owned=").append(owned);
		sb.append(", likedNum=").append(likedNum);
		sb.append(", status=").append(status);
		sb.append(", insertTime=").append(insertTime);
		sb.append(", updateTime=").append(updateTime);
		sb.append(", refId=").append(refId);
		sb.append(", refLiveUri='").append(refLiveUri).append('\'');
		sb.append(", mediaUri='").append(mediaUri).append('\'');
		sb.append(", featured=").append(featured);
		sb.append(", index=").append(index);
		sb.append(", replyTo=").append(replyTo);
		sb.append('}');
		return sb.toString();
	}
}
