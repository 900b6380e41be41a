package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * A user's latest live or, when none, latest channel; the other is null.
 */
public class LatestLiveOrChannelDTO implements Serializable {
    private LiveDTO live;
    private ChannelDTO channel;

    public LiveDTO getLive() {
        return live;
    }

    public void setLive(LiveDTO live) {
        this.live = live;
    }

    public ChannelDTO getChannel() {
        return channel;
    }

    public void setChannel(ChannelDTO channel) {
        this.channel = channel;
    }
}
