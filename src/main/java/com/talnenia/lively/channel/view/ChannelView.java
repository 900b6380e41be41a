package com.talnenia.lively.channel.view;

import com.talnenia.lively.service.storage.domain.Channel;

import app.media.ApiError;

/**
 * Screen that opens channels picked on it: another user's, the user's own after an update, or one
 * just created.
 */
public interface ChannelView {

    void showChannel(Channel channel);

    void showChannelUpdate(Channel channel);

    void showChannelCreated(Channel channel);

    void showServerError(ApiError error);

    boolean isViewActive();
}
