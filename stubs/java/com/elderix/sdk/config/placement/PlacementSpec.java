// Stand-in for the ad SDK's PlacementSpec: settings of one placement.
package com.elderix.sdk.config.placement;

public class PlacementSpec {
    private final int maxPreloadCount;

    public PlacementSpec(int maxPreloadCount) {
        this.maxPreloadCount = maxPreloadCount;
    }

    public int getMaxPreloadCount() {
        return maxPreloadCount;
    }
}
