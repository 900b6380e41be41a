/*
 * Callback through which a channel tile reports that its view was clicked.
 */
package com.talnenia.lively.channelclick;

import android.view.View;

public interface ChannelClickListener {

    void onChannelClick(View view);
}
