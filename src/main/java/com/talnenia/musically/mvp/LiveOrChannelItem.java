package com.talnenia.musically.mvp;

import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;

/**
 * What a profile shows below its header: the user's latest live or channel and the first page of
 * musicals. The empty item has neither.
 */
public class LiveOrChannelItem {

    private LatestLiveOrChannelDTO liveOrChannel;
    private MusicalPageData info;

    public LiveOrChannelItem() {
    }

    public LiveOrChannelItem(LatestLiveOrChannelDTO liveOrChannel, MusicalPageData info) {
        this.liveOrChannel = liveOrChannel;
        this.info = info;
    }

    public LatestLiveOrChannelDTO getLiveOrChannel() {
        return liveOrChannel;
    }

    public MusicalPageData getInfo() {
        return info;
    }
}
