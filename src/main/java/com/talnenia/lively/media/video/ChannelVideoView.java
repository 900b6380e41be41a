package com.talnenia.lively.media.video;

import android.content.Context;
import android.util.AttributeSet;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

/**
 * The player view of a channel's casts; its tag holds the cast being played, which the position
 * monitors read.
 */
public class ChannelVideoView extends IjkVideoView {

    public ChannelVideoView(Context context) {
        super(context);
    }

    public ChannelVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
