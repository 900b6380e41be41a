package com.talnenia.musically.channel.view;

import com.talnenia.lively.base.view.BaseView;
import com.talnenia.lively.channel.model.ChannelsPayload;

/**
 * Callbacks from ChannelsPresenter arrive on the main thread.
 */
public interface ChannelsView extends BaseView {

    void release();

    void hideLoading();

    void setChannels(ChannelsPayload channels);

}
