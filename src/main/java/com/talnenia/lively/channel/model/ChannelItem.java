/*
 * Pairs a ChannelDTO with an integer state fixed at construction. isPending tests for 0 and
 * isActive for 2, so other values match neither.
 */
package com.talnenia.lively.channel.model;

import com.talnenia.lively.service.dto.ChannelDTO;

/**
 * Description：频道列表channel item包装类.
 */

public class ChannelItem {

    private ChannelDTO channel;
    private int state;

    public ChannelItem(ChannelDTO channel, int state) {
        this.channel = channel;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isPending() {
        return state == 0;
    }

    public boolean isActive() {
        return state == 2;
    }

    public ChannelDTO getChannel() {
        return channel;
    }
}
