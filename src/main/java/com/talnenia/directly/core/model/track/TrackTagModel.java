package com.talnenia.directly.core.model.track;

/**
 * A tag of the track library: its id, display name and cover.
 */
public class TrackTagModel {
    private long tagId;
    private String displayName;
    private String coverUri;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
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
}
