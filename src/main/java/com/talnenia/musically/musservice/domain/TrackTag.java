/*
 * Holds a track category built from a server TrackTagVo and stored in the ORMLite table
 * T_TRACK_TAG, with one row per server tagId. Tags sort by orderSeq through compareTo, which hands
 * off to compareBySequence.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackTagVo;

import java.io.Serializable;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_TRACK_TAG")
public class TrackTag implements Serializable, Comparable {

    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = "DISPLAY_NAME")
    private String displayName;

    @DatabaseField(columnName = "TAG_NAME")
    private String tagName;

    /**
     * Without a columnName, ORMLite names the column after the field. The unique index allows one
     * row per server tag.
     */
    @DatabaseField(uniqueIndex = true)
    private Long tagId;

    @DatabaseField(columnName = "ORDER_SEQ")
    private Integer orderSeq;

    @DatabaseField(columnName = "REGION")
    private Integer region;

    @DatabaseField(columnName = "COVER_URL", width = 500)
    private String coverURL;

    /**
     * Any non-TrackTag argument throws ClassCastException, and a null argument throws
     * NullPointerException when its orderSeq is read.
     */
    @Override
    public int compareTo(Object another) {
        return compareBySequence((TrackTag) another);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTagId() {
        return tagId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public int compareBySequence(TrackTag that) {
        // Tags with no sequence come first. For example, null against 3 gives -1, 3 against null
        // gives 1, and two nulls give 0. Otherwise the natural Integer order applies.
        return orderSeq == null ? (that.orderSeq == null ? 0 : -1) : that.orderSeq == null ? 1 : orderSeq.compareTo(that.orderSeq);
    }

    /**
     * Returns null for a null input, and every field comes straight from the VO.
     */
    public static TrackTag fromTrackTagVo(TrackTagVo trackTagVo) {
        TrackTag tag = null;
        if (trackTagVo != null) {
            tag = new TrackTag();
            tag.displayName = trackTagVo.getDisplayName();
            tag.tagId = trackTagVo.getTagId();
            tag.region = trackTagVo.getRegionCode();
            tag.tagName = trackTagVo.getName();
            tag.orderSeq = trackTagVo.getSequence();
            tag.coverURL = trackTagVo.getCoverUri();
        }
        return tag;
    }

    @Override
    public String toString() {
        return "TrackTag{" +
                "id=" + id +
                ", tagId=" + tagId +
                ", tagName='" + tagName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", orderSeq=" + orderSeq +
                ", region=" + region +
                ", coverURL='" + coverURL + '\'' +
                '}';
    }
}
