// Stand-in for the ad SDK's AssetType: the named slots of an ad's assets.
package com.elderix.sdk.model.asset;

public enum AssetType {
    IMAGE1, VIDEO, VPAID, AD_PARAM, DESC1
}
