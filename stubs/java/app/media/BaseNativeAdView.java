// Stand-in for the ad SDK's BaseNativeAdView: the creative of a native video ad (surface, click and tracking hooks); the SDK's player is not part of the project, so it plays nothing and hands clicks and impressions to the event callback.
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.log.Logger2;
import com.elderix.sdk.model.c_2;
import com.elderix.sdk.model.l;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseNativeAdView extends com.elderix.sdk.ui.view.c.a {
    /** Playback control. */
    protected com.elderix.sdk.b.f k;
    /** Touch listener of the click overlay. */
    protected View.OnTouchListener W;
    /** A click opens the ad. */
    protected boolean A = true;
    /** Playback controls are hidden. */
    protected boolean C;
    /** Video width and height; -1 fills the parent. */
    protected int X = -1;
    protected int Y = -1;
    /** Main-thread handler. */
    protected Handler i = new Handler(Looper.getMainLooper());
    /** Progress tracker. */
    protected ProgressTracker R = new ProgressTracker();
    /** Creative page, when one is given. */
    protected String l_2;

    public BaseNativeAdView(Context context, l adInfo, c_2 slotConfig, AdViewFactory.AdEventCallback callback) {
        super(context, adInfo, slotConfig, callback);
        a(context);
    }

    /** Creates the playback control. */
    protected void a(Context context) {
        k = new com.elderix.sdk.b.f(context);
    }

    /** The address the video is played from. */
    protected String a(VideoAsset videoAsset) {
        return videoAsset != null ? videoAsset.getUrl() : null;
    }

    @Override
    public void a(RelativeLayout layout) {
        super.a(layout);
        View surface = ad();
        if (surface != null) {
            layout.addView(surface);
        }
    }

    /** The view the video is shown in, with id 10001. */
    protected View ad() {
        View surface = new View(a_3);
        surface.setLayoutParams(G());
        surface.setId(10001);
        return surface;
    }

    protected RelativeLayout.LayoutParams G() {
        return new RelativeLayout.LayoutParams(X, Y);
    }

    /** Applies the display options. */
    public void a(Map<String, Object> params) {
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        a(extras);
    }

    /** A click on the creative. */
    protected void a(View v) {
        J();
    }

    /** Playback has ended. */
    protected void U() {
        if (d != null) {
            d.onComplete();
        }
    }

    /** An event of the creative; true when handled. */
    protected boolean a(AdEvent adEvent, JSONObject json) {
        return false;
    }

    /** The creative page for the slot; none without the SDK. */
    protected String a(l adInfo, c_2 slotConfig) {
        return null;
    }

    /** Click-through. */
    protected void J() {
        if (d != null) {
            d.onClick(getToken());
        }
    }

    /** Impression tracker reached. */
    protected void f(String trackerUrl) {
        if (d != null) {
            d.onImpression(trackerUrl);
        }
    }

    /** User interaction with the creative. */
    protected void K() {
    }

    /** User interaction with the creative. */
    protected void L() {
    }

    /** Hands playback progress to its listeners. */
    public static class ProgressTracker {
        private final List<com.elderix.sdk.ui.a.d.e> listeners = new ArrayList<com.elderix.sdk.ui.a.d.e>();

        public void a(com.elderix.sdk.ui.a.d.e listener) {
            listeners.add(listener);
        }

        /** Records an event the creative reported. */
        public void b(String event) {
            Logger2.log("NATIVE_AD", "creative event %s", event);
        }
    }

    public static class NativeVideoAdFactory implements AdViewFactory {
        @Override
        public com.elderix.sdk.ui.view.c.a create(Context context, l adInfo, c_2 slotConfig, AdEventCallback callback) {
            return new BaseNativeAdView(context, adInfo, slotConfig, callback);
        }
    }
}
