// Stand-in for Moat's MoatFactory: hands out trackers that measure and send nothing.
package com.moat.analytics.mobile.iwow;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class MoatFactory {
    public static MoatFactory create(Activity activity) {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker();
    }

    public NativeDisplayTracker createNativeDisplayTracker(View view, String partnerCode) {
        return new NativeDisplayTracker();
    }

    public ReactiveVideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        return new ReactiveVideoTracker();
    }
}
