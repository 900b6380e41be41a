package com.talnenia.directly.core.model.msginner;

/**
 * Content of an image or video message: the size of the picture and, for video, its duration.
 */
public class MessageInnerFileInfo {
    private int width;
    private int height;
    private long duration;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
