/*
 * String constants, in camelCase or single words, for map keys such as 'title', 'tabs' and
 * 'currentTab' and the tab values 'trending', 'recent' and 'popular'; 'title' also equals
 * DiscoverConstants.ENTRY_META_TITLE.
 */
package com.talnenia.musically.network.retrofitmodel.response.discover;

public class DiscoverMapKeys {
    public static final String MAP_KEY_TITLE = "title";
    public static final String MAP_KEY_NAME = "name";
    public static final String MAP_KEY_CURRENT_KEY = "currentTab";
    public static final String MAP_KEY_TABS = "tabs";
    public static final String MAP_VALUE_TRENDING = "trending";
    public static final String MAP_VALUE_RECENT = "recent";
    public static final String MAP_VALUE_POPULAR = "popular";
}
