package com.talnenia.lively.common.preference;

/**
 * The SharedPreferences files the preference helpers open, one per enum constant.
 */
public enum PreferenceName {
    MUS("mus_preferences"),
    USER("live_user_preferences"),
    NETWORK("live_network_preferences");

    private final String name;

    PreferenceName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
