/*
 * Serializable description of one musical post: video and thumbnail URIs with sizes, ids, caption,
 * track and author beans, counters, promotion and region data, duet and remix links, location
 * strings and assorted flags. Apart from toString, which joins most fields into one debug string,
 * and a public constant matching the musicalSource default, each member is a plain field or a get
 * or set accessor. Boxed fields such as musicalId, status or inPool stay null until set, while
 * primitive ones start at 0 or false.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Declares no serialVersionUID, so Java derives one from the class structure; adding, removing or
 * retyping a field changes it and stops objects serialized before the change from being read back.
 */
public class MusicalBean implements Serializable {
    private String lowQualityVideoUri;
    private String middleQualityVideoUri;
    private String thumbnailUri;
    private String thumbnailOriginalUri;
    /**
     * Boxed Long, so it is null until set; unboxing getMusicalId() into a long on a fresh object
     * throws NullPointerException.
     */
    private Long musicalId;
    /**
     * Kept separately from musicalId; no method here converts between the two, so setting one
     * leaves the other unchanged.
     */
    private String musicalIdStr;
    private String caption;
    /**
     * width and height are raw ints defaulting to 0 with no checks, so dividing width by height on
     * an unset bean throws ArithmeticException.
     */
    private int width;
    private int height;
    /**
     * Separate from width and height; the two size pairs may differ and neither is copied into the
     * other.
     */
    private int thumbnailOriginalWidth;
    private int thumbnailOriginalHeight;
    private String videoUri;
    private String previewUrl;
    /**
     * Primitive long; an unset value reads as 0.
     */
    private long startTime;
    /**
     * track and trackId are stored separately; setting one does not update the other, so they can
     * disagree.
     */
    private TrackBean track;
    private Long trackId;
    /**
     * author and authorId are likewise independent fields with no syncing between them.
     */
    private UserBasicBean author;
    private Long authorId;
    /**
     * Boxed Integer, so an unset status is null and stays distinguishable from a status of 0.
     */
    private Integer status;
    private boolean promoted;
    private int promoteType;
    private long promoteTime;
    /**
     * promoteTime and indexTime are primitive longs that read as 0 until set.
     */
    private long indexTime;

    private boolean liked;
    private boolean owned;
    /**
     * Counters are primitive longs defaulting to 0; setters accept any value, negatives included,
     * with no checks.
     */
    private long likedNum;
    private long hotLikedNum;
    private long readNum;
    private long commentNum;

    /**
     * Null unless set; no other member of this class reads it.
     */
    private Long remixFrom;

    /**
     * Four independent push flags for video and thumbnail; each starts false and changes only
     * through its own setter.
     */
    private boolean videoOssPushed;
    private boolean videoS3Pushed;
    private boolean thumbnailOssPushed;
    private boolean thumbnailS3Pushed;

    /**
     * Starts as Boolean.TRUE, so a new bean reports true until set; setCreatedInCn(null) makes the
     * getter return null.
     */
    private Boolean createdInCn = true;
    /**
     * Starts equal to SOURCE_ML_SERVER below; setMusicalSource may replace it with any string,
     * null included.
     */
    private String musicalSource = "MLServer";

    private long clientCreateTime;
    private String bid;
    /**
     * Boxed Short, null until set.
     */
    private Short videoSource;

    private String appliedFilter;
    /**
     * Null until set; the getter hands back this same list, not a copy.
     */
    private List<String> tags;
    /**
     * Boxed Boolean with three states, null, true or false; unboxing an unset value throws
     * NullPointerException.
     */
    private Boolean inPool;

    private String appVersion;
    /**
     * Same three-state Boolean behaviour as inPool.
     */
    private Boolean ost;

    /**
     * Field named isDuet, exposed through isDuet() and setDuet(), which under JavaBeans naming
     * makes the property duet.
     */
    private boolean isDuet;
    /**
     * Both duet ids are boxed Longs and stay null unless set, independent of the isDuet flag.
     */
    private Long duetFromMusicalId;
    private Long duetFromUserId;
    /**
     * Int code defaulting to 0, with no check.
     */
    private int musicalType;

    /**
     * Coordinates are held as Strings, so no numeric parsing or range check happens here.
     */
    private String longitude;
    private String latitude;

