/*
 * Serializable data holder for a YouTube channel's id and title, read and written through plain
 * getters and setters.
 */
package com.talnenia.musically.network.retrofitmodel.youtube;

import java.io.Serializable;

public class YoutubeChannel implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
