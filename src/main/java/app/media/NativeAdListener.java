package app.media;

/**
 * What a feed hears about one ad item. Every method does nothing here, so a listener overrides
 * only the events it uses.
 */
public abstract class NativeAdListener {

    public void onAdLoaded(AdItem ad) {
    }

    public void onAdError(AdItem ad, AdError error) {
    }

    public void onAdClicked(AdItem ad) {
    }

    public void onAdImpressed(AdItem ad) {
    }

    public void onAdStarted(AdItem ad) {
    }

    /**
     * @param total   the video's length in ms
     * @param elapsed how far it has played, in ms
     */
    public void onAdProgress(AdItem ad, int total, int elapsed) {
    }

    public void onAdCompleted(AdItem ad) {
    }

    public void onVideoPause(AdItem ad) {
    }

    public void onVideoStop(AdItem ad) {
    }

    public void onAdClosed(AdItem ad) {
    }

    public void onAdExpired(AdItem ad) {
    }
}
