/*
 * Pairs a latest live-or-channel record with an id list holder; both are set once by the
 * constructor and returned unchanged by the getters, with no null checks.
 */
package com.talnenia.musically.livepair;

import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.musically.muscenter.cache.state.IdListHolder;

public class LiveChannelHolder {
    private LatestLiveOrChannelDTO liveOrChannel;

    private IdListHolder info;

    public LiveChannelHolder(LatestLiveOrChannelDTO liveOrChannel, IdListHolder info) {
        this.liveOrChannel = liveOrChannel;
        this.info = info;
    }

    public LatestLiveOrChannelDTO getLiveOrChannel() {
        return liveOrChannel;
    }

    public IdListHolder getInfo() {
        return info;
    }
}
