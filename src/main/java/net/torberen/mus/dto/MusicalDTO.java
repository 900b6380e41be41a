/*
 * Mutable, serializable record of one video and what surrounds it: media addresses, counters,
 * author and track, storage-push flags, region, duet and promotion details, each reached through a
 * getter and setter pair. Most accessors read or write their own field directly, but a few derive
 * or redirect values: getMusicalIdStr rebuilds its string from musicalId, getLikedNum floors
 * negatives at zero, and the deprecated promoteType accessors go to promotedRegion. Identity for
 * equals and hashCode is musicalId alone, so instances in hash sets or maps collapse by id. Nested
 * objects, lists and maps are stored by reference, so the caller and this object share them.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.musical.MusicalSourceDTO;
import net.torberen.mus.dto.question.QuestionDTO;

/**
 * 视频信息实体
 *
 * @Description: 视频对象
 */
public class MusicalDTO implements Serializable {

    /** 制作方来源 -通用值 */
    public static final String SOURCE_ML_SERVER = "MLServer";
    /** 视频id */
    private Long musicalId;
    /** 视频id字符串 */
    private String musicalIdStr;
    /** 视频文字 */
    private String caption;
    /** 宽 */
    private int width;
    /** 高 */
    private int height;
    /** 视频链接地址 */
    private String videoUri;
    /**
     * Extra video addresses kept beside videoUri; nothing derives one from another, so each must
     * be set on its own and stays null otherwise.
     */
    private String middleQualityVideoUri;
    private String lowQualityVideoUri;
    /** 缩略图地址 */
    private String thumbnailUri;

    /**
     * Address and size of an original thumbnail, independent of thumbnailUri; the two int sizes
     * read 0 until set.
     */
    private String thumbnailOriginalUri;
    private int thumbnailOriginalWidth;
    private int thumbnailOriginalHeight;
    /** 预览地址 */
    private String previewUrl;
    /**视频开始时间 */
    private long startTime;
    /**音悦信息 */
    private TrackDTO track;
    /**音悦id */
    private Long trackId;
    /**作者 */
    private UserBasicDTO author;
    /**作者id */
    private Long authorId;
    /**视频状态*/
    private Integer status;

    /**
     * Primitive flag that is false until set; it is not tied to promoteTime, promotedRegion or
     * promotedRegions, which each keep their own value.
     */
    private boolean promoted;
    private int promoteType;
    /** 加精时间 */
    private Date promoteTime;
    /** 当前视频加入到索引表的时间 */
    private Date indexTime;

    /**
     * False until set, and not linked to likedNum in any way.
     */
    private boolean liked;
    /**The current user own the musical? */
    private boolean owned;
    /**
     * Raw counter: getLikedNum floors it at zero, but toString prints the stored value, so a
     * stored -2 shows as -2 there and as 0 through the getter.
     */
    private long likedNum;
    private long hotLikedNum;
    private long readNum;
    private long commentNum;
    /**
     * Nullable id; null means no value was set.
     */
    private Long remixFrom;
    /**videoUri 上传到OSS标志位*/
    private boolean videoOssPushed;
    /**videoUri 上传到S3标志位*/
    private boolean videoS3Pushed;
    /**thumbnailUri 上传到OSS标志位*/
    private boolean thumbnailOssPushed;
    /**thumbnailUri 上传到S3标志位*/
    private boolean thumbnailS3Pushed;
    /**视频是否是在国内创建的 default为true. */
    private Boolean createdInCn = true;

    /**
     * Starts as SOURCE_ML_SERVER, so an instance whose setter is never called reports that value;
     * setMusicalSource can replace it, including with null.
     */
    private String musicalSource = MusicalDTO.SOURCE_ML_SERVER;
    /** 客户端创建时间*/
    private Date clientCreateTime;
    /** Backoffice ID */
    private String bid;
    /** 视频资源来源 */
    private Short videoSource;
    /** 滤镜信息 */
    private String appliedFilter;

