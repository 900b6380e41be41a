/*
 * Serializable tag record holding its name, display text, image, counts, promotion and contest
 * flags, and localization maps. Identity rests only on the tag string: equals and hashCode ignore
 * every other field, so two records with different ids but the same tag count as duplicates in
 * hash sets. A few accessors normalize values: promote type reads and stores null as 0, tag type
 * stores null as 0, and the official musical id can be set from a string that is either parsed or
 * silently ignored.
 */
package com.talnenia.lively.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.media.StringUtils3;

import net.torberen.mus.dto.TagPromotedDTO;
import net.torberen.mus.dto.UserBasicDTO;

public class TagDTO implements Serializable {
    private String desc;
    private int tagId;
    private String tag;
    private String displayName;
    private String videoCaption;
    private String imageUri;
    private boolean inContest;
    private boolean inDuet;
    /**
     * Raw Map with no key or value types, so callers must cast what they read.
     */
    private Map extMap;
    private String ext;
    private Boolean followed;
    private Integer followedNum;//关注该tag的人数
    private Integer musicalNum;//该tag下的日常数量
    private Integer promoteType;
    private Integer tagType;
    private Date promoteTime;
    private UserBasicDTO contributor;
    private Long contributedBy;
    private Long officialMusicalId;
    private Integer shownType;
    /**
     * Starts as an empty list, but setPromotedRegions can replace it with null.
     */
    private List<TagPromotedDTO> promotedRegions = new ArrayList<>();
    private Map i18n;
    private Integer sequence;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideoCaption() {
        return videoCaption;
    }

    public void setVideoCaption(String videoCaption) {
        this.videoCaption = videoCaption;
    }


    public String getImageUri() {
        return imageUri;
    }


    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }


    public boolean getInContest() {
        return inContest;
    }


    public void setInContest(boolean inContest) {
        this.inContest = inContest;
    }

    public String getDisplayName() {
        return displayName;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public Map getExtMap() {
        return extMap;
    }


    public void setExtMap(Map extMap) {
        this.extMap = extMap;
    }


    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public UserBasicDTO getContributor() {
        return contributor;
    }

    public void setContributor(UserBasicDTO contributor) {
        this.contributor = contributor;
    }

    public Long getContributedBy() {
        return contributedBy;
    }

    public void setContributedBy(Long contributedBy) {
        this.contributedBy = contributedBy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TagDTO)) return false;
        TagDTO another = (TagDTO) obj;
        // Only the tag strings are compared, through StringUtils3.equals; tagId, displayName and
        // the other fields take no part.
        return StringUtils3.equals(tag, another.tag);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal tag strings give equal hashes, and a null tag hashes to 0.
        return tag == null ? 0 : tag.hashCode();
    }

    public Integer getMusicalNum() {
        return musicalNum;
    }

    public void setMusicalNum(Integer musicalNum) {
        this.musicalNum = musicalNum;
    }

    public Integer getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(Integer followedNum) {
        this.followedNum = followedNum;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public Integer getPromoteType() {
        // A null field, which can happen only before any setter call, reads as 0, so callers can
        // unbox the result.
        return promoteType == null ? 0 : promoteType;
    }

    public void setPromoteType(Integer promoteType) {
        this.promoteType = promoteType == null ? 0 : promoteType;
    }

    public Integer getTagType() {
        // Unlike getPromoteType, this returns null if the setter was never called, even though the
        // setter itself maps null to 0.
        return tagType;
    }

    public void setTagType(Integer tagType) {
        this.tagType = tagType == null ? 0 : tagType;
    }

    public Date getPromoteTime() {
        return promoteTime;
    }

    public void setPromoteTime(Date promoteTime) {
        this.promoteTime = promoteTime;
    }


    public boolean getInDuet() {
        return inDuet;
    }


    public void setInDuet(boolean inDuet) {
        this.inDuet = inDuet;
    }

    public Long getOfficialMusicalId() {
        return officialMusicalId;
    }

    public void setOfficialMusicalId(Long officialMusicalId) {
        this.officialMusicalId = officialMusicalId;
    }

    public String getOfficialMusicalIdStr() {
        // For example, 42L becomes "42"; a missing id stays null rather than turning into the text
        // "null".
        return officialMusicalId == null ? null : String.valueOf(officialMusicalId);
    }

    public void setOfficialMusicalIdStr(String officialId) {
        // Null or empty input leaves the id unchanged; text that Long.parseLong rejects, such as
        // "abc" or " 42" with a space, is swallowed and also keeps the old value.
        if (officialId != null && !officialId.equals("")) {
            try {
                officialMusicalId = Long.parseLong(officialId);
            } catch (Exception e) {
            }
        }
    }

    public Integer getShownType() {
        return shownType;
    }

    public void setShownType(Integer shownType) {
        this.shownType = shownType;
    }

    public List<TagPromotedDTO> getPromotedRegions() {
        return promotedRegions;
    }

    public void setPromotedRegions(List<TagPromotedDTO> promotedRegions) {
        // Stores the caller's list reference, so later changes to that list show through
        // getPromotedRegions.
        this.promotedRegions = promotedRegions;
    }

    public Map getI18n() {
        return i18n;
    }

    public void setI18n(Map i18n) {
        this.i18n = i18n;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
}
