/*
 * Maps one row of the T_COMMENT table for ORMLite and builds such rows from network objects.
 * fromDTO copies a CommentDTO field by field, filling the author columns only when the DTO carries
 * an author, while applyUser overwrites those same author columns from a User afterwards. Several
 * columns are boxed and nullable, so the getters isFeatured and getIndex turn null into false or 0
 * for callers. The defaults commentType 1 and targetType 11 hold only for a Comment built with new
 * and not passed through fromDTO, which replaces both with the DTO's values.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.IgnoreNull;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.util.Date;

import net.torberen.mus.dto.CommentDTO;

/**
 * 评论
 */
@DatabaseTable(tableName = "T_COMMENT", daoClass = MusDaoImpl.class)
public class Comment {

  /**
   * 主键
   */
  @DatabaseField(generatedId = true)
  private Long id;

  /**
   * 评论ID
   */
  @DatabaseField(columnName = "COMMENT_ID", uniqueIndex = true)
  private Long commentId;

  /**
   * 评论唯一ID
   */
  @DatabaseField(columnName = "COMMENT_BID", index = true)
  private String commentBId;

  /**
   * 评论人ID
   */
  @DatabaseField(columnName = "COMMENT_BY")
  private Long commentBy;

  /**
   * 评论用户唯一ID
   */
  @DatabaseField(columnName = "COMMENT_BY_BID")
  private String commentByBid;

  /**
   * 评论人的ID
   */
  @DatabaseField(columnName = "COMMENT_BY_NICK")
  private String commentByHandle;

  /**
   * 是否喜欢
   */
  @DatabaseField(columnName = "LIKED")
  private boolean liked;

  /**
   * 评论类型
   */
  @DatabaseField(columnName = "COMMENT_TYPE")
  @IgnoreNull
  private Integer commentType = 1;

  /**
   * 是否自己的评论
   */
  @DatabaseField(columnName = "OWNED")
  private boolean owned;

  /**
   * 目标类型
   */
  @DatabaseField(columnName = "TARGET_TYPE")
  private Long targetType = 11L;

  /**
   * Carries an index so queries filtering on TARGET_KEY need not scan the table; fromDTO copies it
   * unchanged from the DTO's target key.
   */
  @DatabaseField(columnName = "TARGET_KEY", index = true)
  @IgnoreNull
  private String targetKey;

  /**
   * 在列表中的序号
   */
  @DatabaseField(columnName = "COMMENT_INDEX")
  private Long index;

  /**
   * 评论状态
   */
  @DatabaseField(columnName = "STATUS")
  private Integer status;

  /**
   * liked num
   */
  @DatabaseField(columnName = "LIKED_NUM")
  private long likedNum;

  /**
   * 评论时间
   */
  @DatabaseField(columnName = "COMMENT_DATE", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss",
      canBeNull = true)
  private Date commentDate;

  /**
   * 头像URI
   */
  @DatabaseField(columnName = "AUTH_AVATAR", width = 500)
  private String authAvatar;

  /**
   * 评论内容
   */
  @DatabaseField(columnName = "COMMENT_TEXT", width = 1000)
  private String commentText;

  /**
   * musicalId
   */
  @DatabaseField(columnName = "MUSICAL_ID")
  private Long musicalId;

  /**
   * musical Live URI
   */
  @DatabaseField(columnName = "MUSICAL_LIVE_URI")
  private String musicalLiveUri;

  /**
   * musical cover URI
   */
  @DatabaseField(columnName = "MUSICAL_COVER_URI")
  private String musicalCoverUri;

  /**
   * 是否精选
   */
  @DatabaseField(columnName = "FEATURED")
  private Boolean featured;

  /*用户是否精选*/
  @DatabaseField(columnName = "USER_FEATURED")
  private boolean userFeatured;

  /*是否关注用户*/
  @DatabaseField(columnName = "IS_COMMENT_BY_FOLLOWING")
  private boolean isCommentByFollowing;

  /*是否赞过*/
  @DatabaseField(columnName = "IS_COMMENT_BY_COMPLIMENTED")
  private boolean isCommentByComplimented;

  /*当前用户是否屏蔽此用户*/
  @DatabaseField(columnName = "IS_COMMENT_BY_BLOCKED")
  private boolean isCommentByBlocked;

  /**
   * Filled by fromDTO from the DTO's replyTo; toString leaves it out, along with refMusicalId,
   * commentText and userFeatured.
   */
  @DatabaseField(columnName = "REPLY_TO")
  private Long replyTo;

  /*参考musical*/
  @DatabaseField(columnName = "REF_MUSICAL_ID")
  private Long refMusicalId;

  /**
   * id is generated by the database when the row is inserted, so a Comment from fromDTO has a null
   * id until it is saved; commentId is separate and sits on a unique index, so two rows cannot
   * share one.
   */
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getCommentId() {
    return commentId;
  }

  public void setCommentId(Long commentId) {
    this.commentId = commentId;
  }

