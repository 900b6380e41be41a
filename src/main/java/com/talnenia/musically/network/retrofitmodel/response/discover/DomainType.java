/*
 * Groups discovery business-type strings into three domains, each with a numeric code and a path,
 * and converts between a business type and its index in that domain's list. getBizCode searches
 * the list ignoring case and returns INVALID_BIZ_CODE, -1, when nothing matches; getBizType maps
 * an index back and returns null outside the list; parseDomainCode turns a code into its constant
 * or null.
 */
package com.talnenia.musically.network.retrofitmodel.response.discover;

public enum DomainType {

    USER(0, "user", new String[]{
            DiscoverConstants.BT_CURRENT_MUSERS_FOLLOWING_LIST,
            DiscoverConstants.BT_CURRENT_MUSERS_FOLLOWED_LIST,
            DiscoverConstants.BT_MUSERS_CURRENT_MUSER_MAY_KNOWN,
            DiscoverConstants.BT_MUSERS_FEATURED,
            DiscoverConstants.BT_MUSERS_LEADERBOARD,
            DiscoverConstants.BT_MUSERS_CURRENT_MUSER_FRIENDSHIP_REQUESTED}),

    MUSICAL(1, "musical", new String[]{
            DiscoverConstants.BT_MUSICALS_CURRENT_MUSER_LIKED,
            DiscoverConstants.BT_MUSICALS_CURRENT_MUSER_POSTED,
            DiscoverConstants.BT_MUSICALS_LIVE_MOMENTS,
            DiscoverConstants.BT_MUSICALS_HAPPENING_NOW,
            DiscoverConstants.BT_MUSICALS_RECOMMEND}),

    TAG(2, "tag", new String[]{
            DiscoverConstants.BT_TAGS_TRENDING});


    private final int domainCode;
    private final String domainPath;
    private final String[] bizTypes;
    public static DomainType[] VALUES = values();
    public static int INVALID_BIZ_CODE = -1;

    private DomainType(int domainCode, String domainPath, String[] bizTypes) {
        this.domainCode = domainCode;
        this.domainPath = domainPath;
        this.bizTypes = bizTypes;
    }

    public int getDomainCode() {
        return this.domainCode;
    }

    public String getDomainPath() {
        return this.domainPath;
    }

    public String[] getBizTypes() {
        return this.bizTypes;
    }

    /**
     * For MUSICAL, getBizType(4) returns 'musicals_recommend', while 5 or any negative code
     * returns null.
     */
    public String getBizType(int bizCode) {
        if (bizCode >= 0 && bizCode < this.bizTypes.length) {
            return this.bizTypes[bizCode];
        }
        return null;
    }

    /**
     * A null argument matches nothing, since equalsIgnoreCase returns false for null, so it yields
     * -1 rather than throwing; USER.getBizCode("MUSERS_FEATURED") returns 3.
     */
    public int getBizCode(String bizType) {
        for (int i = 0; i < this.bizTypes.length; ++i) {
            if (this.bizTypes[i].equalsIgnoreCase(bizType)) {
                return i;
            }
        }
        return INVALID_BIZ_CODE;
    }

    private static void equalAssert(String[] bizTypes) {
    }

    /**
     * Codes outside 0 to VALUES.length - 1 are rejected before the search, so parseDomainCode(2)
     * returns TAG and parseDomainCode(3) returns null.
     */
    public static DomainType parseDomainCode(int domainCode) {
        if (domainCode >= 0 && domainCode < VALUES.length) {
            for (DomainType type : VALUES) {
                if (type.getDomainCode() == domainCode) {
                    return type;
                }
            }
        }
        return null;
    }
}
