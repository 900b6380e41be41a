package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrendingTagBean;

import java.io.Serializable;

import net.torberen.mus.dto.TagDTO;
import net.torberen.mus.dto.TrackDTO;

/**
 * A hashtag as cached locally. The id is the server's tag id; the tag is also found by its name.
 */
@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_MUSICAL_TAG")
public class MusicalTag implements Serializable {
    @DatabaseField(id = true, columnName = "id")
    private Long id;

    @DatabaseField(columnName = "TAG_NAME", index = true)
    private String tagName;

    @DatabaseField(columnName = "DISPLAY_NAME")
    private String displayName;

    @DatabaseField(columnName = "TAG_DESC")
    private String tagDesc;

    @DatabaseField(columnName = "VIDEO_CAPTION")
    private String videoCaption;

    @DatabaseField(columnName = "IMAGE_URL")
    private String imageURL;

    @DatabaseField(columnName = "SHARE_URL")
    private String shareUrl;

    @DatabaseField(columnName = "EXT")
    private String ext;

    @DatabaseField(columnName = "CONTRIBUTED_BY")
    private Long contributedBy;

    @DatabaseField(columnName = "MUSICAL_COUNT")
    private int musicalCount;

    @DatabaseField(columnName = "TAG_TYPE")
    private int tagType;

    @DatabaseField(columnName = "IN_DUET")
    private boolean inDuet;

    @DatabaseField(columnName = "NON_LIP_SYNC")
    private boolean nonLipSync;

    @DatabaseField(columnName = "OFFICIAL_MUSICAL_ID")
    private Long officialMusicalId;

    public static MusicalTag fromDto(TagDTO dto) {
        if (dto == null) {
            return null;
        }
        MusicalTag tag = new MusicalTag();
        tag.id = (long) dto.getTagId();
        tag.tagName = dto.getTag();
        tag.displayName = dto.getDisplayName();
        tag.tagDesc = dto.getDesc();
        tag.videoCaption = dto.getVideoCaption();
        tag.imageURL = dto.getImageUri();
        tag.shareUrl = dto.getShareUri();
        tag.ext = dto.getExt();
        tag.contributedBy = dto.getContributedBy();
        tag.musicalCount = dto.getMusicalNum() == null ? 0 : dto.getMusicalNum();
        tag.tagType = dto.getTagType() == null ? 0 : dto.getTagType();
        tag.inDuet = dto.getInDuet();
        tag.nonLipSync = dto.isNonLipSync();
        tag.officialMusicalId = dto.getOfficialMusicalId();
        return tag;
    }

    /**
     * Null for a null bean. A contributor or official musical id of 0 means none.
     */
    public static MusicalTag fromBean(TrendingTagBean bean) {
        if (bean == null) {
            return null;
        }
        MusicalTag tag = new MusicalTag();
        tag.id = (long) bean.getTagId();
        tag.tagName = bean.getTag();
        tag.displayName = bean.getDisplayName();
        tag.tagDesc = bean.getDesc();
        tag.videoCaption = bean.getVideoCaption();
        tag.imageURL = bean.getImageUri();
        tag.shareUrl = bean.getShareUri();
        tag.ext = bean.getExt();
        tag.contributedBy = bean.getContributedBy() == 0 ? null : bean.getContributedBy();
        tag.musicalCount = bean.getMusicalNum();
        tag.tagType = bean.getTagType();
        tag.inDuet = bean.isInDuet();
        tag.officialMusicalId = bean.getOfficialMusicalId() == 0 ? null : bean.getOfficialMusicalId();
        return tag;
    }

    public static MusicalTag fromTrendingTag(TrendingTagBean bean) {
        return fromBean(bean);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public String getVideoCaption() {
        return videoCaption;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getExt() {
        return ext;
    }

    public Long getContributedBy() {
        return contributedBy;
    }

    public int getMusicalCount() {
        return musicalCount;
    }

    public int getTagType() {
        return tagType;
    }

    public boolean isInDuet() {
        return inDuet;
    }

    public boolean isNonLipSync() {
        return nonLipSync;
    }

    public Long getOfficialMusicalId() {
        return officialMusicalId;
    }

    /**
     * The tag's ext JSON: the track a tag may be fixed to.
     */
    public static class ExtInfo implements Serializable {
        private TrackDTO fixedTrack;

        public TrackDTO getFixedTrack() {
            return fixedTrack;
        }
    }
}
