/*
 * Three domains; each has a numeric code, a path segment and the business type names that belong
 * to it.
 */
package com.talnenia.musically.network.navigate.model;

public enum DomainType {
    USER(0, "user", new String[]{
            "musers_current_muser_following",
            "musers_current_muser_followed",
            "musers_current_muser_may_known",
            "musers_featured",
            "musers_leaderboard",
            "musers_current_muser_friendship_requested",
    }),
    MUSICAL(1, "musical", new String[]{
            "musicals_current_muser_liked",
            "musicals_current_muser_posted",
            "musicals_live_moments",
            "musicals_happening_now",
            "musicals_recommend"
    }),
    TAG(2, "tag", new String[]{
            "tags_trending"}
    );
    /**
     * Caches values() once; values() builds a new array on every call.
     */
    public static DomainType[] VALUES = values();
    public static int INVALID_BIZ_CODE = -1;
    /**
     * Stores the array passed in. USER holds six names, because the trailing comma after the last
     * name adds no element.
     */
    private final String[] bizTypes;
    private final String domainPath;
    private final int domainCode;

    DomainType(int domainCode, String domainPath, String[] bizType) {
        this.domainCode = domainCode;
        this.domainPath = domainPath;
        this.bizTypes = bizType;
    }

}
