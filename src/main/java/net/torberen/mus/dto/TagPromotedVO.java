/*
 * Holds the same promotion record as TagPromotedDTO plus an attached TagVO. Equality and hashCode
 * use only the five promotion fields. Two records pointing at different TagVO objects but sharing
 * tag id, sequence, time, region code and title are therefore equal. Changing any of the five
 * fields after putting an instance in a hash set or map changes its hash.
 */
package net.torberen.mus.dto;

import java.util.Date;

public class TagPromotedVO {
    private int tagId;
    private int seqNo = 0;
    private Date promoteTime;
    private int regionCode;
    private String regionTitle;
    /**
     * Not part of equals, hashCode or toString; it is carried only through getTag and setTag.
     */
    private TagVO tag;

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public Date getPromoteTime() {
        return promoteTime;
    }

    public void setPromoteTime(Date promoteTime) {
        this.promoteTime = promoteTime;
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

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public TagVO getTag() {
        return tag;
    }

    public void setTag(TagVO tag) {
        this.tag = tag;
    }

    /**
     * Requires the exact same class, then compares tagId, seqNo and regionCode as ints and the
     * time and title with null-aware checks.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagPromotedVO that = (TagPromotedVO) o;

        if (tagId != that.tagId) return false;
        if (seqNo != that.seqNo) return false;
        if (regionCode != that.regionCode) return false;
        if (promoteTime != null ? !promoteTime.equals(that.promoteTime) : that.promoteTime != null) return false;
        return !(regionTitle != null ? !regionTitle.equals(that.regionTitle) : that.regionTitle != null);

    }

    /**
     * Combines the same five fields as equals with multiplier 31, so equal records share a hash
     * whatever TagVO they carry.
     */
    @Override
    public int hashCode() {
        int result = tagId;
        result = 31 * result + seqNo;
        result = 31 * result + (promoteTime != null ? promoteTime.hashCode() : 0);
        result = 31 * result + regionCode;
        result = 31 * result + (regionTitle != null ? regionTitle.hashCode() : 0);
        return result;
    }

    /**
     * Prints the five promotion fields and leaves out the attached tag.
     */
    @Override
    public String toString() {
        return "TagPromotedDTO{" +
                "tagId=" + tagId +
                ", seqNo=" + seqNo +
                ", promoteTime=" + promoteTime +
                ", regionCode=" + regionCode +
                ", regionTitle='" + regionTitle + '\'' +
                '}';
    }
}
