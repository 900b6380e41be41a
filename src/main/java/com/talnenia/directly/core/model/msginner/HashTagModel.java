package com.talnenia.directly.core.model.msginner;

import java.util.List;

/**
 * Content of a shared hashtag: its name, display name and the thumbnails of its videos.
 */
public class HashTagModel {
    private String tagName;
    private String displayName;
    private List<String> thumbNails;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getThumbNails() {
        return thumbNails;
    }

    public void setThumbNails(List<String> thumbNails) {
        this.thumbNails = thumbNails;
    }
}
