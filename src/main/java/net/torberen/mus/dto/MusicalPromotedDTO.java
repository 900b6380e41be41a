/*
 * Holds one promotion record for a video: its id, region, index time, promotion result id, author
 * id and a deprecated promote type. musicalId and regionCode are primitives that default to 0,
 * while the other values are wrappers or Dates that stay null until set. No equals or hashCode is
 * defined, so instances compare by identity.
 */
package net.torberen.mus.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 视频推广数据
 */
public class MusicalPromotedDTO implements Serializable {

    /** 视频标志 */
    private long musicalId;
    /** 推广类型 */
    private Long promoteType;
    /**地区标志*/
    private int regionCode;
    /**索引时间 */
    private Date indexTime;
    /** 推广结果ID*/
    private Long featuredItemId;
    /** 作者ID*/
    private Long authorId;

    public long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(long musicalId) {
        this.musicalId = musicalId;
    }

    /**
     * Reads this class's own promoteType field, unlike the MusicalDTO accessor of the same name,
     * which maps to promotedRegion.
     */
    @Deprecated
    public Long getPromoteType() {
        return promoteType;
    }

    @Deprecated
    public void setPromoteType(Long promoteType) {
        this.promoteType = promoteType;
    }

    public Date getIndexTime() {
        return indexTime;
    }

    public void setIndexTime(Date indexTime) {
        this.indexTime = indexTime;
    }

    public Long getFeaturedItemId() {
        return featuredItemId;
    }

    public void setFeaturedItemId(Long featuredItemId) {
        this.featuredItemId = featuredItemId;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    @Override
    public String toString() {
        return "MusicalPromotedDTO{" +
                "musicalId=" + musicalId +
                ", promoteType=" + promoteType +
                ", regionCode=" + regionCode +
                ", indexTime=" + indexTime +
                ", featuredItemId=" + featuredItemId +
                ", authorId=" + authorId +
                '}';
    }
}
