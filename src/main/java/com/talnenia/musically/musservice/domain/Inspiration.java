/*
 * Holds one musical and the song it uses, with fields bound to JSON keys by Jackson and exposed
 * through plain getters and setters. The create time is kept as the raw string, and
 * getCreateTimeAsDate turns it into a Date on demand using the instance's formatter.
 */
package com.talnenia.musically.musservice.domain;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entry for Inspiration
 */

public class Inspiration implements Serializable {

    /* Musicals */
    @JsonProperty("musical_id")
    private String remoteId;

    @JsonProperty("musical_title")
    private String caption;

    @JsonProperty("musical_url")
    private String musicalUrl;

    /**
     * Stored unparsed; any text is accepted here, and format errors only surface when
     * getCreateTimeAsDate is called.
     */
    @JsonProperty("musical_create_time")
    private String createTime;

    @JsonProperty("musical_cover")
    private String musicalCover;

    /* Songs */
    @JsonProperty("song_Id")
    private String songId;

    @JsonProperty("song_title")
    private String songTitle;

    @JsonProperty("artist_name")
    private String artistName;

    @JsonProperty("song_cover")
    private String songCover;

    /* Date Formatter */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getMusicalUrl() {
        return musicalUrl;
    }

    public void setMusicalUrl(String musicalUrl) {
        this.musicalUrl = musicalUrl;
    }

    public String getMusicalCover() {
        return musicalCover;
    }

    public void setMusicalCover(String musicalCover) {
        this.musicalCover = musicalCover;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns null when the create time is null or cannot be parsed, so callers must null-check.
     * For example, "2016-03-05 14:07:09" becomes that moment in the device's default time zone.
     */
    public Date getCreateTimeAsDate() {
        Date date = null;
        if (getCreateTime() != null) {
            try {
                // The formatter is lenient by default, so "2016-13-01 00:00:00" rolls over to
                // January 2017 instead of failing. Text after a matching prefix is ignored.
                date = formatter.parse(getCreateTime());
            } catch (ParseException e) {
                // A parse failure is logged and swallowed rather than thrown, leaving date null.
                Log.e("musically", "Error while parse time:" + getCreateTime(), e);
            }
        }
        return date;
    }
}
