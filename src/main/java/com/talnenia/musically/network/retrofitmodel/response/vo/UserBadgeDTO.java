package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A badge shown beside a user: its link and its properties (icon, backgroundColor, categoryId...).
 */
public class UserBadgeDTO implements Serializable {
    private String url;
    private String badgeName;
    private HashMap<String, String> properties;

    public String getUrl() {
        return url;
    }

    public String getBadgeName() {
        return badgeName;
    }

    /**
     * Raw, as callers read it both as String and as Object values; every value is a String.
     */
    public HashMap getProperties() {
        return properties;
    }
}
