/*
 * Logs an app event named by the video id, then opens the video URL in the app's web view under
 * the YouTube title string; setVideoInfo lets one instance switch to another video.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;

import com.talnenia.musically.R;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.utils.ActivityLauncher;

public class YouTubeLauncher {

    private Context context;

    private String videoId;
    private String videoUrl;

    public YouTubeLauncher(Context context, String videoId, String videoUrl) {
        this.context = context;
        setVideoInfo(videoId, videoUrl);
    }

    public void setVideoInfo(String videoId, String videoUrl) {
        this.videoId = videoId;
        this.videoUrl = videoUrl;
    }

    public void openYouTube() {
        // The event is sent before the web view opens, with videoId as its name.
        AppHooks.getInstance().onEvent(context, videoId);
        ActivityLauncher.openWebView(context, videoUrl, context.getString(R.string.YouTube));
    }

}
