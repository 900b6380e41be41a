package app.media;

/**
 * What an app hears from a NativeAdController: the load result, clicks and impressions, mute
 * changes and the video's start, end and progress.
 */
public interface VideoAdListener {
    void onAdError(AdError error);

    void onAdReady();

    void onAdClicked();

    void onAdImpression();

    void onMute();

    void onUnmute();

    void onVideoStart();

    void onVideoEnd();

    void onVideoProgress(int position, int total);
}
