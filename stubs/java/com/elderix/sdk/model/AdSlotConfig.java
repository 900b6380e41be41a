// Stand-in for the ad SDK's AdSlotConfig: one ad's profile (ids, timing, price, assets, state); no ad server fills it here.
package com.elderix.sdk.model;

import android.content.Context;

import com.elderix.sdk.event.TriggerEvent;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetMap;
import com.elderix.sdk.model.asset.AssetType;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AdSlotConfig extends c_2 {
    public enum State {
        NEED_CREATIVE, READY, MARK_DELETED
    }

    private String id;
    private int adId;
    private int adUnitId = -1;
    private int type;
    private int price;
    private int priority;
    private long startTime;
    private long endTime;
    private String adListRef;
    private String[] placements = new String[0];
    private String[] placementGroups = new String[0];
    private PricingModel pricingModel = PricingModel.CPM;
    private com.elderix.sdk.model.c.b creativeType = com.elderix.sdk.model.c.b.NATIVE_IMAGE;
    private State state = State.NEED_CREATIVE;
    private boolean active = true;
    private boolean ready;
    private boolean creativeRequested;
    private boolean trafficTrackingEnabled;
    private long totalFileSize;
    private JSONObject trackingInfo = new JSONObject();
    private final AssetMap assets = new AssetMap();
    private final Map<String, TriggerResponse> triggers = new HashMap<String, TriggerResponse>();

    public String getId() {
        return id;
    }

    public int getAdId() {
        return adId;
    }

    public int getAdUnitId() {
        return adUnitId;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return id + ":" + adId;
    }

    public String getCacheKey() {
        return getKey();
    }

    public Object getCacheValue() {
        return adListRef;
    }

    public int getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAdListRef() {
        return adListRef;
    }

    public String[] getPlacements() {
        return placements;
    }

    public String[] getPlacementGroups() {
        return placementGroups;
    }

    public PricingModel getPricingModel() {
        return pricingModel;
    }

    public com.elderix.sdk.model.c.b getCreativeType() {
        return creativeType;
    }

    public State getState() {
        return state;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isCreativeRequested() {
        return creativeRequested;
    }

    public boolean isTrafficTrackingEnabled() {
        return trafficTrackingEnabled;
    }

    public JSONObject getTrackingInfo() {
        return trackingInfo;
    }

    public AssetMap getAssets() {
        return assets;
    }

    public boolean hasAsset(AssetType slot) {
        return assets.containsKey(slot);
    }

    public Asset getAsset(AssetType slot) {
        return assets.get(slot);
    }

    /** The asset in the slot of the same name. */
    @Override
    public Asset a(com.elderix.sdk.model.a.b slot) {
        return assets.get(AssetType.valueOf(slot.name()));
    }

    @Override
    public String A() {
        return getKey();
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    /** Sums the sizes of the asset files found under the app's files directory. */
    public long computeFileSize(Context context) {
        long size = 0;
        File dir = context.getFilesDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(getKey())) {
                    size += file.length();
                }
            }
        }
        totalFileSize = size;
        return size;
    }

    public TriggerResponse getTriggerResponse(String target, TriggerEvent event) {
        return triggers.get(target + "/" + event.name());
    }
}
