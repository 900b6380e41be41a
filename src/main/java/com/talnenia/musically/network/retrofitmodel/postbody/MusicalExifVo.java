/*
 * Describes how a clip was made, for sending with a request: the musical id, the entrance and
 * source strings, emoji, per-segment capture data, time-effect names and a cover position.
 * entrance and source are free strings; the ENTRANCE_ and SOURCE_ constants offer values for them,
 * but nothing in this class checks them. Every field is an object reference that stays null until
 * set, so callers reading it back must expect nulls, including for the numeric id and cover
 * position.
 */
package com.talnenia.musically.network.retrofitmodel.postbody;

import java.util.List;

public class MusicalExifVo {
    /**
     * source
     */
    public static final String SOURCE_PICK_MUSICAL       = "pick_music";
    /**
     * Setters accept any string, so these constants only help when callers pass them to setSource.
     */
    public static final String SOURCE_SHOOT_FIRST        = "shoot_first";
    public static final String SOURCE_COMPILE_STORY 	 = "compile_story";
    public static final String SOURCE_IMPORT_VIDEO 		 = "import_video";
    public static final String SOURCE_LIVE_MOMENT        = "live_moment";
    public static final String SOURCE_DUET_SPLIT_SCREEN  = "duet_split_screen";
    public static final String SOURCE_DUET_MONTAGE       = "duet_montage";
    public static final String SOURCE_IMPORT_LONG_VIDEO  = "import_long_video";
    public static final String SOURCE_IMPORT_SLIDE_SHOW  = "import_slide_show";
    public static final String SOURCE_IMPORT_PHOTO_MOMENT  = "import_photo_moment";
    /**
     * entrance
     */
    public static final String ENTRANCE_TAB_BAR       		= "tab_bar";
    /**
     * Like the source values, these are plain strings passed to setEntrance and compared by
     * content, not by identity.
     */
    public static final String ENTRANCE_DUET       			= "duet";
    public static final String ENTRANCE_SONG_DETAIL  	 	= "song_detail";
    public static final String ENTRANCE_TAG_DETAIL          = "tag_detail";
    public static final String ENTRANCE_CATEGORY_DETAIL     = "category_detail";
    public static final String ENTRANCE_QUESTION_DETAIL     = "question_detail";
    public static final String ENTRANCE_PRIVATES            = "privates";
    public static final String ENTRANCE_COMMENTS            = "comments";
    public static final String ENTRANCE_NOTIFICATION        = "notification";
    public static final String ENTRANCE_UNKNOWN        		= "unknown";

    /**
     * Boxed, so it stays null until set rather than defaulting to 0; coverPosition works the same
     * way.
     */
    private Long musicalId;
    private String entrance;
    private String source;
    private List<String> emojis;
    /**
     * Each entry carries its own camera, start and end times, shooting method, speed, cosmetic
     * flag and orientation.
     */
    private List<MusicalSegmentVo> segments;
    private List<String> timeEffects;
    private Long coverPosition;

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here; the same
     * holds for segments and timeEffects.
     */
    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }

    public List<MusicalSegmentVo> getSegments() {
        return segments;
    }

    public void setSegments(List<MusicalSegmentVo> segments) {
        this.segments = segments;
    }

    public List<String> getTimeEffects() {
        return timeEffects;
    }

    public void setTimeEffects(List<String> timeEffects) {
        this.timeEffects = timeEffects;
    }

    public void setCoverPosition(Long coverPosition) {
        this.coverPosition = coverPosition;
    }

    public Long getCoverPosition() {
        return coverPosition;
    }
}
