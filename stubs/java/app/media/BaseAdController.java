// Stand-in for the ad SDK's BaseAdController: the state of one ad request (placement, slot, request ids, creative view) and the tracking hooks a creative reports to; with the ad service not rebuilt, tracking is only logged and the ad's texts are empty when no slot is loaded.
package app.media;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.elderix.sdk.log.Logger2;
import com.elderix.sdk.model.AdSlotConfig;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.ui.view.creative.BaseAdView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseAdController {
    protected Context context;
    protected AssetPathResolver.PathResolver pathResolver;
    protected AdManager adManager;
    protected String placementId;
    protected PlacementConfig placementConfig;
    protected int adType;
    /** Request id read when the controller was made; part of every load key. */
    protected String extras;
    protected String sessionId;
    protected String currentRequestId;
    protected Map<String, String> requestParams;
    protected String placementInfo;
    protected boolean responded;
    protected int requestCount;
    protected AdSlotConfig adSlot;
    protected BaseAdView adView;
    protected WeakReference<View> registeredView;
    protected Rect bounds;

    private final Set<String> impressions = new HashSet<String>();
    private final Set<String> clicks = new HashSet<String>();

    public static AdError buildError(String placementId, int code, String sessionId) {
        return buildError(placementId, code, 0L, sessionId);
    }

    public static AdError buildError(String placementId, int code, long timeout, String sessionId) {
        return new AdError(code, messageOf(code) + " placement[" + placementId + "] timeout[" + timeout
                + "] session[" + sessionId + "]");
    }

    private static String messageOf(int code) {
        switch (code) {
            case 100:
                return "Network Error";
            case 101:
                return "Server Error";
            case 102:
                return "Internal Error";
            case 103:
                return "No Fill Error";
            case 108:
                return "SDK Hibernating";
            case 110:
                return "Invalid Request";
            default:
                return "Error";
        }
    }

    protected void reportLoadResult(int result, long startTime, String placementInfo, Map<String, String> requestParams) {
        Logger2.log("NATIVE_AD", "load result %d for %s", result, placementInfo);
    }

    public int getSlotId() {
        return adSlot != null ? adSlot.getAdId() : 0;
    }

    public boolean hasVideo() {
        return adSlot != null && adSlot.hasAsset(AssetType.VIDEO);
    }

    /** The local file of the ad's image. */
    public String getAdTitle(Context context) {
        Asset asset = adSlot != null ? adSlot.getAsset(AssetType.IMAGE1) : null;
        return (asset instanceof ImageAsset) ? ((ImageAsset) asset).getPath() : null;
    }

    public String getTitle() {
        return null;
    }

    public String getAdDescription() {
        Asset asset = adSlot != null ? adSlot.getAsset(AssetType.DESC1) : null;
        return (asset instanceof DescriptionAsset) ? ((DescriptionAsset) asset).getText() : null;
    }

    public String getIconUrl() {
        return null;
    }

    public int getCtaType() {
        return 0;
    }

    /** True the first time a tag is clicked while an ad is loaded. */
    protected boolean recordClick(String tag) {
        Logger2.log("NATIVE_AD", "click %s", tag);
        return adSlot != null && clicks.add(String.valueOf(tag));
    }

    /** True the first time a key is impressed while an ad is loaded. */
    protected boolean recordImpression(String key) {
        Logger2.log("NATIVE_AD", "impression %s", key);
        return adSlot != null && impressions.add(String.valueOf(key));
    }

    protected void recordViewableImpression(String key) {
        Logger2.log("NATIVE_AD", "viewable impression %s", key);
    }

    protected void recordReplay(String key) {
        Logger2.log("NATIVE_AD", "replay %s", key);
    }

    protected void recordTrackers(List<String> trackers) {
        Logger2.log("NATIVE_AD", "trackers %s", trackers);
    }

    protected boolean shouldReportMute(String key) {
        return true;
    }

    protected boolean shouldReportUnmute(String key) {
        return true;
    }

    protected void onRelease() {
        adView = null;
    }

    protected void onPlayback(String state) {
        Logger2.log("NATIVE_AD", "playback %s", state);
    }

    protected void onClose() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onSkip() {
    }

    protected void onComplete() {
    }

    protected void onFirstQuartile() {
    }

    protected void onMidpoint() {
    }

    protected void onThirdQuartile() {
    }

    protected void onStop() {
    }

    protected void onStart() {
    }
}
