// Stand-in for Moat's ReactiveVideoTracker: viewability measurement is not available, so nothing is tracked or sent.
package com.moat.analytics.mobile.iwow;

import android.view.View;

import java.util.Map;

public class ReactiveVideoTracker {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Returns whether tracking started: it never does here. */
    public boolean trackVideoAd(Map<String, String> adIds, Integer duration, View view) {
        return false;
    }

    public void dispatchEvent(MoatAdEvent event) {
    }
}
