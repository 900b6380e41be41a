package app.media;

/**
 * Controller events under the names a NativeAd hands on: ready becomes loaded, video start and end
 * become play and complete. Mute changes are not handed on, and no controller event leads to
 * onVideoPause or onVideoStop.
 */
public abstract class ControllerListener implements VideoAdListener {

    public abstract void onError(AdError error);

    public abstract void onLoaded();

    public abstract void onClicked();

    public abstract void onImpression();

    public abstract void onVideoPlay();

    public abstract void onVideoPause();

    public abstract void onVideoComplete();

    public abstract void onVideoStop();

    @Override
    public void onAdError(AdError error) {
        onError(error);
    }

    @Override
    public void onAdReady() {
        onLoaded();
    }

    @Override
    public void onAdClicked() {
        onClicked();
    }

    @Override
    public void onAdImpression() {
        onImpression();
    }

    @Override
    public void onMute() {
    }

    @Override
    public void onUnmute() {
    }

    @Override
    public void onVideoStart() {
        onVideoPlay();
    }

    @Override
    public void onVideoEnd() {
        onVideoComplete();
    }
}
