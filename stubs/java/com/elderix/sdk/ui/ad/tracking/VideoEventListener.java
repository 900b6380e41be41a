// Stand-in for the ad SDK's VideoEventListener: video ad progress callbacks.
package com.elderix.sdk.ui.ad.tracking;

import java.util.List;

public interface VideoEventListener {
    void onStart();

    void onFirstQuartile();

    void onMidpoint();

    void onThirdQuartile();

    void onComplete();

    void onPause();

    void onResume();

    void onSkip();

    void onProgressUrls(List<String> urls);
}
