package com.talnenia.musically.activity.model;

import java.io.Serializable;

/**
 * A video or photo file found on the device by the media scanner, with its duration (0 for a photo)
 * and whether the user has picked it in an import list.
 */
public class MediaVideo implements Serializable {

    public String mPath;
    public int mDurationInMilSecond;
    private boolean selected;

    public MediaVideo(String path, int durationInMilSecond) {
        this.mPath = path;
        this.mDurationInMilSecond = durationInMilSecond;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
