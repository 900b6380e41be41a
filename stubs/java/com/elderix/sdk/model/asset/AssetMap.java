// Stand-in for the ad SDK's AssetMap: an ad's assets by slot.
package com.elderix.sdk.model.asset;

import com.elderix.sdk.model.AssetTypes;

import java.util.LinkedHashMap;

public class AssetMap extends LinkedHashMap<AssetType, AssetTypes.AssetType> {
}