    /**
     * Second UserBasicBean slot, independent of author; either may be null.
     */
    private UserBasicBean reposter;

    private Long activityId;

    /**
     * An int rather than a boolean; any value may be stored.
     */
    private int banned;

    /**
     * promotedRegion is a single int while promotedRegions is a list; they are separate fields and
     * neither is derived from the other.
     */
    private int promotedRegion;
    private List<RegionCodeBean> promotedRegions;

    private int regionCode;
    private String regionTitle;

    /**
     * Both nested beans are null until set.
     */
    private MusicalSourceBean businessSource;
    private QuestionBean question;

    /**
     * A long here, whereas the NotifyBean insertTime is a String.
     */
    private long insertTime;

    /**
     * Stored as a plain String; nothing here compares it with appVersion or any other version.
     */
    private String minClientVersion;

    private String extInfo;

    /**
     * Three-state Boolean, null until set, and not included in toString.
     */
    private Boolean partyPromotedFlag;

    /**
     * Map with Object values stored as given, so readers must cast each value to its concrete
     * type.
     */
    private Map<String, Object> recommendMeta;
    private String scm;

    private CategoryTagBean category;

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

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public String getMusicalIdStr() {
        return musicalIdStr;
    }

    public void setMusicalIdStr(String musicalIdStr) {
        this.musicalIdStr = musicalIdStr;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public TrackBean getTrack() {
        return track;
    }

    public void setTrack(TrackBean track) {
        this.track = track;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public UserBasicBean getAuthor() {
        return author;
    }

    public void setAuthor(UserBasicBean author) {
        this.author = author;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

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

    public int getPromoteType() {
        return promoteType;
    }

    public void setPromoteType(int promoteType) {
        this.promoteType = promoteType;
    }

    public long getPromoteTime() {
        return promoteTime;
    }

    public void setPromoteTime(long promoteTime) {
        this.promoteTime = promoteTime;
    }

    public long getIndexTime() {
        return indexTime;
    }

    public void setIndexTime(long indexTime) {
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

    public long getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(long likedNum) {
        this.likedNum = likedNum;
    }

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

    public long getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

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

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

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

    public Boolean getOst() {
        return ost;
    }

    public void setOst(Boolean ost) {
        this.ost = ost;
    }

    public boolean isDuet() {
        return isDuet;
    }

    public void setDuet(boolean isDuet) {
        this.isDuet = isDuet;
    }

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

    public UserBasicBean getReposter() {
        return reposter;
    }

    public void setReposter(UserBasicBean reposter) {
        this.reposter = reposter;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }


    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public int getPromotedRegion() {
        return promotedRegion;
    }

    public void setPromotedRegion(int promotedRegion) {
        this.promotedRegion = promotedRegion;
    }

    public List<RegionCodeBean> getPromotedRegions() {
        return promotedRegions;
    }

    public void setPromotedRegions(List<RegionCodeBean> promotedRegions) {
        this.promotedRegions = promotedRegions;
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

    public MusicalSourceBean getBusinessSource() {
        return businessSource;
    }

    public void setBusinessSource(MusicalSourceBean businessSource) {
        this.businessSource = businessSource;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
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

    /**
     * Includes most fields but leaves out lowQualityVideoUri, middleQualityVideoUri, the three
     * thumbnailOriginal fields, partyPromotedFlag, recommendMeta, scm and category; nested beans
     * print through their own toString.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one prints as caption='null',
        // while boxed fields print bare, as status=null.
        return "MusicalBean{" +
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
                '}';
    }

    public Boolean getPartyPromotedFlag() {
        return partyPromotedFlag;
    }

    public void setPartyPromotedFlag(Boolean partyPromotedFlag) {
        this.partyPromotedFlag = partyPromotedFlag;
    }

    public Map<String, Object> getRecommendMeta() {
        return recommendMeta;
    }

    public void setRecommendMeta(Map<String, Object> recommendMeta) {
        this.recommendMeta = recommendMeta;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public CategoryTagBean getCategory() {
        return category;
    }

    public void setCategory(CategoryTagBean category) {
        this.category = category;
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
     * Same text as the musicalSource default, though that field does not reference it; compare
     * with equals rather than ==, since setMusicalSource may store a different String instance
     * with the same text.
     */
    public static final String SOURCE_ML_SERVER = "MLServer";

}
