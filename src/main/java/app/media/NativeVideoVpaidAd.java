/*
 * Plays a VPAID video ad by loading the VPAID file into a web view and driving it through a
 * VideoPlayer. The constructor resolves the VPAID file path, the video URL, the duration and the
 * ad parameters from the ad's assets. a(RelativeLayout) then adds a click overlay above the web
 * view, wires up the player, maps playback progress callbacks to VPAID event names and loads the
 * video. Overridden tracking hooks forward clicks, impressions and interactions to the player as
 * VPAID events, and q() releases the player before the base teardown.
 */
package app.media;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.c_2;
import com.elderix.sdk.ui.view.CEWebView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeVideoVpaidAd extends BaseNativeAdView {
    private WebView webView = null;
    private WebViewHelper webViewHelper = null;
    private VideoPlayer videoPlayer = null;
    private String vpaidUrl;
    private String adParams;
    private String videoUrl = null;
    private int videoDuration = 0;

    protected View clickOverlay = null;

    public NativeVideoVpaidAd(Context context, com.elderix.sdk.model.l adInfo, c_2 slotConfig, AdViewFactory.AdEventCallback callback) {
        super(context, adInfo, slotConfig, callback);

        // resolve VPAID url
        RemoteFileAsset vpaid =  (RemoteFileAsset)c.a(com.elderix.sdk.model.a.b.VPAID);

        // The lookups are nested: without a VPAID asset nothing is set, without a video asset only
        // vpaidUrl is set, and adParams needs all three assets. vpaidUrl joins the resolver's base
        // path with the asset's file name.
        if (vpaid != null) {
            vpaidUrl = AssetPathResolver.getInstance(a_3).getBasePath() + vpaid.getFileName();

            // load the video
            VideoAsset videoAsset = (VideoAsset)c.a(com.elderix.sdk.model.a.b.VIDEO);

            if (videoAsset != null) {
                videoDuration = videoAsset.getDuration();
                videoUrl = videoAsset.getUrl();

                AdParamAsset adParamAsset = (AdParamAsset)c.a(com.elderix.sdk.model.a.b.AD_PARAM);

                if (adParamAsset != null) {
                    adParams = adParamAsset.getAdParameters();
                }
            }
        }
    }

    @Override
    protected void a(Context context) {
        k = new com.elderix.sdk.b.f(a_3);
    }

    @Override
    protected String a(VideoAsset videoAsset) {
        // Ignores the asset passed in and returns the URL resolved in the constructor, which may
        // be null.
        return videoUrl;
    }

    @Override
    public void a(final RelativeLayout layout) {
        super.a(layout);

        // create click overlay
        clickOverlay = new View(a_3);
        // The overlay is later inserted one position above the child with id 10001, the web view
        // from ad(), so it covers the video and catches touches; if that child is missing,
        // indexOfChild gives -1 and the overlay goes to index 0.
        clickOverlay.setLayoutParams(G());

        // set click overlay listener
        if (n != -1) {
            // Once a(Map) has run, n is -1 and A is false, so the last branch is taken and a tap
            // on the overlay clicks the container J.
            clickOverlay.setOnTouchListener(W);
        } else if (A) {
            clickOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeVideoVpaidAd.this.a(v);
                }
            });
        } else {
            clickOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeVideoVpaidAd.this.J.performClick();
                }
            });
        }

        // add click overlay on top of video
        J.addView(clickOverlay, J.indexOfChild(J.findViewById(10001)) + 1);

        // create player and configure it
        videoPlayer = new VideoPlayer(i);
        // Setup order: init with the web view and helper created in ad(), videoDuration divided by
        // 1000 (30000 becomes 30.0), attach with fresh params from G(), a completion listener that
        // calls U(), then registration through k.
        videoPlayer.init(a_3, vpaidUrl, adParams, webView, webViewHelper, c.A());
        videoPlayer.updateDuration(videoDuration / 1000.0f);
        videoPlayer.attach(a_3, G());

        videoPlayer.setListener(new VideoPlayer.VideoPlayerListener() {
            @Override
            public void onComplete() {
                NativeVideoVpaidAd.this.U();
            }
        });
        k.a(videoPlayer);

        // Callbacks a through d send the start and quartile events; the other callbacks are left
        // empty.
        R.a(new com.elderix.sdk.ui.a.d.e() {
            @Override
            public void a() {
                videoPlayer.sendEvent("AdVideoStart");
            }

            @Override
            public void b() {
                videoPlayer.sendEvent("AdVideoFirstQuartile");
            }

            @Override
            public void c() {
                videoPlayer.sendEvent("AdVideoMidpoint");
            }

            @Override
            public void d() {
                videoPlayer.sendEvent("AdVideoThirdQuartile");
            }

            @Override
            public void e() {

            }

            @Override
            public void f() {

            }

            @Override
            public void g() {

            }

            @Override
            public void h() {

            }

            @Override
            public void a(List<String> events) {

            }
        });

        // load the video after attached to view
        try {
            // The video is loaded only after the player is attached; any exception goes to
            // com.elderix.sdk.l.l.a instead of being thrown.
            VideoAsset videoAsset = (VideoAsset)c.a(com.elderix.sdk.model.a.b.VIDEO);
            videoPlayer.setVideoUrl(a(videoAsset));
            videoPlayer.load();
        } catch (Exception e) {
            com.elderix.sdk.l.l.a(e);
        }
    }

    @Override
    protected View ad() {
        // Creates the helper and web view that videoPlayer.init receives; id 10001 is what the
        // click overlay is placed against.
        webViewHelper = new WebViewHelper();
        webView = new CEWebView(a_3, false, false);
        webView.setLayoutParams(G());
        webView.setId(10001);

        return webView;
    }

    @Override
    protected RelativeLayout.LayoutParams G() {
        // Each call returns a new X by Y params object, so the overlay, web view and player never
        // share one instance.
        return new RelativeLayout.LayoutParams(X, Y);
    }

    @Override
    public void a(Map<String, Object> params) {
        super.a(params);

        // These are set after the base call, so they override whatever the base set from params.
        n = -1;
        A = false;
        C = true;
    }

    @Override
    public void q() {
        // The player is released before the base teardown, and any Throwable from either is logged
        // rather than thrown.
        try {
            if (videoPlayer != null) {
                videoPlayer.release();
            }

            super.q();
        } catch (Throwable t) {
            com.elderix.sdk.l.l.a(t);
        }
    }

    @Override
    protected boolean a(AdEvent adEvent, final JSONObject json) {
        // When i is set, U() and the forwarding of the JSON to R are posted to run later on i; the
        // base result is returned straight away without waiting, and a failure inside the posted
        // task is logged.
        if (i != null) {
            i.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeVideoVpaidAd.this.U();

                        if (R != null) {
                            R.b(json.toString());
                        }
                    } catch (Exception e) {
                        com.elderix.sdk.l.l.a(e);
                    }
                }
            });
        }

        return super.a(adEvent, json);
    }

    @Override
    protected String a(com.elderix.sdk.model.l adInfo, c_2 slotConfig) {
        // Uses l_2 when it is set, otherwise the base result.
        return l_2 == null ? super.a(adInfo, slotConfig) : l_2;
    }

    @Override
    protected void J() {
        // Each of these hooks runs the base behaviour first and then sends the matching VPAID
        // event; K and L both send AdInteraction.
        super.J();

        if (videoPlayer != null) {
            videoPlayer.sendEvent("AdClickThru");
        }
    }

    @Override
    protected void f(String trackerUrl) {
        super.f(trackerUrl);

        if (videoPlayer != null) {
            videoPlayer.sendEvent("AdImpression");
        }
    }

    @Override
    protected void K() {
        super.K();

        if (videoPlayer != null) {
            videoPlayer.sendEvent("AdInteraction");
        }
    }

    @Override
    protected void L() {
        super.L();

        if (videoPlayer != null) {
            videoPlayer.sendEvent("AdInteraction");
        }
    }

    public static class NativeVideoVpaidAdFactory implements AdViewFactory {
        @Override
        public com.elderix.sdk.ui.view.c.a create(Context context, com.elderix.sdk.model.l adInfo, c_2 slotConfig, AdEventCallback callback) {
            return new NativeVideoVpaidAd(context, adInfo, slotConfig, callback);
        }
    }
}
