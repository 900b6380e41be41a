// Stand-in for the ad SDK's VPAID VideoPlayer: drives a VPAID creative in a web view; the VPAID runtime is not part of the project, so it keeps its settings, plays nothing and logs the events it is sent.
package app.media;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elderix.sdk.log.Logger2;

public class VideoPlayer {

    public interface VideoPlayerListener {
        void onComplete();
    }

    private final Handler handler;
    private Context context;
    private String vpaidUrl;
    private String adParams;
    private WebView webView;
    private WebViewHelper webViewHelper;
    private String slotKey;
    private String videoUrl;
    private float duration;
    private RelativeLayout.LayoutParams layoutParams;
    private VideoPlayerListener listener;

    public VideoPlayer(Handler handler) {
        this.handler = handler;
    }

    public void init(Context context, String vpaidUrl, String adParams, WebView webView,
                     WebViewHelper webViewHelper, String slotKey) {
        this.context = context;
        this.vpaidUrl = vpaidUrl;
        this.adParams = adParams;
        this.webView = webView;
        this.webViewHelper = webViewHelper;
        this.slotKey = slotKey;
    }

    /** Duration in seconds. */
    public void updateDuration(float duration) {
        this.duration = duration;
    }

    public void attach(Context context, RelativeLayout.LayoutParams layoutParams) {
        this.context = context;
        this.layoutParams = layoutParams;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void load() {
        Logger2.log("VPAID", "load %s (%s)", vpaidUrl, videoUrl);
    }

    public void sendEvent(String event) {
        Logger2.log("VPAID", "event %s", event);
    }

    public void release() {
        listener = null;
        webView = null;
        webViewHelper = null;
        context = null;
    }
}
