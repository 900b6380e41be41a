/*
 * Lets callers get an IjkVideoView without knowing the implementing class.
 */
package app.media;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

public interface VideoViewProvider {
    IjkVideoView getVideoView();
}