  public String getCommentBId() {
    return commentBId;
  }

  public void setCommentBId(String commentBId) {
    this.commentBId = commentBId;
  }

  public Long getCommentBy() {
    return commentBy;
  }

  public void setCommentBy(Long commentBy) {
    this.commentBy = commentBy;
  }

  public String getCommentByBid() {
    return commentByBid;
  }

  public void setCommentByBid(String commentByBid) {
    this.commentByBid = commentByBid;
  }

  public String getCommentByHandle() {
    return commentByHandle;
  }

  public void setCommentByHandle(String commentByHandle) {
    this.commentByHandle = commentByHandle;
  }

  public boolean isLiked() {
    return liked;
  }

  public void setLiked(boolean liked) {
    this.liked = liked;
  }

  public Integer getCommentType() {
    return commentType;
  }

  public void setCommentType(Integer commentType) {
    this.commentType = commentType;
  }

  public void setOwned(boolean owned) {
    this.owned = owned;
  }

  public Long getTargetType() {
    return targetType;
  }

  public void setTargetType(Long targetType) {
    this.targetType = targetType;
  }

  public String getTargetKey() {
    return targetKey;
  }

  public void setTargetKey(String targetKey) {
    this.targetKey = targetKey;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }


  public long getLikedNum() {
    return likedNum;
  }

  public void setLikedNum(long likedNum) {
    this.likedNum = likedNum;
  }

  public Date getCommentDate() {
    return commentDate;
  }

  /**
   * COMMENT_DATE is stored as text in yyyy-MM-dd HH:mm:ss form, so a date read back from the table
   * keeps whole seconds and drops milliseconds.
   */
  public void setCommentDate(Date commentDate) {
    this.commentDate = commentDate;
  }

  public String getAuthAvatar() {
    return authAvatar;
  }

  public void setAuthAvatar(String authAvatar) {
    this.authAvatar = authAvatar;
  }

  public String getCommentText() {
    return commentText;
  }

  /**
   * COMMENT_TEXT is declared 1000 wide and AUTH_AVATAR 500 wide, which ORMLite uses as the column
   * sizes when it creates the table.
   */
  public void setCommentText(String commentText) {
    this.commentText = commentText;
  }

  public Long getMusicalId() {
    return musicalId;
  }

  public void setMusicalId(Long musicalId) {
    this.musicalId = musicalId;
  }

  public String getMusicalLiveUri() {
    return musicalLiveUri;
  }

  public void setMusicalLiveUri(String musicalLiveUri) {
    this.musicalLiveUri = musicalLiveUri;
  }

  public String getMusicalCoverUri() {
    return musicalCoverUri;
  }

  public void setMusicalCoverUri(String musicalCoverUri) {
    this.musicalCoverUri = musicalCoverUri;
  }

  /**
   * featured is a boxed Boolean, the only nullable flag in the class; a null value, as in a fresh
   * Comment, reads as false here.
   */
  public boolean isFeatured() {
    return this.featured == null ? false : this.featured;
  }

  public void setFeatured(Boolean featured) {
    this.featured = featured;
  }

  public Long getRefMusicalId() {
    return refMusicalId;
  }

  public void setRefMusicalId(Long refMusicalId) {
    this.refMusicalId = refMusicalId;
  }

  public boolean isUserFeatured() {
    return userFeatured;
  }

  public void setUserFeatured(boolean userFeatured) {
    this.userFeatured = userFeatured;
  }

  /**
   * The three isCommentBy flags and userFeatured are author columns written by both fromDTO and
   * applyUser, and whichever runs last decides their values.
   */
  public boolean isCommentByFollowing() {
    return isCommentByFollowing;
  }

  public void setCommentByFollowing(boolean commentByFollowing) {
    isCommentByFollowing = commentByFollowing;
  }

  public boolean isCommentByComplimented() {
    return isCommentByComplimented;
  }

  public void setCommentByComplimented(boolean commentByComplimented) {
    isCommentByComplimented = commentByComplimented;
  }

  public boolean isCommentByBlocked() {
    return isCommentByBlocked;
  }

  public void setCommentByBlocked(boolean commentByBlocked) {
    isCommentByBlocked = commentByBlocked;
  }

  /**
   * Compares the boxed type with 7, which unboxes it, so commentType needs a value here; it starts
   * at 1 for a Comment made with new.
   */
  public boolean isCommentTypeSeven() {
    return this.commentType == 7;
  }

  public Long getReplyTo() {
    return replyTo;
  }

  public void setReplyTo(Long replyTo) {
    this.replyTo = replyTo;
  }

