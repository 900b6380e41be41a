/*
 * Holds a ChannelsDTO with a message. empty() builds one from a new ChannelsDTO and a zero-length
 * message, and only the channels have a getter.
 */
package com.talnenia.lively.channel.model;

import com.talnenia.lively.service.dto.ChannelsDTO;

/**
 * Description：频道列表model类.
 */

public class ChannelsResult {
    private ChannelsDTO channels;
    private String message;

    public ChannelsResult(ChannelsDTO channels, String message) {
        this.channels = channels;
        this.message = message;
    }

    public static ChannelsResult empty() {
        return new ChannelsResult(new ChannelsDTO(), "");
    }

    public ChannelsDTO getChannels() {
        return channels;
    }
}
