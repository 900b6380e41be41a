// Stand-in for the ad SDK's PlacementGroup: the placements served together and their shared config.
package app.media;

public class PlacementGroup {
    private final PlacementConfig config;

    public PlacementGroup(PlacementConfig config) {
        this.config = config;
    }

    public PlacementConfig getConfig() {
        return config;
    }
}