  /**
   * 将DTO转为Entity
   */
  public static Comment fromDTO(final CommentDTO commentDTO) {
    // A null DTO gives null rather than an empty Comment, so callers must check the result.
    if (commentDTO == null) {
      return null;
    }
    Comment comment = new Comment();
    comment.setCommentId(commentDTO.getCommentId());
    comment.setIndex(commentDTO.getIndex());
    comment.setCommentBId(commentDTO.getBid());
    // Author columns are filled only when the DTO has an author; otherwise they keep their
    // defaults, null for the ids, handle and avatar and false for the four flags.
    if (commentDTO.getCommentBy() != null) {
      comment.setCommentBy(commentDTO.getCommentBy().getUserId());
      comment.setCommentByBid(commentDTO.getCommentBy().getBid());
      comment.setAuthAvatar(commentDTO.getCommentBy().getIcon());
      comment.setCommentByHandle(commentDTO.getCommentBy().getHandle());
      // A featured scope above zero marks the author as featured: a scope of 2 gives true, while
      // 0, a negative scope or null give false.
      Integer featuredScope = commentDTO.getCommentBy().getFeaturedScope();
      comment.setUserFeatured(featuredScope != null && featuredScope > 0);
      // Each boxed author flag that is null is stored as false, so the primitive columns never
      // receive null.
      comment.setCommentByFollowing(
          commentDTO.getCommentBy().isFollowing() == null ? false
              : commentDTO.getCommentBy().isFollowing());
      comment.setCommentByComplimented(
          commentDTO.getCommentBy().getComplimented() == null ? false
              : commentDTO.getCommentBy().getComplimented());
      comment.setCommentByBlocked(
          commentDTO.getCommentBy().getBlocked() == null ? false
              : commentDTO.getCommentBy().getBlocked());
    }
    comment.setLiked(commentDTO.isLiked());
    comment.setCommentType(commentDTO.getCommentType());
    comment.setOwned(commentDTO.isOwned());
    // A missing DTO target type stays null, replacing the default 11L; any other number is turned
    // into a Long through longValue, so 11 becomes 11L.
    comment.setTargetType(commentDTO.getTargetType() == null ? null : Long.valueOf(commentDTO.getTargetType().longValue()));
    comment.setTargetKey(commentDTO.getTargetKey());
    comment.setStatus(commentDTO.getStatus());
    // The DTO's insert time becomes the comment date, and the DTO's target id, ref id, ref live
    // URI and media URI fill musicalId, refMusicalId, musicalLiveUri and musicalCoverUri in turn
    // below.
    comment.setCommentDate(commentDTO.getInsertTime());
    comment.setCommentText(commentDTO.getCommentText());
    comment.setLikedNum(commentDTO.getLikedNum());
    comment.setMusicalId(commentDTO.getTargetId());
    comment.setRefMusicalId(commentDTO.getRefId());
    comment.setMusicalLiveUri(commentDTO.getRefLiveUri());
    comment.setMusicalCoverUri(commentDTO.getMediaUri());
    comment.setFeatured(commentDTO.isFeatured());
    comment.setReplyTo(commentDTO.getReplyTo());
    return comment;
  }

  /**
   * Overwrites all eight author columns from a User, replacing whatever fromDTO set; a null user
   * leaves the comment unchanged. Unlike fromDTO, the author's featured flag comes straight from
   * the User rather than from a featured scope.
   */
  public void applyUser(User user) {
    if (null != user) {
      setCommentBy(user.getUserId());
      setCommentByBid(user.getUserBid());
      setAuthAvatar(user.getIconURL());
      setCommentByHandle(user.getHandle());
      setUserFeatured(user.isFeatured());
      setCommentByFollowing(user.isFollowing());
      setCommentByComplimented(user.isComplimented());
      setCommentByBlocked(user.isBlocked());
    }
  }

  @Override
  public String toString() {
    return "Comment{" +
        "id=" + id +
        ", commentId=" + commentId +
        ", commentBId='" + commentBId + '\'' +
        ", commentBy=" + commentBy +
        ", commentByBid=" + commentByBid +
        ", commentByHandle='" + commentByHandle + '\'' +
        ", liked=" + liked +
        ", commentType=" + commentType +
        ", owned=" + owned +
        ", targetType=" + targetType +
        ", targetKey='" + targetKey + '\'' +
        ", status=" + status +

        ", likedNum=" + likedNum +
        ", commentDate=" + commentDate +
        ", authAvatar='" + authAvatar + '\'' +
        ", musicalId='" + musicalId + '\'' +
        ", musicalLiveUri='" + musicalLiveUri + '\'' +
        ", musicalCoverUri='" + musicalCoverUri + '\'' +
        ", featured='" + featured + '\'' +
        ", index='" + index + '\'' +
        ", isCommentByFollowing='" + isCommentByFollowing + '\'' +
        ", isCommentByComplimented='" + isCommentByComplimented + '\'' +
        ", isCommentByBlocked='" + isCommentByBlocked + '\'' +
        '}';
  }

  /**
   * A missing COMMENT_INDEX reads as 0 rather than null; the ternary mixes int and Long, so the
   * stored value is unboxed and the result reboxed as a Long.
   */
  public Long getIndex() {
    return index == null ? 0 : this.index;
  }

  public void setIndex(Long index) {
    this.index = index;
  }
}
