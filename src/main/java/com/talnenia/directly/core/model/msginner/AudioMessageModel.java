package com.talnenia.directly.core.model.msginner;

/**
 * Content of a voice message: its duration and the voice filter it was recorded with.
 */
public class AudioMessageModel {
    private long duration;
    private String filter;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
