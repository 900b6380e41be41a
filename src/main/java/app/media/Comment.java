/*
 * Maps one comment to a row of T_COMMENT through ORMLite annotations and builds such rows from the
 * server's CommentDTO. fromDto copies the comment's own fields. When the DTO carries an author, it
 * also turns the author's profile and the author's relationsFromMe and relationsToMe lists into
 * boolean flags. While doing so it sets followed, following, postNotify, complimented and blocked
 * on the DTO's author object, so the DTO is changed as a side effect. fromDtoList applies fromDto
 * to each element in order.
 */
package app.media;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.RelationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.torberen.mus.dto.CommentDTO;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_COMMENT")
public class Comment {
    @DatabaseField(generatedId = true)
    private Long id;

    /**
     * Unique index, so two rows with the same non-null commentId cannot both be stored.
     */
    @DatabaseField(columnName = "COMMENT_ID", uniqueIndex = true)
    private Long commentId;

    /**
     * Copied from the DTO's index; nothing in this class orders or checks it.
     */
    @DatabaseField(columnName = "COMMENT_INDEX")
    private Long index;

    @DatabaseField(columnName = "COMMENT_BID", index = true)
    private String commentBId;

    /**
     * The author's user id; fromDto leaves it null when the DTO has no author.
     */
    @DatabaseField(columnName = "COMMENT_BY")
    private Long commentBy;

    @DatabaseField(columnName = "COMMENT_BY_BID")
    private String commentByBid;

    @DatabaseField(columnName = "COMMENT_BY_NICK")
    private String commentByHandle;

    @DatabaseField(columnName = "LIKED")
    private boolean liked;// 当前用户是否对当前评论点过赞

    /**
     * Defaults to 1 for a new object, but fromDto overwrites it with the DTO's value, which may be
     * null; isSpecialType compares it with 7.
     */
    @DatabaseField(columnName = "COMMENT_TYPE")
    @ColumnFlag
    private Integer commentType = 1;

    @DatabaseField(columnName = "OWNED")
    private boolean owned;

    /**
     * Defaults to 11; fromDto replaces it with the DTO's target type widened to Long, or with null
     * when the DTO has none.
     */
    @DatabaseField(columnName = "TARGET_TYPE")
    private Long targetType = 11L;

    @DatabaseField(columnName = "TARGET_KEY", index = true)
    @ColumnFlag
    private String targetKey;

    @DatabaseField(columnName = "STATUS")
    private Integer status;

    @DatabaseField(columnName = "LIKED_NUM")
    private long likedNum;// 点赞数量

    /**
     * Stored as text in the yyyy-MM-dd HH:mm:ss pattern, so milliseconds are lost on a save and
     * reload: 12:30:05.750 comes back as 12:30:05.
     */
    @DatabaseField(canBeNull = true, columnName = "COMMENT_DATE", format = "yyyy-MM-dd HH:mm:ss", dataType = DataType.DATE_STRING)
    private Date commentDate;

    /**
     * Declared with a width of 1000 characters; fromDto copies the DTO's text without cutting it
     * to that width.
     */
    @DatabaseField(columnName = "COMMENT_TEXT", width = 1000)
    private String commentText;

    @DatabaseField(columnName = "AUTH_AVATAR", width = 500)
    private String authAvatar;

    @DatabaseField(columnName = "MUSICAL_ID")
    private Long musicalId;

    /**
     * A Boolean rather than boolean so the column can hold null; isFeatured reads null as false.
     */
    @DatabaseField(columnName = "FEATURED")
    private Boolean featured;

    @DatabaseField(columnName = "USER_FEATURED")
    private boolean userFeatured;

    @DatabaseField(columnName = "REPLY_TO")
    private Long replyTo;

    @DatabaseField(columnName = "MUSICAL_LIVE_URI")
    private String musicalLiveUri;

    @DatabaseField(columnName = "MUSICAL_COVER_URI")
    private String musicalCoverUri;

    @DatabaseField(columnName = "REF_MUSICAL_ID")
    private Long refMusicalId;

    //是否已关注
    @DatabaseField(columnName = "IS_COMMENT_BY_FOLLOWING")
    private boolean isCommentByFollowing;

    @DatabaseField(columnName = "IS_COMMENT_BY_COMPLIMENTED")
    private boolean isCommentByComplimented;

    @DatabaseField(columnName = "IS_COMMENT_BY_BLOCKED")
    private boolean isCommentByBlocked;// 是否拉黑用户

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

    public void setCommentBId(String commentBId) {
        this.commentBId = commentBId;
    }

    public Long getCommentBy() {
        return commentBy;
    }

