// Stand-in for the ad SDK's PlacementConfig: one placement's settings, and the outcome and callback of an ad load for it.
package app.media;

import com.elderix.sdk.model.AdSlotConfig;

public class PlacementConfig {
    private final String placementId;

    public PlacementConfig(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** Outcome code of a synchronous load: 1 loaded, else why not. */
    public static class LoadResult {
        public int code;
    }

    /** Outcome of an asynchronous load. */
    public interface LoadCallback {
        void onReady(AdSlotConfig adSlotConfig);

        void onFailed(int result);
    }
}
