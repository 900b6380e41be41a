/*
 * Describes a tag with an id, internal and display names, a cover URI, a region code, a sequence
 * number, a visibility flag and an applied-app code, each private with a plain getter and setter.
 * Only tagId is boxed, so it alone can be null; the ints read 0 and visible reads false until set.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

public class TrackTagVo implements Serializable {
    private Long tagId;
    private String name;
    private String displayName;
    private String coverUri;
    private int regionCode;
    /**
     * The class never orders tags by sequence; callers sort with, for example,
     * Comparator.comparingInt(TrackTagVo::getSequence), and tags with no sequence set all tie at
     * 0.
     */
    private int sequence;
    private boolean visible;
    /**
     * appliedApp is an int code with no range check, and this class maps none of its values.
     */
    private int appliedApp;

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getAppliedApp() {
        return appliedApp;
    }

    public void setAppliedApp(int appliedApp) {
        this.appliedApp = appliedApp;
    }
}