    public void setCommentBy(Long commentBy) {
        this.commentBy = commentBy;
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

    public void setTargetType(Long targetType) {
        this.targetType = targetType;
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

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public void setMusicalLiveUri(String musicalLiveUri) {
        this.musicalLiveUri = musicalLiveUri;
    }

    public void setMusicalCoverUri(String musicalCoverUri) {
        this.musicalCoverUri = musicalCoverUri;
    }

    public boolean isFeatured() {
        return featured == null ? false : featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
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
     * Unboxes commentType for the comparison with 7, so commentType must not be null when this is
     * called.
     */
    public boolean isSpecialType() {
        return commentType == 7;
    }

    public void setReplyTo(Long replyTo) {
        this.replyTo = replyTo;
    }

    /**
     * Returns null for a null DTO. The author fields are read only when getCommentBy() is
     * non-null; otherwise commentBy, its bid, handle and avatar stay null and the author flags
     * stay false.
     */
    public static Comment fromDto(CommentDTO dto) {
        Comment vo = null;
        if (dto != null) {
            vo = new Comment();
            vo.setCommentId(dto.getCommentId());
            vo.setIndex(dto.getIndex());
            vo.setCommentBId(dto.getBid());

            if (dto.getCommentBy() != null) {
                vo.setCommentBy(dto.getCommentBy().getUserId());
                vo.setCommentByBid(dto.getCommentBy().getBid());
                vo.setAuthAvatar(dto.getCommentBy().getIcon());
                vo.setCommentByHandle(dto.getCommentBy().getHandle());
                // A featuredScope of null or 0 leaves userFeatured false; any positive value, such
                // as 3, sets it.
                Integer featuredScope = dto.getCommentBy().getFeaturedScope();
                vo.setUserFeatured(featuredScope != null && featuredScope > 0);
                // Complimented starts from the author's own flag, with null read as false; a
                // BEST_FAN_FOREVER entry below can only raise it to true.
                vo.setCommentByComplimented(dto.getCommentBy().getComplimented() == null ? false : dto.getCommentBy().getComplimented());
                // Blocked is reset here and becomes true only if a BLOCK entry appears in
                // relationsFromMe.
                vo.setCommentByBlocked(false);
                // Each entry is compared with the RelationType names. FRIENDSHIP and WATCH only
                // change the DTO's author (followed, postNotify), while BEST_FAN_FOREVER and BLOCK
                // set flags on both objects. For example, ["BLOCK", "WATCH"] gives
                // isCommentByBlocked true and leaves the comment's complimented flag as it was
                // read above.
                List<String> myRelations = dto.getCommentBy().getRelationsFromMe();
                if (CollectionUtils.isNotEmpty(myRelations)) {
                    for (String r : myRelations) {
                        if (RelationType.FRIENDSHIP.name().equals(r)) {
                            dto.getCommentBy().setFollowed(true);
                        } else if (RelationType.WATCH.name().equals(r)) {
                            dto.getCommentBy().setPostNotify(true);
                        } else if (RelationType.BEST_FAN_FOREVER.name().equals(r)) {
                            dto.getCommentBy().setComplimented(true);
                            vo.setCommentByComplimented(true);
                        } else if (RelationType.BLOCK.name().equals(r)) {
                            vo.setCommentByBlocked(true);
                            dto.getCommentBy().setBlocked(true);
                        }
                    }
                }
                // Only relationsToMe decides isCommentByFollowing. The loop stops at the first
                // FRIENDSHIP entry, and without one the flag keeps its default of false.
                List<String> otherRelations = (dto.getCommentBy()).getRelationsToMe();
                if (CollectionUtils.isNotEmpty(otherRelations)) {
                    for (String r : otherRelations) {
                        if (RelationType.FRIENDSHIP.name().equals(r)) {
                            dto.getCommentBy().setFollowing(true);
                            vo.setCommentByFollowing(true);
                            break;
                        }
                    }
                }
            }
            vo.setLiked(dto.isLiked());
            vo.setCommentType(dto.getCommentType());
            vo.setOwned(dto.isOwned());
            // A null target type is kept as null instead of falling back to the field's default of
            // 11.
            vo.setTargetType(dto.getTargetType() == null ? null : dto.getTargetType().longValue());
            vo.setTargetKey(dto.getTargetKey());
            vo.setStatus(dto.getStatus());
            vo.setCommentDate(dto.getInsertTime());
            vo.setCommentText(dto.getCommentText());
            vo.setLikedNum(dto.getLikedNum());
            // musicalId comes from the DTO's target id, while refMusicalId comes from its ref id.
            vo.setMusicalId(Long.valueOf(dto.getTargetId()));
            vo.setRefMusicalId(dto.getRefId());
            vo.setMusicalLiveUri(dto.getRefLiveUri());
            // The live and cover URIs come from the DTO's refLiveUri and mediaUri.
            vo.setMusicalCoverUri(dto.getMediaUri());
            vo.setFeatured(dto.isFeatured());
            vo.setReplyTo(dto.getReplyTo());
        }
        return vo;
    }

    /**
     * A null list gives an empty list. A null element gives a null entry at the same position,
     * since fromDto returns null for it.
     */
    public static List<Comment> fromDtoList(List<CommentDTO> beans) {
        List<Comment> vos = new ArrayList<Comment>();
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                vos.add(fromDto(beans.get(i)));
            }
        }
        return vos;
    }

    /**
     * Lists most columns but leaves out userFeatured, replyTo and refMusicalId.
     */
    @Override
    public String toString() {
        return "Comment{"
                + "id=" + id
                + ", commentId=" + commentId
                + ", commentBId='" + commentBId + '\''
                + ", commentBy=" + commentBy
                + ", commentByBid=" + commentByBid
                + ", commentByHandle='" + commentByHandle + '\''
                + ", liked=" + liked
                + ", commentType=" + commentType
                + ", owned=" + owned
                + ", targetType=" + targetType
                + ", targetKey='" + targetKey + '\''
                + ", status=" + status
                + ", likedNum=" + likedNum
                + ", commentDate=" + commentDate
                + ", authAvatar='" + authAvatar + '\''
                + ", musicalId='" + musicalId + '\''
                + ", musicalLiveUri='" + musicalLiveUri + '\''
                + ", musicalCoverUri='" + musicalCoverUri + '\''
                + ", featured='" + featured + '\''
                + ", index='" + index + '\''
                + ", isCommentByFollowing='" + isCommentByFollowing + '\''
                + ", isCommentByComplimented='" + isCommentByComplimented + '\''
                + ", isCommentByBlocked='" + isCommentByBlocked + '\''
                + '}';
    }

    public void setIndex(Long index) {
        this.index = index;
    }
}
