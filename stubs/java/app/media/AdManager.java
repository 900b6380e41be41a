// Stand-in for the ad SDK's AdManager: the ad service is not rebuilt, so every load answers "no fill" (103) and no placement has a config.
package app.media;

import android.content.Context;

import com.elderix.sdk.model.AdSlotConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AdManager {
    /** No ad is available for the placement. */
    public static final int NO_FILL = 103;

    private static AdManager instance;

    private final String sessionId = UUID.randomUUID().toString();
    private final Set<String> placements = new HashSet<String>();
    private final AdLoader adLoader = new AdLoader();
    private int requestCount;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public PlacementGroup getPlacementGroup(String placementId) {
        return null;
    }

    public synchronized void registerPlacement(String placementId) {
        placements.add(placementId);
    }

    public synchronized String getRequestId() {
        requestCount++;
        return sessionId + "-" + requestCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isHibernating() {
        return false;
    }

    public Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    public String getPlacementInfo(String placementId) {
        return placementId;
    }

    public boolean isInGuardTime(String placementId) {
        return false;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    /** Loads the ad of a placement; here there is never one. */
    public static class AdLoader {
        public AdSlotConfig load(String loadKey, String placementId, int adType,
                                 PlacementConfig.LoadCallback callback, PlacementConfig.LoadResult result) {
            if (result != null) {
                result.code = NO_FILL;
            }
            if (callback != null) {
                callback.onFailed(NO_FILL);
            }
            return null;
        }

        public void load(String loadKey, String placementId, int adType,
                         PlacementConfig.LoadCallback callback, PlacementConfig.LoadResult result, long timeout) {
            load(loadKey, placementId, adType, callback, result);
        }
    }
}
