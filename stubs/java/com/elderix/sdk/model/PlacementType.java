// Stand-in for the ad SDK's PlacementType.
package com.elderix.sdk.model;

public enum PlacementType {
    STREAM, INTERSTITIAL, BANNER
}
