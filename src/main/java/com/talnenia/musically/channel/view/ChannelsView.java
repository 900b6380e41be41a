/*
 * Callbacks the channels presenter drives: footer visibility and the channel payload to display.
 */
package com.talnenia.musically.channel.view;

import app.media.ChannelsRequest;
import app.media.Validatable;

public interface ChannelsView extends Validatable {

    void showLoadMoreFooter();

    void hideLoadMoreFooter();

    void setChannels(ChannelsRequest channels);

}
