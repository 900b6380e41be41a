package com.talnenia.lively.channel.view;

import com.talnenia.lively.service.storage.domain.Live;

/**
 * Screen that opens the audience room for a live picked on it.
 */
public interface LiveNavigationView {

    void showLive(Live live);

    boolean isViewActive();
}
