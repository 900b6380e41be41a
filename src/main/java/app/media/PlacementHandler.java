/*
 * Keeps placement data and downloads in step with configuration and placement messages, which are
 * handled only while the SDK is not started. Ad-list and placement-group changes reload the
 * download manager and reschedule downloads. New serving settings reconfigure the disk cache,
 * downloads and event tracker, and a ready asset triggers an asset check. Active-placement
 * messages resolve ids to placement groups, keep them in activePlacements and push the group ids
 * to the SDK as tags. preloadPlacements turns per-id counts into one clamped count per group for
 * the download manager.
 */
package app.media;

import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.elderix.sdk.config.placement.PlacementSpec;
import com.elderix.sdk.event.EventDispatcher;
import com.elderix.sdk.event.SdkManager;

public class PlacementHandler implements SdkManager.MessageHandler {
    private SdkManager sdk = null;
    /**
     * Placement ids accepted by the last active-placement message, compared with each new message
     * to decide whether tags and downloads need refreshing.
     */
    private Set<String> activePlacements = new HashSet<String>();

    public PlacementHandler(SdkManager sdk) {
        this.sdk = sdk;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if(!this.sdk.isStarted()) {
                Bundle data = message.getData();
                EventDispatcher.MessageType type = EventDispatcher.MessageType.values()[data.getInt("type")];

                switch(type) {
                    case DATA_ADLIST_CHANGED:
                        this.reloadAdList(data);
                        break;
                    case DATA_SERVING_CFG_CHANGED:
                        this.applyServingConfig(data);
                        break;
                    case DATA_PH_CFG_CHANGED:
                        this.reloadPhConfig(data);
                        break;
                    case DATA_ASSET_READY:
                        this.onAssetReady(data);
                        break;
                    case ACTIVE_PLACEMENT:
                        this.updateActivePlacements(data);
                }
            }
        } catch (Throwable t) {
            ErrorReporter.reportException(this.sdk.getEventBus(), t);
        }

    }

    private void applyServingConfig(Bundle data) {
        // Without serving settings nothing is reconfigured. Otherwise the cache gets its server
        // URL and expiry before the download manager reloads. The tracker is initialised with a
        // private app directory for its event files, and sessions are flushed last.
        SdkSettings s = this.sdk.getConfig().getServingSettings();
        if(s != null) {
            this.sdk.getDiskCache().setServerUrl(s.getServerUrl());
            this.sdk.getDiskCache().setExpireTime(s.getExpireTime());
            this.sdk.getDownloadManager().reload();
            File f = this.sdk.getContext().getDir("I2WEVENTS", 0);
            this.sdk.getEventTracker().init(this.sdk.getMessageHandler(), s, f);
            if(this.sdk.getBackgroundFetcher() != null) {
                this.sdk.getBackgroundFetcher().start();
            }

            this.sdk.flushSessions();
        }

    }

    private void reloadPhConfig(Bundle data) throws IOException {
        this.sdk.getDownloadManager().reload();
        this.sdk.getDownloadManager().scheduleDownloads();
    }

    private void reloadAdList(Bundle data) throws IOException {
        this.sdk.getDownloadManager().reload();
        this.sdk.getDownloadManager().scheduleDownloads();
    }

    private void onAssetReady(Bundle data) {
        // The true argument is passed on every asset-ready message.
        this.sdk.getDownloadManager().checkAssets(true);
    }

    private void updateActivePlacements(Bundle data) throws IOException {
        boolean activePlacementsChanged = false;
        String[] newPlacements = data.getStringArray("placement");
        // An absent array, an empty array or a single empty string clears both the active set and
        // the tags, as the else branch shows.
        if(newPlacements != null && newPlacements.length != 0 && (newPlacements.length != 1 || !newPlacements[0].equals(""))) {
            Set newPlacementSet = new HashSet();
            ArrayList activePlacementIds = new ArrayList();

            for(int i = 0; i < newPlacements.length; ++i) {
                String placementId = newPlacements[i];
                if(placementId != null && !placementId.equals("")) {
                    PlacementGroup p = this.sdk.getConfig().getPlacementGroup(placementId);
                    if(p == null) {
                        // An id with no placement group clears the SDK tags at once. If the loop
                        // still finds a change, the tags are set again after it.
                        this.sdk.setTags((String[])null);
                    } else {
                        // An id that was not active before marks a change: with active {A} and new
                        // [A, B], B sets the flag.
                        if(!this.activePlacements.contains(placementId)) {
                            activePlacementsChanged = true;
                        }

                        newPlacementSet.add(placementId);
                        activePlacementIds.add(p.getId());
                    }
                }
            }

            // A different number of known placements also counts as a change
            if(newPlacementSet.size() != 0 && newPlacementSet.size() != this.activePlacements.size()) {
                activePlacementsChanged = true;
            }

            // The stored set is replaced even when nothing changed, so ids without a placement
            // group drop out of it.
            this.activePlacements.clear();
            this.activePlacements.addAll(newPlacementSet);
            if(activePlacementsChanged) {
                // Tags are group ids in the order the placement ids arrived, and two ids sharing
                // one group give that group id twice.
                String[] tags = (String[])activePlacementIds.toArray(new String[activePlacementIds.size()]);
                this.sdk.setTags(tags);
                this.sdk.getDownloadManager().scheduleDownloads();
            }
        } else {
            this.activePlacements.clear();
            this.sdk.setTags((String[])null);
        }

    }

    public void preloadPlacements(Bundle data) throws IOException {
        // Ids and counts are parallel arrays. If either is missing or empty, or their lengths
        // differ, nothing is preloaded.
        String[] ids = data.getStringArray("placement");
        int[] cnts = data.getIntArray("preload_count");
        if(ids != null && ids.length != 0 && cnts != null && cnts.length != 0 && ids.length == cnts.length) {
            ArrayList pids = new ArrayList();
            ArrayList cs = new ArrayList();
            ArrayList phs = new ArrayList();

            for(int i = 0; i < ids.length; ++i) {
                String phId = ids[i];
                if(phId != null && !phId.equals("")) {
                    PlacementGroup p = this.sdk.getConfig().getPlacementGroup(phId);
                    if(p != null) {
                        String pid = p.getId();
                        PlacementSpec p1 = this.sdk.getConfig().getPlacementSpecs().getSpec(pid);
                        int preloadCnt = cnts[i];
                        int maxAds = p1.getMaxPreloadCount();
                        // Clamp the requested count to the placement's maximum
                        if(preloadCnt > maxAds) {
                            // With a maximum of 3, a request of 5 becomes 3 and -2 becomes 1,
                            // while 0 is kept as 0.
                            preloadCnt = maxAds;
                        } else if(preloadCnt < 0) {
                            preloadCnt = 1;
                        }

                        // Keep the highest count per placement group
                        if(!pids.contains(pid)) {
                            pids.add(pid);
                            cs.add(Integer.valueOf(preloadCnt));
                            phs.add(phId);
                        } else {
                            // pids, cs and phs stay index-aligned. For a repeated group only the
                            // count can rise, and phs keeps the first placement id seen, so counts
                            // 2 then 3 for one group end as 3.
                            int idx = pids.indexOf(pid);
                            int oldCnt = ((Integer)cs.get(idx)).intValue();
                            if(oldCnt < preloadCnt) {
                                cs.set(idx, Integer.valueOf(preloadCnt));
                            }
                        }
                    }
                }
            }

            this.sdk.getDownloadManager().preload(pids, cs, phs);
        }

    }
}
