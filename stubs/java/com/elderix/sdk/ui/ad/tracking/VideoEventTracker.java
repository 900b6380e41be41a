// Stand-in for the ad SDK's VideoEventTracker: receives a video ad's playback events.
package com.elderix.sdk.ui.ad.tracking;

public interface VideoEventTracker {
    boolean isEnabled();

    void start();

    void setDuration(int duration);

    void onAdStart(int position);

    void onProgress(int position);

    void onAdPaused(int position);

    void onAdResumed(int position);

    void onAdComplete(int position);

    void onAdSkipped();
}
