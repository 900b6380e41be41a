/*
 * Records one promotion of a tag in one region: tag id, sequence number, promotion time, region
 * code and title. Equality covers all five fields, and hashCode combines the same fields.
 * Instances therefore work as set or map keys, as long as they are not changed after insertion.
 */
package net.torberen.mus.dto;

import java.util.Date;

public class TagPromotedDTO {
    private int tagId;
    private int seqNo = 0;
    private Date promoteTime;
    private int regionCode;
    private String regionTitle;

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

    /**
     * Requires the exact same class, then compares the three ints directly and the time and title
     * with null-aware equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagPromotedDTO that = (TagPromotedDTO) o;

        if (tagId != that.tagId) return false;
        if (seqNo != that.seqNo) return false;
        if (regionCode != that.regionCode) return false;
        if (promoteTime != null ? !promoteTime.equals(that.promoteTime) : that.promoteTime != null) return false;
        return !(regionTitle != null ? !regionTitle.equals(that.regionTitle) : that.regionTitle != null);

    }

    /**
     * Folds the fields in a fixed order with multiplier 31. For tagId 2, seqNo 1, regionCode 3 and
     * a null time and title, the running result is 2, 63, 1953, 60546, then 1876926.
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
