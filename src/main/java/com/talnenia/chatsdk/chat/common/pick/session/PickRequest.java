package com.talnenia.chatsdk.chat.common.pick.session;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;
import java.util.UUID;

public abstract class PickRequest {
    /**
     * A local identifier for each request and its results.
     */
    public String uuid = UUID.randomUUID().toString();

    /**
     * Does nothing by default. Override it to receive the media chosen for this request.
     */
    public void onMediaSelected(List<MediaInfo> medias) {
    }
}
