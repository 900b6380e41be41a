/*
 * Carries whether an ad load succeeded; RewardPresenter receives it as a subscribed event.
 */
package app.media;

public class AdsLoadResultEvent {

    public boolean loaded;

    public AdsLoadResultEvent(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
