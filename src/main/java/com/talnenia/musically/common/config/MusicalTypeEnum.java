/*
 * Maps each kind of musical recording to a numeric type code and a string tag. Lookup by code goes
 * through getCurrentMusicalTypeEnum. For slideshow and photo-moment recordings, the two helpers
 * turn a track-choice constant (TRACK_DEFAULT, TRACK_RANDOM or TRACK_FIX) into the matching
 * variant's code.
 */
package com.talnenia.musically.common.config;

public enum  MusicalTypeEnum {
    MUSICAL_ORIGINAL_SOUND(0, "musical_original_sound"),
    MUSICAL_PICK_SOUND(1, "musical_pick_sound"),
    MUSICAL_INSPIRE_SOUND(2, "musical_inspire_sound"),
    MUSICAL_TAG_WITH_GIVEN_SOUND(3, "musical_tag_with_given_sound"),
    MUSICAL_TAG_WITH_DUET(4, "musical_tag_with_duet"),
    MUSICAL_TAG_NORMAL(5, "musical_tag_normal"),
    MUSICAL_SLIDESHOW(6, "musical_slideshow"),
    /**
     * Codes do not follow declaration order (12 and 13 sit before 7), so ordinal() cannot stand in
     * for getType().
     */
    MUSICAL_SLIDESHOW_WITH_RANDOM_TRACK(12, "musical_slideshow_with_random_track"),
    MUSICAL_SLIDESHOW_WITH_GIVEN_TRACK(13, "musical_slideshow_with_given_track"),
    MUSICAL_PHOTO_MOMENT(7, "musical_photo_moment"),
    MUSICAL_PHOTO_MOMENT_WITH_RANDOM_TRACK(14, "musical_photo_moment_with_random_track"),
    MUSICAL_PHOTO_MOMENT_WITH_GIVEN_TRACK(15, "musical_photo_moment_with_given_track"),
    MUSICAL_DUET(8, "musical_duet"),
    MUSICAL_LIVEMOMENT(9, "musical_livemoment"),
    MUSICAL_QUESTION_ANSWER(10, "musical_question_answer"),
    MUSICAL_IMPORT_VIDEO(11, "musical_import_video"),
    /**
     * Shares its tag with MUSICAL_IMPORT_VIDEO, so the tag alone does not tell these two apart;
     * the code does.
     */
    MUSICAL_IMPORT_VIDEO_WITH_GIVEN_TRACK(16, "musical_import_video"),
    MUSICAL_PARTY_WITH_SOUND(17, "musical_party_with_sound"),
     MUSICAL_PARTY_WITHOUT_SOUND(18, "musical_party_without_sound"),
    MUSICAL_STORY(19,"musical_story"),
    MUSICAL_MASHUP(20,"musical_mashup"),
    MUSICAL_LONG_VIDEO(21,"musical_long_video");
    ;

    /**
     * Track-choice inputs for getSlideShowMusicalType and getPhotoStoryMusicalType.
     */
    public static final int TRACK_DEFAULT = 0;

    public static final int TRACK_RANDOM = 1;

    public static final int TRACK_FIX = 2;

    public static final String INTENT_TAG = "musical_type_config";


    private int mType;

    private String mTag;

    MusicalTypeEnum(int type, String tag) {
        mType = type;
        mTag = tag;
    }

    public int getType() {
        return mType;
    }

    /**
     * convert int to enum, MUSICAL_ORIGINAL_SOUND if no type matches
     */
    public static MusicalTypeEnum getCurrentMusicalTypeEnum(int type) {

        // Linear scan over all constants; the codes are unique, so the first match is the only
        // one.
        for (MusicalTypeEnum ve : values()) {
            if (ve.getType() == type) {
                return ve;
            }
        }
        return MUSICAL_ORIGINAL_SOUND;

    }


    /**
     * Returns the same code as getType().
     */
    public int typeValue()
    {
        return mType;
    }

    public String tagValue()
    {
        return mTag;
    }

    public static int getSlideShowMusicalType(int type) {
        // The plain slideshow code (6) is the result for TRACK_DEFAULT and for any unrecognised
        // input. For example, 1 gives 12, 2 gives 13, and 0 or 99 gives 6.
        int videoType = MUSICAL_SLIDESHOW.typeValue();
        switch (type) {
            case TRACK_RANDOM:
                videoType = MUSICAL_SLIDESHOW_WITH_RANDOM_TRACK.typeValue();
                break;
            case TRACK_FIX:
                videoType = MUSICAL_SLIDESHOW_WITH_GIVEN_TRACK.typeValue();
                break;
            default:
                break;
        }

        return videoType;
    }


    public static int getPhotoStoryMusicalType(int type) {
        // Same mapping for photo moments: 1 gives 14, 2 gives 15, and any other value gives 7.
        int videoType = MUSICAL_PHOTO_MOMENT.typeValue();
        switch (type) {
            case TRACK_RANDOM:
                videoType = MUSICAL_PHOTO_MOMENT_WITH_RANDOM_TRACK.typeValue();
                break;
            case TRACK_FIX:
                videoType = MUSICAL_PHOTO_MOMENT_WITH_GIVEN_TRACK.typeValue();
                break;
            default:
                break;
        }

        return videoType;
    }

}
