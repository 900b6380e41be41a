// Stand-in for Moat's WebAdTracker: viewability measurement is not available, so nothing is tracked or sent.
package com.moat.analytics.mobile.iwow;

public class WebAdTracker {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
