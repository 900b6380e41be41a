/*
 * Adapts the internal AdEventListener to the public NativeAd.AdListener. Load, error and click
 * callbacks are forwarded with exceptions logged, while impression, mute and video events are
 * ignored.
 */
package app.media;

import com.elderix.sdk.log.Logger2;
import com.torrobex.sdk.NativeAd;

class NativeAdListenerAdapter implements NativeAdController.AdEventListener {
    /**
     * Must be assigned before any callback arrives. Otherwise each forwarding call throws, and the
     * catch blocks only log the exception.
     */
    NativeAd.AdListener listener;

    @Override
    public void onAdReady() {
        try {
            listener.onAdLoaded();
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onAdError(AdError error) {
        // A null error is dropped. Otherwise its code and message are copied into a new
        // NativeAd.AdError.
        if (error != null) {
            try {
                listener.onAdError(new NativeAd.AdError(error.getCode(), error.getMessage()));
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    @Override
    public void onAdClicked() {
        try {
            listener.onAdClicked();
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onMute() {
    }

    @Override
    public void onUnmute() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onVideoProgress(int current, int duration) {
    }

}
