package com.talnenia.lively.service.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the channel list: the user's own channel, the channels and lives of the page, and
 * the id to page on from.
 */
public class ChannelsDTO implements Serializable {
    private ChannelDTO myChannel;
    private List<ChannelDTO> channels;
    private List<LiveDTO> lives;
    private long minId;
    private boolean hasMore;

    public ChannelDTO getMyChannel() {
        return myChannel;
    }

    public void setMyChannel(ChannelDTO myChannel) {
        this.myChannel = myChannel;
    }

    public List<ChannelDTO> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelDTO> channels) {
        this.channels = channels;
    }

    public List<LiveDTO> getLives() {
        return lives;
    }

    public void setLives(List<LiveDTO> lives) {
        this.lives = lives;
    }

    public long getMinId() {
        return minId;
    }

    public void setMinId(long minId) {
        this.minId = minId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