    /** tags info */
    private List<String> tags;

    /**
     * Wrapper flag with three states: true, false, or null until set.
     */
    private Boolean inPool;

    // app version
    private String appVersion;

    // 是否是自创视频
    private Boolean ost;

    /**合唱标志*/
    private boolean isDuet;

    /**来自合唱视频ID*/
    private Long duetFromMusicalId;
    /**来自合唱视频发布者ID*/
    private Long duetFromUserId;

    /** 形式类型 */
    private int musicalType;

    /** 经度 */
    private String longitude;
    /** 纬度 */
    private String latitude;

    /** 转发者信息 */
    private UserBasicDTO reposter;

    /**
     * Nullable; stays null unless setActivityId is called.
     */
    private Long activityId;

    /**
     * Plain int that reads 0 until set.
     */
    private int banned;

    /**
     * Code and title are separate fields; setting one never updates the other.
     */
    private int regionCode;
    private String regionTitle;
    /** 推广地区 */
    private int promotedRegion;
    /** 多推广地区 */
    private List<RegionCodeDTO> promotedRegions;

    /**创作来源 */
    private MusicalSourceDTO businessSource;

    /** 问答题目 */
    private QuestionDTO question;

    private Date insertTime;
    private String minClientVersion;
    /** 扩展字段 */
    private String extInfo;
    /** party id */
    private Long partyId;
    /** 推广到party板块 */
    private Boolean partyPromotedFlag;
    /** M码 */
    private String scm;
    /** 操作系统 */
    private String os;
    /** 推荐信息 */
    private Map<String, Object> recommendMeta;

    /** AR filter id for this musical */
    private String faceMaskId;

    /** 视频方向 */
    private Integer orientation;

    /**
     * Primitive flag, false until set.
     */
    private boolean officialFlag;

    public String getCaption() {
        return caption;
    }

    public String getScm() {
        return scm;
    }

    public String getLowQualityVideoUri() {
        return lowQualityVideoUri;
    }

    public void setLowQualityVideoUri(String lowQualityVideoUri) {
        this.lowQualityVideoUri = lowQualityVideoUri;
    }

    public String getMiddleQualityVideoUri() {
        return middleQualityVideoUri;
    }

