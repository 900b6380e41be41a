/*
 * Performs a share in two steps: it records shareId as an event through the Umeng tracker, then
 * opens shareUrl in the app's default web view titled with the YouTube string resource.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.R;

public class YouTubeShareTask {

    private Context context;
    private String shareId;
    private String shareUrl;

    public YouTubeShareTask(Context context, String shareId, String shareUrl){
        this.context = context;
        setShareData(shareId, shareUrl);
    }

    /**
     * Lets one task be reused for another share without creating a new instance.
     */
    public void setShareData(String shareId, String shareUrl) {
        this.shareId = shareId;
        this.shareUrl = shareUrl;
    }

    public void share() {
        // The event is named by shareId itself, so each share target counts separately.
        UmengEventTracker.getInstance().onEvent(context, shareId);
        AppNavigator.openWebViewDefault(context, shareUrl, context.getString(R.string.YouTube));
    }
}
