// Stand-in for Moat's ReactiveVideoTrackerPlugin (names the partner code of a video tracker).
package com.moat.analytics.mobile.iwow;

public class ReactiveVideoTrackerPlugin {
    final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
