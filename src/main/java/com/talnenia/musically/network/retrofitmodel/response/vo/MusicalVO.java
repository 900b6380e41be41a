/*
 * Describes a single musical through private fields reached by plain getters and setters. The
 * fields cover ids, author, counters, media URIs, track, size, flags, location, category, party,
 * liked users, recommendation data and thumbnail details. No method validates, converts or derives
 * a value; each getter returns what the last setter stored. Boxed Long, Integer and Boolean fields
 * stay null until set, while primitive fields read 0 or false, so callers must null-check the
 * boxed ones before unboxing.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import com.talnenia.musically.network.retrofitmodel.response.ExploreMetaVo;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.network.retrofitmodel.response.QuestionBean;
import com.talnenia.musically.network.retrofitmodel.response.TrackBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.TagDTO;

public class MusicalVO implements Serializable {
    /**
     * musicalId, musicalIdStr and bid are independent fields. Setting one does not update the
     * others, so callers have to keep them consistent.
     */
    private Long musicalId;
    private String bid;
    private String musicalIdStr;
    private UserVo author;
    /**
     * loopNum, likedNum and commentNum are boxed and may be null, whereas completeViewNum and
     * avgViewTime are primitive longs that read 0 when unset.
     */
    private Long loopNum;
    private Long likedNum;
    private Boolean liked;
    private Long commentNum;
    private String thumbnailUri;
    /**
     * The three video URIs are stored independently, and nothing here picks one or falls back when
     * one of them is null.
     */
    private String lowQualityVideoUri;
    private String middleQualityVideoUri;
    private String videoUri;
    private String caption;
    private TrackBean track;
    private String previewUri;
    private String previewUrl;
    private long completeViewNum;
    private long avgViewTime;
    private Date featuredTime;
    private int orientation;
    private Integer musicalType;
    /**
     * width and height are nullable Integers. As ints, 720 / 1280 gives 0, so convert to double
     * before taking a ratio; a null height throws NullPointerException on unboxing, and a zero
     * height throws ArithmeticException.
     */
    private Integer width;
    private Integer height;
    private Boolean featured;
    private Integer status;
    /**
     * Coordinates are Strings, so they must be parsed, for example with Double.parseDouble, which
     * throws on null or non-numeric text.
     */
    private String longitude;
    private String latitude;
    private QuestionBean question;
    /**
     * category is a TagDTO, so Java serialization of a MusicalVO also writes that object and needs
     * it to be serializable.
     */
    private TagDTO category;
    private Boolean ost;
    private PartyBean party;
    /**
     * partyFeaturedFlag, officialFlag and streamPlayFlag are primitive booleans that read false
     * when unset, while featured and ost are Boolean and can be null.
     */
    private boolean partyFeaturedFlag;
    private boolean officialFlag;
    private List<UserVo> likedUserList;
    /**
     * Values are untyped Objects, so readers must cast each one, and Map.get returns null for a
     * missing key.
     */
    private Map<String,Object> recommendMeta;
    private String scm;
    /**
     * clientCreateTime and featuredTime are mutable Dates returned by reference, so copy one
     * before changing it.
     */
    private Date clientCreateTime;
    private boolean streamPlayFlag;
    private String showTag;
    /**
     * banned is an int code that defaults to 0, and this class gives its values no meaning.
     */
    private int banned;
    private int thumbnailOriginalWidth;
    private int thumbnailOriginalHeight;
    private String thumbnailOriginalUri;
    private ExploreMetaVo exploreMeta;

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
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

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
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

    public String getPreviewUri() {
        return previewUri;
    }

    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    public Integer getMusicalType() {
        return musicalType;
    }

    public void setMusicalType(Integer musicalType) {
        this.musicalType = musicalType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getFeaturedTime() {
        return featuredTime;
    }

    public void setFeaturedTime(Date featuredTime) {
        this.featuredTime = featuredTime;
    }

    /**
     * liked has three states: true, false, or null when never set. if (vo.getLiked()) throws
     * NullPointerException in the null case, whereas Boolean.TRUE.equals(vo.getLiked()) does not.
     */
    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Long getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(Long likedNum) {
        this.likedNum = likedNum;
    }

    public Long getLoopNum() {
        return loopNum;
    }

    public void setLoopNum(Long loopNum) {
        this.loopNum = loopNum;
    }

    public long getCompleteViewNum() {
        return completeViewNum;
    }

    public void setCompleteViewNum(long completeViewNum) {
        this.completeViewNum = completeViewNum;
    }

    public long getAvgViewTime() {
        return avgViewTime;
    }

    public void setAvgViewTime(long avgViewTime) {
        this.avgViewTime = avgViewTime;
    }

    public Long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Long commentNum) {
        this.commentNum = commentNum;
    }

    public TrackBean getTrack() {
        return track;
    }

    public void setTrack(TrackBean track) {
        this.track = track;
    }

    public UserVo getAuthor() {
        return author;
    }

    public void setAuthor(UserVo author) {
        this.author = author;
    }

    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public Boolean getOst() {
        return ost;
    }

    public void setOst(Boolean ost) {
        this.ost = ost;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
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

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public TagDTO getCategory() {
        return category;
    }

    public void setCategory(TagDTO category) {
        this.category = category;
    }

    public PartyBean getParty() {
        return party;
    }

    public void setParty(PartyBean party) {
        this.party = party;
    }

    public boolean isPartyFeaturedFlag() {
        return partyFeaturedFlag;
    }

    public void setPartyFeaturedFlag(boolean partyFeaturedFlag) {
        this.partyFeaturedFlag = partyFeaturedFlag;
    }

    /**
     * Returns the stored list instance, or null until set, so adding to the result changes this
     * object's list.
     */
    public List<UserVo> getLikedUserList() {
        return likedUserList;
    }

    public void setLikedUserList(List<UserVo> likedUserList) {
        this.likedUserList = likedUserList;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public Map<String, Object> getRecommendMeta() {
        return recommendMeta;
    }

    public void setRecommendMeta(Map<String, Object> recommendMeta) {
        this.recommendMeta = recommendMeta;
    }

    public Date getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(Date clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public boolean isStreamPlayFlag() {
        return streamPlayFlag;
    }

    public void setStreamPlayFlag(boolean streamPlayFlag) {
        this.streamPlayFlag = streamPlayFlag;
    }

    public String getShowTag() {
        return showTag;
    }

    public void setShowTag(String showTag) {
        this.showTag = showTag;
    }

    /**
     * previewUrl is a separate field from previewUri, and setting either one leaves the other
     * untouched.
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Unlike getWidth, this returns a primitive int, so an unset value reads 0 instead of null;
     * guard against 0 before dividing by it.
     */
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getThumbnailOriginalUri() {
        return thumbnailOriginalUri;
    }

    public void setThumbnailOriginalUri(String thumbnailOriginalUri) {
        this.thumbnailOriginalUri = thumbnailOriginalUri;
    }

    public boolean isOfficialFlag() {
        return officialFlag;
    }

    public void setOfficialFlag(boolean officialFlag) {
        this.officialFlag = officialFlag;
    }

    /**
     * Returns the nested ExploreMetaVo by reference, or null until setExploreMeta is called.
     */
    public ExploreMetaVo getExploreMeta() {
        return exploreMeta;
    }

    public void setExploreMeta(ExploreMetaVo exploreMeta) {
        this.exploreMeta = exploreMeta;
    }
}
