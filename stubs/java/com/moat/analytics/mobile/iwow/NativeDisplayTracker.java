// Stand-in for Moat's NativeDisplayTracker: viewability measurement is not available, so nothing is tracked or sent.
package com.moat.analytics.mobile.iwow;

import java.util.Map;

public class NativeDisplayTracker {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void track(Map<String, String> adIds) {
    }

    public void stopTracking() {
    }
}