    public void setMiddleQualityVideoUri(String middleQualityVideoUri) {
        this.middleQualityVideoUri = middleQualityVideoUri;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Reads 0 until set; nothing here checks width or height against the video at videoUri.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Rewrites the cached field on every call from musicalId, e.g. id 42 gives "42"; a null id
     * gives the four-character string "null", because String.valueOf receives an Object.
     */
    public String getMusicalIdStr() {
        musicalIdStr = String.valueOf(this.musicalId);
        return musicalIdStr;
    }

    /**
     * Any value stored here lasts only until the next getMusicalIdStr call, which overwrites it
     * from musicalId; toString prints whatever the field holds at that moment.
     */
    public void setMusicalIdStr(String musicalIdStr) {
        this.musicalIdStr = musicalIdStr;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The nested track and trackId are separate fields; setting one does not fill in or check the
     * other.
     */
    public TrackDTO getTrack() {
        return track;
    }

    public void setTrack(TrackDTO track) {
        this.track = track;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    /**
     * As with track, author and authorId are kept apart and may disagree if only one is set.
     */
    public UserBasicDTO getAuthor() {
        return author;
    }

    public void setAuthor(UserBasicDTO author) {
        this.author = author;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    /**
     * Wrapper, so it returns null when unset; unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    /**
     * Returns promotedRegion, not a separate value, so this and getPromotedRegion always give the
     * same number.
     */
    @Deprecated
    public int getPromoteType() {
        return promotedRegion;
    }

    /**
     * Writes promotedRegion, so a later setPromotedRegion call overwrites what was stored here,
     * and the reverse.
     */
    @Deprecated
    public void setPromoteType(int promoteType) {
        this.promotedRegion = promoteType;
    }

    public Date getPromoteTime() {
        return promoteTime;
    }

    public void setPromoteTime(Date promoteTime) {
        this.promoteTime = promoteTime;
    }

    public Date getIndexTime() {
        return indexTime;
    }

    public void setIndexTime(Date indexTime) {
        this.indexTime = indexTime;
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

    /**
     * Negative stored counts come back as 0, e.g. -5 reads as 0 while 7 reads as 7.
     */
    public long getLikedNum() {
        return likedNum >= 0 ? likedNum : 0;
    }

    public void setLikedNum(long likedNum) {
        this.likedNum = likedNum;
    }

    /**
     * Unlike getLikedNum, this returns the stored value as is, negatives included.
     */
    public long getHotLikedNum() {
        return hotLikedNum;
    }

    public void setHotLikedNum(long hotLikedNum) {
        this.hotLikedNum = hotLikedNum;
    }

    public long getReadNum() {
        return readNum;
    }

    public void setReadNum(long readNum) {
        this.readNum = readNum;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public Long getRemixFrom() {
        return remixFrom;
    }

    public void setRemixFrom(Long remixFrom) {
        this.remixFrom = remixFrom;
    }

    public boolean isVideoOssPushed() {
        return videoOssPushed;
    }

    public void setVideoOssPushed(boolean videoOssPushed) {
        this.videoOssPushed = videoOssPushed;
    }

    public boolean isVideoS3Pushed() {
        return videoS3Pushed;
    }

    public void setVideoS3Pushed(boolean videoS3Pushed) {
        this.videoS3Pushed = videoS3Pushed;
    }

    public boolean isThumbnailOssPushed() {
        return thumbnailOssPushed;
    }

    public void setThumbnailOssPushed(boolean thumbnailOssPushed) {
        this.thumbnailOssPushed = thumbnailOssPushed;
    }

    public boolean isThumbnailS3Pushed() {
        return thumbnailS3Pushed;
    }

    public void setThumbnailS3Pushed(boolean thumbnailS3Pushed) {
        this.thumbnailS3Pushed = thumbnailS3Pushed;
    }

    /**
     * Starts as true, but returns null after setCreatedInCn(null), so unboxing callers need a null
     * check.
     */
    public Boolean getCreatedInCn() {
        return createdInCn;
    }

    public void setCreatedInCn(Boolean createdInCn) {
        this.createdInCn = createdInCn;
    }

    public String getMusicalSource() {
        return musicalSource;
    }

    public void setMusicalSource(String musicalSource) {
        this.musicalSource = musicalSource;
    }

    public Date getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(Date clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * Nullable Short; null means no source was set.
     */
    public Short getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(Short videoSource) {
        this.videoSource = videoSource;
    }

    public String getAppliedFilter() {
        return appliedFilter;
    }

    public void setAppliedFilter(String appliedFilter) {
        this.appliedFilter = appliedFilter;
    }

    /**
     * Returns the same list that was passed to setTags, so changes through either reference show
     * in both; null if never set.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * May be null as well as true or false.
     */
    public Boolean getInPool() {
        return inPool;
    }

    public void setInPool(Boolean inPool) {
        this.inPool = inPool;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Nullable Boolean; null is distinct from false here.
     */
    public Boolean getOst() {
        return ost;
    }

    public void setOst(Boolean ost) {
        this.ost = ost;
    }

    /**
     * The field is named isDuet while the accessors are isDuet and setDuet, so bean tools see a
     * property named duet.
     */
    public boolean isDuet() {
        return isDuet;
    }

    public void setDuet(boolean isDuet) {
        this.isDuet = isDuet;
    }

    /**
     * Nullable ids of the source video and user, set independently of the isDuet flag.
     */
    public Long getDuetFromMusicalId() {
        return duetFromMusicalId;
    }

    public void setDuetFromMusicalId(Long duetFromMusicalId) {
        this.duetFromMusicalId = duetFromMusicalId;
    }

    public Long getDuetFromUserId() {
        return duetFromUserId;
    }

    public void setDuetFromUserId(Long duetFromUserId) {
        this.duetFromUserId = duetFromUserId;
    }

    public int getMusicalType() {
        return musicalType;
    }

    public void setMusicalType(int musicalType) {
        this.musicalType = musicalType;
    }

    /**
     * Coordinates are kept as strings and never parsed or range-checked here.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public UserBasicDTO getReposter() {
        return reposter;
    }

    public void setReposter(UserBasicDTO reposter) {
        this.reposter = reposter;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    /**
     * This id alone drives equals and hashCode, and getMusicalIdStr is derived from it.
     */
    public Long getMusicalId() {
        return musicalId;
    }

    /**
     * Changing the id changes equals and hashCode, so an instance already held in a HashSet or
     * HashMap key can no longer be found by lookup after this call.
     */
    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionTitle() {
        return regionTitle;
    }

    public void setRegionTitle(String regionTitle) {
        this.regionTitle = regionTitle;
    }

    /**
     * Shares its value with the deprecated getPromoteType.
     */
    public int getPromotedRegion() {
        return promotedRegion;
    }

    /**
     * Also changes what getPromoteType returns; promotedRegions is a separate list and is left as
     * it was.
     */
    public void setPromotedRegion(int promotedRegion) {
        this.promotedRegion = promotedRegion;
    }

    /**
     * Held by reference like tags; independent of the single promotedRegion int.
     */
    public List<RegionCodeDTO> getPromotedRegions() {
        return promotedRegions;
    }

    public void setPromotedRegions(List<RegionCodeDTO> promotedRegions) {
        this.promotedRegions = promotedRegions;
    }

    public MusicalSourceDTO getBusinessSource() {
        return businessSource;
    }

    public void setBusinessSource(MusicalSourceDTO businessSource) {
        this.businessSource = businessSource;
    }

    public QuestionDTO getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDTO question) {
        this.question = question;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getMinClientVersion() {
        return minClientVersion;
    }

    public void setMinClientVersion(String minClientVersion) {
        this.minClientVersion = minClientVersion;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Long getPartyId() {
        return partyId;
    }

    public void setPartyId(Long partyId) {
        this.partyId = partyId;
    }

    public String getFaceMaskId() {
        return faceMaskId;
    }

    public void setFaceMaskId(String faceMaskId) {
        this.faceMaskId = faceMaskId;
    }

    /**
     * Nullable Integer; unset orientation reads as null, not 0.
     */
    public Integer getOrientation() {
        return orientation;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public boolean isOfficialFlag() {
        return officialFlag;
    }

    public void setOfficialFlag(boolean officialFlag) {
        this.officialFlag = officialFlag;
    }

    /**
     * Reads fields directly rather than through getters, so likedNum may print negative and
     * musicalIdStr shows its last cached or set value.
     */
    @Override
    public String toString() {
        return "MusicalDTO{" +
                "musicalId=" + musicalId +
                ", musicalIdStr='" + musicalIdStr + '\'' +
                ", caption='" + caption + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", videoUri='" + videoUri + '\'' +
                ", thumbnailUri='" + thumbnailUri + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", startTime=" + startTime +
                ", track=" + track +
                ", trackId=" + trackId +
                ", author=" + author +
                ", authorId=" + authorId +
                ", status=" + status +
                ", promoted=" + promoted +
                ", promoteType=" + promoteType +
                ", promoteTime=" + promoteTime +
                ", indexTime=" + indexTime +
                ", liked=" + liked +
                ", owned=" + owned +
                ", likedNum=" + likedNum +
                ", hotLikedNum=" + hotLikedNum +
                ", readNum=" + readNum +
                ", commentNum=" + commentNum +
                ", remixFrom=" + remixFrom +
                ", orientation=" + orientation +
                ", faceMaskId='" + faceMaskId + '\'' +
                ", videoOssPushed=" + videoOssPushed +
                ", videoS3Pushed=" + videoS3Pushed +
                ", thumbnailOssPushed=" + thumbnailOssPushed +
                ", thumbnailS3Pushed=" + thumbnailS3Pushed +
                ", createdInCn=" + createdInCn +
                ", musicalSource='" + musicalSource + '\'' +
                ", clientCreateTime=" + clientCreateTime +
                ", bid='" + bid + '\'' +
                ", videoSource=" + videoSource +
                ", appliedFilter='" + appliedFilter + '\'' +
                ", tags=" + tags +
                ", inPool=" + inPool +
                ", appVersion='" + appVersion + '\'' +
                ", ost=" + ost +
                ", isDuet=" + isDuet +
                ", duetFromMusicalId=" + duetFromMusicalId +
                ", duetFromUserId=" + duetFromUserId +
                ", musicalType=" + musicalType +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", reposter=" + reposter +
                ", activityId=" + activityId +
                ", banned=" + banned +
                ", promotedRegion=" + promotedRegion +
                ", promotedRegions=" + promotedRegions +
                ", regionCode=" + regionCode +
                ", regionTitle='" + regionTitle + '\'' +
                ", businessSource=" + businessSource +
                ", question=" + question +
                ", insertTime=" + insertTime +
                ", minClientVersion='" + minClientVersion + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", partyId=" + partyId +
                ", scm='" + scm + '\'' +
                ", os='" + os + '\'' +
                ", partyPromotedFlag=" + partyPromotedFlag +
                ", recommendMeta=" + recommendMeta +
                ", thumbnailOriginalUri='" + thumbnailOriginalUri + '\'' +
                ", thumbnailOriginalHeight='" + thumbnailOriginalHeight + '\'' +
                ", thumbnailOriginalWidth='" + thumbnailOriginalWidth + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by musicalId alone, through Long.equals. Two instances with the same id
        // match even if every other field differs, and subclasses such as MusicalNearbyDTO and
        // MusicalTipoffDTO match a plain MusicalDTO. When obj is a different MusicalDTO and
        // this.musicalId is null, this returns false. A null obj gives
        // false.
        return (obj instanceof MusicalDTO) && (obj == this || (this.musicalId != null && this.musicalId.equals(((MusicalDTO) obj).getMusicalId())));
    }

    /**
     * Matches equals: equal ids give equal hashes, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return musicalId == null ? 0 : musicalId.hashCode();
    }

    /**
     * Nullable Boolean flag; null when never set.
     */
    public Boolean getPartyPromotedFlag() {
        return partyPromotedFlag;
    }

    public void setPartyPromotedFlag(Boolean partyPromotedFlag) {
        this.partyPromotedFlag = partyPromotedFlag;
    }

    /**
     * Returns the stored map itself, so callers share and can change its contents.
     */
    public Map<String, Object> getRecommendMeta() {
        return recommendMeta;
    }

    public String getThumbnailOriginalUri() {
        return thumbnailOriginalUri;
    }

    public void setThumbnailOriginalUri(String thumbnailOriginalUri) {
        this.thumbnailOriginalUri = thumbnailOriginalUri;
    }

    public int getThumbnailOriginalWidth() {
        return thumbnailOriginalWidth;
    }

    public void setThumbnailOriginalWidth(int thumbnailOriginalWidth) {
        this.thumbnailOriginalWidth = thumbnailOriginalWidth;
    }

    public int getThumbnailOriginalHeight() {
        return thumbnailOriginalHeight;
    }

    public void setThumbnailOriginalHeight(int thumbnailOriginalHeight) {
        this.thumbnailOriginalHeight = thumbnailOriginalHeight;
    }

    /**
     * Stores the given map without copying it; later changes by the caller show through
     * getRecommendMeta.
     */
    public void setRecommendMeta(Map<String, Object> recommendMeta) {
        this.recommendMeta = recommendMeta;
    }
}
