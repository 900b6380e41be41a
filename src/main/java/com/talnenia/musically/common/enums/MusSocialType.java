/*
 * Lists social channels, each carrying a channel string equal to its own constant name, returned
 * by getChannel.
 */
package com.talnenia.musically.common.enums;

public enum MusSocialType {
    CONTACTS("CONTACTS"), FACEBOOK("FACEBOOK"), TWITTER("TWITTER"), INSTAGRAM("INSTAGRAM"), SUGGEST("SUGGEST");
    private String mChannel;

    MusSocialType(String channel) {
        this.mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }
}
