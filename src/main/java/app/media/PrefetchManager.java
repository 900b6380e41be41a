/*
 * Chooses which ad profiles to download assets for ahead of display and which ad units to fetch,
 * then turns those choices into download tasks for the SDK's disk download queue. dynamicPrefetch
 * handles a single placement group. predictivePrefetch handles every group with a profile that
 * starts within the counter store's prediction window and enqueues all of its tasks in one batch.
 * reschedule, preLoad and prefetchPlacement drive these two methods under this object's lock. Each
 * run is gated by serving, assetReady and shutDown. Download listener callbacks set and clear
 * pendingProfile and activeDownload under the same lock, and each run reads them so that in-flight
 * work is not queued again.
 */
package app.media;

import android.util.SparseBooleanArray;

import com.elderix.sdk.counter.CounterStore;
import com.elderix.sdk.event.SdkManager;
import com.elderix.sdk.log.Logger2;
import com.elderix.sdk.model.AdSlotConfig;
import com.elderix.sdk.model.AssetTypes;
import com.elderix.sdk.model.PlacementType;
import com.elderix.sdk.model.PricingModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefetchManager {

    /**
     * Copied from the serving config by refreshConfig. While this is false, every prefetch entry
     * point returns before doing any work.
     */
    private boolean serving = false;
    /**
     * Set in the same branch as serving, so whenever serving is true this holds the asset store
     * read from that same serving config. The prefetch loops read per-group cap cooldowns from it.
     */
    private AssetStore cacheConfig = null;
    private SdkManager sdk = null;
    /**
     * Starts from the config value read in the constructor; setAssetReady can change it later. It
     * is one of the gates checked on every run.
     */
    private boolean assetReady = false;
    /**
     * Set only by shutDown() and never reset here. After it is set, every prefetch method returns
     * at its first check.
     */
    private boolean shutDown = false;
    /**
     * Profile whose asset download has started. onStart sets it and onCompleted or a matching
     * onFailed clears it. Each prefetch run adds its key to the pending set and marks its ad unit
     * as seen, so the same profile is not queued or fetched twice.
     */
    private AdSlotConfig pendingProfile = null;

    /**
     * Only its tracker is used, to record each profile just before its assets are queued.
     */
    private DownloadManager downloader = null;
    /**
     * Task currently downloading, as recorded by onStart. stop() and shutDown() cancel it.
     */
    private DownloadTask activeDownload = null;

    /**
     * refreshConfig runs before assetReady is read, so serving and cacheConfig are ready before
     * any prefetch call. Because getConfig() is dereferenced directly here, the SDK must already
     * hold a config when this object is built.
     */
    public PrefetchManager(SdkManager sdk) {
        this.downloader = new DownloadManager();
        this.sdk = sdk;
        refreshConfig();
        this.assetReady = sdk.getConfig().isAssetReady();
    }

    /**
     * When the config or its serving config is null, serving and cacheConfig keep their previous
     * values rather than being reset.
     */
    public void refreshConfig() {

        AppConfig config = sdk.getConfig();

        if(config != null && config.getServingConfig() != null) {
            serving = config.getServingConfig().isServing();
            cacheConfig = config.getServingConfig().getAssetStore();
        }
    }

    public void setAssetReady(boolean assetReady) {

        this.assetReady = assetReady;
    }

    /**
     * In offline mode this returns the SDK's tags; otherwise it returns null, which makes
     * contains() false for every tag.
     */
    private String[] getFilterPlacements() {

        return sdk.isOfflineMode() ? sdk.getTags() : null;
    }

    /**
     * Exact, case-sensitive linear search. A null key or a null array gives false. Every element
     * must be non-null because equals is called on each one.
     */
    private boolean contains(String key, String[] values) {

        if(key == null || values == null) {
            return false;
        }

        for(String value : values) {

            if(value.equals(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Cancels only the in-flight download. Tasks still in the queue are left as they are, then the
     * SDK is told about a network change.
     */
    public synchronized void stop() {

        if(activeDownload != null) {
            activeDownload.cancel();
        }

        sdk.notifyNetworkChange();
    }

    /**
     * Passes a preloadCount of 0, so the number of tasks taken comes from the counter bucket, with
     * a minimum of 1.
     */
    public synchronized void prefetchPlacement(String tag, String placement) throws IOException {

        dynamicPrefetch(tag, 0, placement, false);
    }

    /**
     * Builds candidates for one placement group in stages: gates, then profiles, then ad units. It
     * then polls the best tasks in comparator order until the group's count is used up. Profile
     * tasks queue asset downloads directly on the disk queue. Runs of ad-unit tasks trigger
     * asynchronous fetches. skipAdUnits swaps the store's ad units for an empty list, so only
     * profiles are considered.
     */
    private void dynamicPrefetch(final String tag, int preloadCount, final String placement, boolean skipAdUnits) throws IOException {

        // These lookups run before the shutDown and sanity gates below, so config and the profile
        // store are read even on runs that end early.
        final AppConfig config = sdk.getConfig();
        DownloadQueue dQueue = sdk.getDiskCache();
        PrefetchMode scheduler = sdk.getScheduler();
        CounterStore counter = config.getCounterStore();
        List<AdSlotConfig> profiles = sdk.getProfileStore().getProfiles();
        List<AdHost.AdUnitInfo> adUnits = skipAdUnits ? new LinkedList<AdHost.AdUnitInfo>() : sdk.getProfileStore().getAdUnits();
        List<String> adSponsors = config.getAdSponsors();

        if(shutDown) {

            Logger2.debug("SDK shut down (dynamicPrefetch) ");
            return;
        }

        // The counter store, download queue and scheduler must all exist, and the SDK must be
        // serving with assets ready. Otherwise the run only logs and returns.
        if(!(serving && assetReady && dQueue != null && scheduler != null && counter != null)) {

            Logger2.debug("Sanity checks (dynamicPrefetch) : serving[%s] assetReady[%s]", serving, assetReady);
            return;
        }

        // A scheduler in NONE mode pauses the queue rather than clearing it, so tasks already
        // queued wait for a later resume.
        if(scheduler.getMode() == PrefetchMode.NONE) {

            dQueue.pause();
            return;
        }

        int timeoutSeconds = sdk.getTimeoutSeconds();
        boolean testMode = config.isTestMode();

        // Test mode skips both the global cap check and the check for available asset types below.
        if(!testMode) {

            if (CappingUtil.isCapReached(timeoutSeconds, sdk, counter)) {

                dQueue.pause();
                return;
            }
        }

        // Asset-type entries that counting and the maximum cache size still allow. Outside test
        // mode, an empty or null result pauses the queue and ends the run.
        List<AssetTypes.AssetType.Entry> availableCapping = CappingUtil.getAvailableTypes(counter, sdk.getMaxCacheSize());

        if(!testMode) {

            if (availableCapping == null || availableCapping.size() == 0) {

                dQueue.pause();
                return;
            }
        }

        // Reached only after every gate has passed, so a queue paused by an earlier run starts
        // again here, even if the group lookup below ends the run.
        dQueue.resume();

        int capAll = config.getCapAll();
        long currTime = config.getClock().now();

        PlacementGroup group = config.getPlacementGroup(tag);
        if(group == null) {
            return;
        }

        // True only in offline mode when this tag is among the SDK's tags. It is carried into
        // every EnqueueRequest built in this run.
        boolean isOfflineMode = contains(tag, getFilterPlacements());

        CounterStore.CounterBucket counterEntry = counter.getBucket(tag);

        // In a stream group, CPH-priced profiles are accepted without checking their own list of
        // placement groups.
        boolean isStream = group.getType() == PlacementType.STREAM;

        // Ordered by TaskComparator, so poll() returns the highest-priority task first.
        PriorityQueue<PrefetchTask> tasks =
                new PriorityQueue<>(5, new PrefetchTask.TaskComparator());

        // Ad unit ids already covered by a pending download, a queued profile, a requested
        // creative or a fetch in this run. The ad-unit loop and the fetch step skip these ids.
        SparseBooleanArray seenAdUnits = new SparseBooleanArray();

        // Sponsor names from the config. matchesSponsors tests each candidate profile and ad unit
        // against this set.
        Set<String> seenAdSponsors = new HashSet<>();
        for(String adSponsorName : adSponsors) {

            seenAdSponsors.add(adSponsorName);
        }

        Set<String> pendingAssets = dQueue.getPendingIds();
        // Callers already hold this lock, since Java monitors are reentrant. Reading under it
        // keeps the profile and its ad unit id consistent with the listener, which writes both
        // under the same lock.
        synchronized (this) {

            if (pendingProfile != null) {

                pendingAssets.add(pendingProfile.getKey());

                if (pendingProfile.getAdUnitId() != -1) {
                    seenAdUnits.put(pendingProfile.getAdUnitId(), true);
                }
            }
        }

        // Group keys taken so far in this run. A task sharing any key with an earlier taken task
        // is dropped without using up the count.
        Set<String> seenObjects = new HashSet<>();

        for(AdSlotConfig profile : profiles) {

            if (!profile.isActive()) {
                continue;
            }

            // In test mode only the first active profile becomes a task, with no time, cap or
            // sponsor checks. Ad units are still considered afterwards.
            if (testMode) {

                tasks.add(new PrefetchTask(profile));

                break;
            }

            boolean delete = false;
            PricingModel packageType = profile.getPricingModel();

            // A profile marked deleted skips every later check through the delete flag and is
            // never queued.
            if (profile.getState() == AdSlotConfig.State.MARK_DELETED) {

                delete = true;

            } else if (profile.getState() == AdSlotConfig.State.NEED_CREATIVE && profile.isCreativeRequested()) {

                if (profile.getAdUnitId() != -1) {

                    seenAdUnits.put(profile.getAdUnitId(), true);
                }

                continue;
            }

            if (delete == false) {

              // Only profiles whose start and end times include the current time, both ends
              // inclusive, are considered here.
              if (profile.getStartTime() <= currTime && profile.getEndTime() >= currTime) {

                  boolean currentGroup = false;
                  if (!isStream || packageType != PricingModel.CPH) {

                      String[] targetGroups = profile.getPlacementGroups();

                      for (String targetGroup : targetGroups) {

                          if (targetGroup.equals(tag)) {

                              currentGroup = true;

                              break;
                          }
                      }
                  } else {

                      currentGroup = true;
                  }

                  if (currentGroup == false) {

                      continue;
                  }

                  // READY profiles priced CPD or CPH are left out. READY profiles with other
                  // pricing still become tasks and use up a slot without downloading anything.
                  if((packageType == PricingModel.CPD || packageType == PricingModel.CPH)
                          && profile.getState() == AdSlotConfig.State.READY) {
                      continue;
                  }

                  // Profiles backed by an ad unit bypass the group's cap cooldown by passing 0.
                  long capCooldown = cacheConfig.getCapCooldown(tag);

                  if (profile.getAdUnitId() != -1) {
                      capCooldown = 0;
                  }

                  if(!PrefetchFilter.isCapped(profile, currTime, capCooldown, capAll, config.getCapSettings(), sdk.getProfileStore().getStats(), sdk.getMaxCacheSize())) {

                      // The asset-type exclusion is applied only when the timeout is exactly 1
                      // second.
                      if (timeoutSeconds == 1) {

                          if (CappingUtil.isExcluded(availableCapping, profile)) {
                              continue;
                          }
                      }

                      // A profile becomes a task only if its sponsors pass the sponsor filter. Its
                      // ad unit is then marked seen so the same unit is not fetched as well.
                      if (PrefetchFilter.matchesSponsors(profile.getSponsors(), seenAdSponsors)) {

                          if (profile.getAdUnitId() != -1) {
                              seenAdUnits.put(profile.getAdUnitId(), true);
                          }

                          tasks.add(new PrefetchTask(profile));
                      }
                  }
              }
            }
        }

        // Reads the clock again. This current time is what isCoolingDown compares each unit's
        // group against.
        long retryIntervalMs = sdk.getConfig().getClock().now();
        double priorityP = sdk.getCurrentProfile().getPriorityP();
        double exploreWeight = config.getExploreWeight();
        double priorityFactor = config.getPriorityFactor();

        // An ad unit becomes a candidate only if it is unseen, its available time has passed, its
        // sponsors match, its group is not cooling down, no fetch is in flight for it, and its
        // priority reaches exploreWeight.
        for(AdHost.AdUnitInfo adUnit : adUnits) {

            if (seenAdUnits.get(adUnit.id)) {
                continue;
            }

            if (currTime <= adUnit.availableTime) {
                continue;
            }

            if(PrefetchFilter.matchesSponsors(adUnit.sponsors, seenAdSponsors) == false) {
                continue;
            }

            if(PrefetchFilter.isCoolingDown(adUnit.groupInfo, retryIntervalMs, sdk.getProfileStore().getStats())) {
                continue;
            }

            // A unit that has been requested but is not yet loaded already has a fetch in flight,
            // so it is skipped.
            if(sdk.getProfileStore().isLoaded(adUnit) == false &&
               sdk.getProfileStore().isRequested(adUnit) == true) {
                continue;
            }

            // Units scoring below exploreWeight are never fetched. For example, a priority of 0.29
            // against a weight of 0.3 is dropped.
            if (calculatePriority(priorityP, adUnit, priorityFactor) < exploreWeight) {
                continue;
            }

            // When the timeout is 1 second, a unit for which hasRequiredTypes returns true is
            // skipped.
            if (timeoutSeconds == 1) {

                if (AssetFiles.hasRequiredTypes(adUnit.assetTypes, availableCapping)) {
                    continue;
                }
            }

            // Only units that list this tag among their placement groups are added, and each is
            // added once.
            for(String t : adUnit.placementGroups) {

                if (t.equals(tag)) {
                    tasks.add(new PrefetchTask(adUnit, priorityFactor));
                    break;
                }
            }
        }

        // The bucket is looked up at defaultCap plus the tag's extra count. Its count caps how
        // many tasks are taken, and its index goes into each EnqueueRequest.
        int defaultCap = config.getDefaultCap(tag);
        CounterStore.CounterValue entry = counterEntry.getValue(defaultCap + sdk.getExtraCount(tag));
        int droppedCount = entry == null ? 0 : entry.getCount();
        int counterIndex = entry == null ? 0 : entry.getIndex();

        // The count is at least 1 and is raised to preloadCount. For example, a bucket count of 0
        // with preloadCount 3 becomes 1 and then 3.
        if(droppedCount == 0) {
            droppedCount = 1;
        }

        droppedCount = Math.max(droppedCount, preloadCount);

        PrefetchTask task = null;

        double priorityGamma = sdk.getCurrentProfile().getPriorityGamma();

        task = tasks.poll();

        // Each accepted profile task, and each run of consecutive ad-unit tasks, uses one unit of
        // droppedCount.
        while (droppedCount > 0 && task != null) {

            if(Collections.disjoint(seenObjects, task.getGroupKeys()) == false) {

                task = tasks.poll();

            } else {

                seenObjects.addAll(task.getGroupKeys());

                if (task.profile != null) {

                    AdSlotConfig profile = task.profile;
                    // A profile that is already READY, or whose key is pending download, still
                    // uses a slot but queues nothing.
                    if (profile.getState() != AdSlotConfig.State.READY &&
                            !pendingAssets.contains(profile.getKey())) {

                        downloader.getTracker().track(sdk.getContext(), profile);

                        int downloadCount = 0;
                        // One request, built from the task's priority and the profile's price, is
                        // shared by every asset of this profile.
                        DownloadQueue.EnqueueRequest request =
                                new DownloadQueue.EnqueueRequest(isOfflineMode, counterIndex, task.getPriority(), task.getRetryCount(), profile.getPrice(), 0);

                        for (AssetTypes.AssetType asset : profile.getAssets().values()) {

                            // Only downloadable assets whose status is not 4 are queued.
                            // createAssetDownload can still return null for unsupported types or
                            // missing data.
                            if (asset.isDownloadable() && AssetFiles.getStatus(sdk.getContext(), asset) != 4) {

                                DownloadTask downloadTask = createAssetDownload(profile, asset);

                                if (downloadTask != null) {

                                    downloadTask.setRequest(request);

                                    dQueue.enqueue(downloadTask);

                                    downloadCount += 1;
                                }
                            }
                        }

                        // With nothing to download, the assets are processed at once. A failure
                        // deactivates the profile. Otherwise the SDK is told the profile is ready,
                        // with true as the flag.
                        if (downloadCount == 0) {

                            if (postProcess(profile) == false) {
                                profile.setActive(false);
                                Logger2.debug("Post processing error");
                            }

                            if (profile.isActive()) {
                                sdk.handleProfileReady(profile, true);
                            }
                        } else {

                            Logger2.debug("Add dynamic downloader enqueue [%s][%d][%s]",
                                    tag,
                                    profile.getId(),
                                    profile.getKey());
                        }
                    }

                    droppedCount--;

                    task = tasks.poll();

                } else {

                    // Take ad units until their combined probability reaches the threshold
                    double probability = 0;
                    while (true) {

                        AdHost.AdUnitInfo adUnit = task.adUnit;

                        probability += (1 - probability) * calculatePriority(priorityP, adUnit, priorityFactor);

                        // The seen check makes sure each unit is fetched at most once per run.
                        // Units already loaded are only marked seen.
                        if (seenAdUnits.get(adUnit.id) == false) {

                            seenAdUnits.put(adUnit.id, true);

                            if (!sdk.getProfileStore().isLoaded(adUnit)) {

                                JSONObject arguments = new JSONObject();

                                try {
                                    arguments.put("placement", placement);
                                    arguments.put("placement_group", tag);
                                } catch (JSONException e) {
                                    Logger2.error(e);
                                }

                                // The fetch runs asynchronously, and both callbacks only log. The
                                // fetched profile is not queued by this run.
                                sdk.getProfileStore().fetchAdUnit(task.adUnit,
                                        new AdHost.FetchCallback() {

                                            @Override
                                            public void onSuccess(AdSlotConfig profile) {

                                                Logger2.debug("Success to fetch ad unit provider id[%d], unit id[%d]",
                                                        adUnit.providerId,
                                                        adUnit.id);
                                            }

                                            @Override
                                            public void onFailure() {

                                                 Logger2.debug("Fail to fetch ad unit");
                                            }
                                        },
                                        arguments);
                            }
                        }

                        // The loop continues only while the combined probability is below
                        // priorityGamma and the next task is also an ad unit. A profile task
                        // polled here is handled by the outer loop.
                        task = tasks.poll();

                        if (probability < priorityGamma && task != null && task.profile == null) {

                            continue;
                        } else {
                            break;
                        }
                    }

                    droppedCount--;
                }
            }
        }
    }

    /**
     * The three lists are read by the same index, in the order of tagsPriorities, so the other two
     * must be at least as long. Each tag gets a full dynamicPrefetch that includes ad units.
     */
    public synchronized void preLoad(List<String> tagsPriorities, List<Integer> prefetchCounts, List<String> placements) throws IOException {

        DownloadQueue dQueue = sdk.getDiskCache();

        if(shutDown) {

            Logger2.debug("SDK shut down (preLoad)");
            return;
        }


        // A lighter gate than dynamicPrefetch, which repeats the full checks for each tag.
        if(!(serving && assetReady && dQueue != null)) {

            Logger2.debug("Sanity checks (preLoad) : serving[%s] assetReady[%s]", serving, assetReady);
            return;
        }

        for (int i = 0; i < tagsPriorities.size(); i++) {

            dynamicPrefetch(tagsPriorities.get(i), prefetchCounts.get(i), placements.get(i), false);
        }
    }

    /**
     * When the counter store is stale, the queue is cleared and predictivePrefetch refills it
     * across all groups. Then every group in the placement history is prefetched again with its
     * largest preload count and its earliest-delivered placement.
     */
    public synchronized void reschedule() throws IOException {

        AppConfig config = sdk.getConfig();
        DownloadQueue dQueue = sdk.getDiskCache();
        CounterStore counter = config.getCounterStore();

        if(shutDown) {

            Logger2.debug("SDK shut down (rescheduler)");
            return;
        }

        if(!(serving && assetReady && dQueue != null && counter != null)) {

            Logger2.debug("Sanity checks (rescheduler) : serving[%s] assetReady[%s]", serving, assetReady);
            return;
        }

        boolean clearTasks = false;

        if(counter.isFresh() == false) {

            clearTasks = true;
        }

        if(clearTasks) {

            dQueue.clear();

            predictivePrefetch();
        }

        Map<String, PlacementHistory.GroupEntry> groups = sdk.getPlacementHistory();
        if(groups != null) {

            List<String> tags = new ArrayList<>();
            List<Integer> preloadCounts = new ArrayList<>();
            List<String> placements = new ArrayList<>();

            for(String tag : groups.keySet()) {

                PlacementHistory.GroupEntry group = groups.get(tag);
                // Groups with no history entries get no dynamicPrefetch call.
                if(group == null || group.entries.size() <= 0) {
                    continue;
                }

                tags.add(tag);

                int maximalCount = 0;
                // Starting at Long.MAX_VALUE lets the first entry set the placement. For example,
                // entries (preload 2, time 100, "a") and (preload 5, time 50, "b") give a count of
                // 5 and placement "b".
                long lastDeliveryTime = Long.MAX_VALUE;
                String defaultPlacement = "";

                for(PlacementHistory.ProfileInfo pf : group.entries) {

                    if(maximalCount < pf.preloadCount) {
                        maximalCount = pf.preloadCount;
                    }

                    if(pf.deliveryTime < lastDeliveryTime) {
                        lastDeliveryTime = pf.deliveryTime;
                        defaultPlacement = pf.placement;
                    }
                }

                preloadCounts.add(maximalCount);
                placements.add(defaultPlacement);
            }

            if(tags.size() > 0) {

                // The queue is cleared only once. After a stale-counter refill, the tasks queued
                // by predictivePrefetch are kept and added to.
                if(clearTasks == false) {

                    dQueue.clear();
                }

                for (int i = 0; i < tags.size(); i++) {

                    // Ad units are skipped only when predictivePrefetch did not run. After a
                    // refill, units are considered again for each tag.
                    dynamicPrefetch(tags.get(i), preloadCounts.get(i), placements.get(i), !clearTasks);
                }
            }
        }
    }

    /**
     * The flag is set before the queue is cleared, so any prefetch call made afterwards returns at
     * its first check. The log prints "-1" for both counts when no queue exists.
     */
    public synchronized void shutDown() {

        shutDown = true;

        DownloadQueue preQueue = sdk.getDiskCache();

        Logger2.debug("SDK shut down : serving[%s] assetReady[%s] downloadingFile[%s] pendingTask[%s] downloadTask[%s]",
                serving,
                assetReady,
                activeDownload != null,
                preQueue != null ? preQueue.getPendingTaskCount() : "-1",
                preQueue != null ? preQueue.getDownloadTaskCount() : "-1");

        if(activeDownload != null) {

            activeDownload.cancel();
        }

        if(preQueue != null) {

            preQueue.clear();
        }
    }

    /**
     * Runs the same gates and filters as dynamicPrefetch, but sorts candidates into one priority
     * queue per placement group and uses a time window instead of the current time. Download tasks
     * from all groups go into one ordered queue, which is handed to the disk queue at the end.
     */
    private void predictivePrefetch() throws IOException {

        AppConfig config = sdk.getConfig();
        DownloadQueue dQueue = sdk.getDiskCache();
        PrefetchMode scheduler = sdk.getScheduler();
        CounterStore counterEntry = config.getCounterStore();
        List<AdSlotConfig> profiles = sdk.getProfileStore().getProfiles();
        List<AdHost.AdUnitInfo> adUnits = sdk.getProfileStore().getAdUnits();
        List<String> adSponsors = config.getAdSponsors();

        if(shutDown) {

            Logger2.debug("SDK shut down (predictivePrefetch)");
            return;
        }

        if(!(serving && assetReady && dQueue != null && scheduler != null && counterEntry != null)) {

            Logger2.debug("Sanity checks (predictivePrefetch) : serving[%s] assetReady[%s]", serving, assetReady);
            return;
        }

        if(scheduler.getMode() == PrefetchMode.NONE) {

            dQueue.pause();
            return;
        }

        int timeoutSeconds = sdk.getTimeoutSeconds();
        boolean testMode = config.isTestMode();

        if(testMode == false) {

            if (CappingUtil.isCapReached(timeoutSeconds, sdk, counterEntry)) {

                dQueue.pause();
                return;
            }
        }

        List<AssetTypes.AssetType.Entry> availableCapping = CappingUtil.getAvailableTypes(counterEntry, sdk.getMaxCacheSize());

        if(testMode == false) {

            if (availableCapping == null || availableCapping.size() == 0) {

                dQueue.pause();
                return;
            }
        }

        dQueue.resume();

        int capAll = config.getCapAll();
        long currTime = config.getClock().now();
        // A profile qualifies if it starts before the window closes and has not yet ended. For
        // example, a current time of 1000 with a window of 600 accepts starts up to 1600 and ends
        // from 1000.
        long nextDeadline = currTime + counterEntry.getPredictWindow();

        Map<String, PriorityQueue<PrefetchTask>> placementTasks = new HashMap<>();

        SparseBooleanArray seenAdUnits = new SparseBooleanArray();

        Set<String> seenAdSponsors = new HashSet<>();
        for(String adSponsorName : adSponsors) {

            seenAdSponsors.add(adSponsorName);
        }

        Set<String> pendingAssetIDs = dQueue.getPendingIds();
        synchronized (this){

            if(pendingProfile != null) {

                pendingAssetIDs.add(pendingProfile.getKey());

                if(pendingProfile.getAdUnitId() != -1) {
                    seenAdUnits.put(pendingProfile.getAdUnitId(), true);
                }
            }
        }

        String[] allowedTags = getFilterPlacements();

        Set<String> seenObjects = new HashSet<>();

        for(AdSlotConfig profile : profiles) {

            if(profile.isActive() == false) {
                continue;
            }

            // Test mode puts only the first active profile into a fresh queue for its first
            // placement group, then stops scanning profiles.
            if(testMode) {

                String[] targetGroups = profile.getPlacementGroups();

                if(targetGroups.length > 0) {

                    String targetGroup = targetGroups[0];

                    placementTasks.put(targetGroup, new PriorityQueue<>(1, new PrefetchTask.TaskComparator()));

                    placementTasks.get(targetGroup).add(new PrefetchTask(profile));
                }

                break;
            }

            if(profile.getState() == AdSlotConfig.State.MARK_DELETED) {
                continue;
            }

            if (profile.getState() == AdSlotConfig.State.NEED_CREATIVE && profile.isCreativeRequested()) {

                if (profile.getAdUnitId() != -1) {

                    seenAdUnits.put(profile.getAdUnitId(), true);
                }

                continue;
            }

            if(profile.getStartTime() <= nextDeadline && profile.getEndTime() >= currTime) {

                if(timeoutSeconds == 1) {

                    if(CappingUtil.isExcluded(availableCapping, profile)) {

                        continue;
                    }
                }

                if(PrefetchFilter.matchesSponsors(profile.getSponsors(), seenAdSponsors) == false) {
                    continue;
                }

                // The ad unit is marked seen before the per-group cap checks, so a profile capped
                // in every group still keeps its unit from being fetched.
                if(profile.getAdUnitId() != -1) {

                    seenAdUnits.put(profile.getAdUnitId(), true);
                }

                // Each of the profile's groups is checked against its own cap cooldown. The
                // profile can sit in several groups' queues, but seenObjects lets only its first
                // occurrence through.
                for(String targetGroup : profile.getPlacementGroups()) {

                    long capCooldown = cacheConfig.getCapCooldown(targetGroup);

                    if (profile.getAdUnitId() != -1) {
                        capCooldown = 0;
                    }

                    if(PrefetchFilter.isCapped(profile, currTime, capCooldown, capAll, config.getCapSettings(), sdk.getProfileStore().getStats(), sdk.getMaxCacheSize())) {

                        continue;
                    }

                    if (!placementTasks.containsKey(targetGroup)) {

                        placementTasks.put(targetGroup, new PriorityQueue<>(5, new PrefetchTask.TaskComparator()));
                    }

                    placementTasks.get(targetGroup).add(new PrefetchTask(profile));
                }
            }
        }

        long retryIntervalMs = sdk.getConfig().getClock().now();
        double priorityP = sdk.getCurrentProfile().getPriorityP();
        double exploreWeight = config.getExploreWeight();
        double priorityFactor = config.getPriorityFactor();

        for(AdHost.AdUnitInfo adUnit : adUnits) {

            if (seenAdUnits.get(adUnit.id)) {
                continue;
            }

            if (currTime <= adUnit.availableTime) {
                continue;
            }

            if(PrefetchFilter.matchesSponsors(adUnit.sponsors, seenAdSponsors) == false) {
                continue;
            }

            if(PrefetchFilter.isCoolingDown(adUnit.groupInfo, retryIntervalMs, sdk.getProfileStore().getStats())) {
                continue;
            }

            if(sdk.getProfileStore().isLoaded(adUnit) == false &&
               sdk.getProfileStore().isRequested(adUnit) == true) {
                continue;
            }

            if (calculatePriority(priorityP, adUnit, priorityFactor) < exploreWeight) {
                continue;
            }

            if(timeoutSeconds == 1) {

                if(AssetFiles.hasRequiredTypes(adUnit.assetTypes, availableCapping)) {
                    continue;
                }
            }

            // An accepted unit is added to the queue of every group it lists.
            for(String t : adUnit.placementGroups) {

                if(!placementTasks.containsKey(t)) {

                    placementTasks.put(t, new PriorityQueue<PrefetchTask>(5, new PrefetchTask.TaskComparator()));
                }

                placementTasks.get(t).add(new PrefetchTask(adUnit, priorityFactor));
            }
        }

        // Allowed placement groups are handled first
        List<String> tags = new ArrayList<>();
        // Because tags.add(0, tag) inserts at the front, allowed tags come first in reverse of the
        // map's iteration order, followed by the other tags in map order.
        for(String tag : placementTasks.keySet()) {

            if(PrefetchManager.this.contains(tag, allowedTags)) {

                tags.add(0, tag);

            } else {

                tags.add(tag);
            }
        }

        // One queue for all groups, so the final enqueue follows DownloadTask.TaskComparator
        // rather than the order in which the groups were visited.
        PriorityQueue<DownloadTask> downloadTasks =
                new PriorityQueue<>(10, new DownloadTask.TaskComparator());

        for(String tag : tags) {

            int defaultCap = config.getDefaultCap(tag);
            int offset = sdk.getExtraCount(tag);
            boolean isOfflineMode = PrefetchManager.this.contains(tag, allowedTags);

            CounterStore.CounterBucket egroup = counterEntry.getBucket(tag);

            CounterStore.CounterValue counterValue = egroup.getValue(defaultCap + offset);
            int droppedCount = counterValue == null ? 0 : counterValue.getCount();
            int counterIndex = counterValue == null ? 0 : counterValue.getIndex();

            // Unlike dynamicPrefetch, there is no minimum of 1 here except in test mode or for
            // allowed offline groups. A count of zero means this group takes no tasks.
            if(testMode || (isOfflineMode && droppedCount == 0)) {
                droppedCount = 1;
            }

            PrefetchTask task = null;

            double priorityGamma = sdk.getCurrentProfile().getPriorityGamma();

            PriorityQueue<PrefetchTask> taskList = placementTasks.get(tag);

            task = taskList.poll();

            while (droppedCount > 0 && task != null) {

                if(Collections.disjoint(seenObjects, task.getGroupKeys()) == false) {

                    task = taskList.poll();
                    continue;
                }

                seenObjects.addAll(task.getGroupKeys());

                if(task.profile != null) {

                    AdSlotConfig profile = task.profile;
                    if(profile.getState() != AdSlotConfig.State.READY &&
                            !pendingAssetIDs.contains(profile.getKey())) {

                        downloader.getTracker().track(sdk.getContext(), profile);

                        int downloadCount = 0;
                        DownloadQueue.EnqueueRequest request = new DownloadQueue.EnqueueRequest(isOfflineMode, counterIndex, task.getPriority(), task.getRetryCount(), profile.getPrice(), 0);

                        for(AssetTypes.AssetType asset : profile.getAssets().values()) {

                            if(asset.isDownloadable() && AssetFiles.getStatus(sdk.getContext(), asset) != 4) {

                                DownloadTask downloadTask = createAssetDownload(profile, asset);

                                if (downloadTask != null) {

                                    downloadTask.setRequest(request);
                                    // Tasks are collected locally and only reach the disk queue
                                    // through enqueueAll after every group has been processed.
                                    downloadTasks.add(downloadTask);

                                    downloadCount += 1;
                                }
                            }
                        }

                        if(downloadCount == 0) {

                            if(postProcess(profile) == false) {

                                profile.setActive(false);

                                Logger2.debug("Post processing error");
                            }

                            if (profile.isActive()) {

                                sdk.handleProfileReady(profile, true);
                            }

                        } else {

                            Logger2.debug("Add profile [%s] to downloader enqueue for group [%s]",
                                    String.valueOf(profile.getId()),
                                    tag);
                        }
                    }

                    droppedCount--;

                    task = taskList.poll();

                } else {

                    // Take ad units until their combined probability reaches the threshold
                    double probability = 0;
                    while (true) {

                        AdHost.AdUnitInfo adUnit = task.adUnit;

                        probability += (1 - probability) * calculatePriority(priorityP, adUnit, priorityFactor);

                        if (seenAdUnits.get(adUnit.id) == false) {

                            seenAdUnits.put(adUnit.id, true);

                            if(!sdk.getProfileStore().isLoaded(adUnit)) {

                                JSONObject arguments = new JSONObject();

                                try {
                                    // Only the group is sent with the fetch. No single placement
                                    // is known in this path.
                                    arguments.put("placement_group", tag);
                                } catch (JSONException e) {
                                    Logger2.error(e);
                                }

                                sdk.getProfileStore().fetchAdUnit(task.adUnit,
                                        new AdHost.FetchCallback() {

                                            @Override
                                            public void onSuccess(AdSlotConfig profile) {

                                                Logger2.debug("Success to fetch ad unit provider id[%d], unit id[%d]",
                                                        adUnit.providerId,
                                                        adUnit.id);
                                            }

                                            @Override
                                            public void onFailure() {

                                                Logger2.debug("Fail to fetch ad unit");
                                            }
                                        },
                                        arguments);
                            }
                        }

                        task = taskList.poll();

                        if (probability < priorityGamma && task != null && task.profile == null) {

                            continue;
                        } else {
                            break;
                        }
                    }

                    droppedCount--;
                }
            }
        }

        // Every download task chosen in this run reaches the queue in this single call, ordered by
        // the download comparator.
        dQueue.enqueueAll(downloadTasks);
    }

    /**
     * Image, video and remote-file assets supply their size, URL, relative path and MD5. Any other
     * type, a null URL or path, or a size of 0 yields no task. The path is prefixed with the
     * resolver's root path. The listener holds onto the profile so that download events can update
     * its state.
     */
    private DownloadTask createAssetDownload(final AdSlotConfig profile, final AssetTypes.AssetType asset) {

        final String md5Sum;
        final String url;
        final String destination;
        final long size;

        switch (asset.getType()) {
            case IMAGE:
                ImageAsset imageAsset = (ImageAsset) asset;

                size = imageAsset.getSize();
                url = imageAsset.getUrl();
                destination = imageAsset.getPath();
                md5Sum = imageAsset.getMd5();
                break;
            case VIDEO:
                VideoAsset videoAsset = (VideoAsset) asset;

                size = videoAsset.getSize();
                url = videoAsset.getUrl();
                destination = videoAsset.getPath();
                md5Sum = videoAsset.getMd5();
                break;
            case REMOTE_FILE:
                RemoteFileAsset remoteFileAsset = (RemoteFileAsset) asset;

                size = remoteFileAsset.getSize();
                url = remoteFileAsset.getUrl();
                destination = remoteFileAsset.getPath();
                md5Sum = remoteFileAsset.getMd5();
                break;
            default:
                size = 0;
                url = null;
                destination = null;
                md5Sum = null;
                break;
        }

        DownloadTask downloadTask = null;

        if(url != null && destination != null && size != 0) {

            downloadTask = new DownloadTask();

            downloadTask.setSize(size);
            downloadTask.setUrl(url);
            downloadTask.setPath(AssetPathResolver.getInstance(sdk.getContext()).getRootPath() + destination);
            downloadTask.setProfileKey(profile.getKey());
            downloadTask.setMd5(md5Sum);
            downloadTask.setCreatedTime(System.currentTimeMillis());

            DownloadQueue.DownloadListener dl = new DownloadQueue.DownloadListener() {

                // Records the profile and task under the shared lock so that prefetch runs treat
                // this profile as pending. It always returns true.
                @Override
                public boolean onStart(DownloadTask task) {

                    synchronized (PrefetchManager.this) {

                        pendingProfile = profile;
                        activeDownload = task;
                    }

                    if(sdk.getBackgroundFetcher() != null) {

                        sdk.getBackgroundFetcher().onMessage(String.format("Start to download [%s]", task.getUrl()));
                    }

                    return true;
                }

                @Override
                public void onCancel(DownloadTask task) {

                }

                // The profile becomes ready only when processing succeeds and all of its assets
                // are on disk. Either way, the finally block clears the shared pending state, even
                // if an exception occurs.
                @Override
                public void onCompleted(final DownloadTask task, final long fileSize) {
 
                    try {

                        Logger2.debug("download onCompleted [%s]", task.getUrl());
                        if (sdk.getBackgroundFetcher() != null) {

                            sdk.getBackgroundFetcher().onMessage(String.format("download onCompleted [%s]", task.getUrl()));
                        }

                        // If processing fails or other assets are still missing, the traffic is
                        // reported with -1 and the profile is left as it is. A later asset's
                        // completion can finish it.
                        if(postProcess(profile) == false ||
                                AssetFiles.allDownloaded(sdk.getContext(), profile.getAssets()) == false) {

                            sdk.reportDownloadTraffic(task, fileSize, -1);
                            return;
                        }

                        // When the profile is already READY, neither the ready notice nor the
                        // traffic report is sent.
                        if(profile.getState() != AdSlotConfig.State.READY) {

                            sdk.handleProfileReady(profile, false);

                            sdk.reportDownloadTraffic(task, fileSize, -1);
                        }

                    } catch (Throwable e) {

                        // Any Throwable is reported through the event bus and not rethrown, so the
                        // finally block still clears the pending state.
                        ErrorReporter.reportException(sdk.getEventBus(), e);

                    } finally {

                        synchronized (PrefetchManager.this) {

                            pendingProfile = null;
                            activeDownload = null;
                        }
                    }
                }

                // The pending state is cleared only if the failed task belongs to the pending
                // profile, because a different profile's download may have started since.
                @Override
                public void onFailed(final DownloadTask task, final int err, final long fileSize) {

                    synchronized (PrefetchManager.this) {

                        if(pendingProfile != null) {

                            if(task.getProfileKey().equals(pendingProfile.getKey())) {

                                pendingProfile = null;
                                activeDownload = null;
                            }
                        }
                    }

                    Logger2.debug("Failed to download asset[%s] for error[%s]", task.getPath(), DownloadQueue.errorName(err));
                    if (sdk.getBackgroundFetcher() != null) {

                        sdk.getBackgroundFetcher().onMessage(String.format("Failed to download asset[%s] for error[%s]", task.getPath(), DownloadQueue.errorName(err)));
                    }

                    // When isCleanupNeeded says so, the partial file is deleted if it exists. The
                    // return value of delete() is not checked.
                    if(PrefetchFilter.isCleanupNeeded(sdk.getContext(), profile.getAssets())) {

                        File assetFile = new File(task.getPath());
                        if (assetFile.exists()) {

                            try {

                                assetFile.delete();

                                Logger2.debug("delete " + task.getUrl());
                            } catch (Throwable e) {

                                ErrorReporter.reportException(sdk.getEventBus(), e);
                            }
                        }
                    }

                    // Unlike the completion path, the real error code is passed with the traffic
                    // report.
                    sdk.reportDownloadTraffic(task, fileSize, err);
                }
            };

            downloadTask.setListener(dl);
        }

        return downloadTask;
    }

    /**
     * Processes the profile's assets in the mode set by the current profile's asset config. On
     * success, it stores the profile's cache value string in the asset index under its cache key.
     * Returns whether processing succeeded.
     */
    private boolean postProcess(AdSlotConfig profile) throws IOException {

        boolean done = PrefetchFilter.processAssets(sdk.getContext(), profile, sdk.getCurrentProfile().getAssetConfig().getProcessingMode());

        if(done) {

            sdk.getProfileStore().assetIndex.put(profile.getCacheKey(), profile.getCacheValue().toString());
        }

        return done;
    }

    /**
     * Blends a smoothed conversion rate with the unit's score, using p as the weight. For example,
     * p 0.3, 1 conversion, 9 impressions, r 1 and score 0.5 give 0.7 × (2/10) + 0.15 = 0.29.
     */
    private double calculatePriority(double p, AdHost.AdUnitInfo adUnit, double r) {

        return (1 - p) * ((adUnit.conversions + r) / (adUnit.impressions + r)) + adUnit.score * p;
    }

    /**
     * Wraps either a profile or an ad unit. Each constructor sets only one of them, and every
     * getter reads whichever is set.
     */
    static class PrefetchTask {

        private AdHost.AdUnitInfo adUnit = null;
        private AdSlotConfig profile = null;
        /**
         * Smoothing weight for an ad unit's conversion rate in the comparator. Profile tasks keep
         * 1.0, and it is not used for them.
         */
        private double weight = 1.0;

        public PrefetchTask(AdSlotConfig profile) {

            this.profile = profile;
        }

        public PrefetchTask(AdHost.AdUnitInfo adUnit, double weight) {

            this.adUnit = adUnit;
            this.weight = weight;
        }

        public int getRetryCount() {

            return 0;
        }

        public int getPriority() {

            return profile != null ? profile.getPriority() : adUnit.priority;
        }

        public int getPrice() {

            // An ad unit's price is truncated to an int here. The comparator uses the exact value
            // for ad units.
            return profile != null ? profile.getPrice() : (int) adUnit.price;
        }

        public int getId() {

            return profile != null ? profile.getId() : adUnit.id;
        }

        /**
         * Ad units have no start time, so they report 0.
         */
        public long getStartTime() {

            return profile != null ? profile.getStartTime() : 0;
        }

        /**
         * These keys let the take loops drop a task that shares any group key with one already
         * taken.
         */
        public Set<String> getGroupKeys() {

            Set<String> ret = profile != null ? profile.getGroupInfo().getKeys() : adUnit.groupInfo.getKeys();

            return ret;
        }

        /**
         * Orders tasks for the priority queues by higher priority, then profiles before ad units.
         * Ad units are then ordered by smoothed expected value; profiles by higher price, earlier
         * start and higher id.
         */
        static class TaskComparator implements Comparator {

            @Override
            public int compare(Object o1, Object o2) {

                return compareTasks((PrefetchTask)o1, (PrefetchTask)o2);
            }

            public int compareTasks(PrefetchTask task1, PrefetchTask task2) {

                // Subtracting task1's priority from task2's places the higher-priority task first.
                int ret = task2.getPriority() - task1.getPriority();

                if(ret != 0) {

                    return ret;
                }

                if(task1.profile != null && task2.profile == null) {

                    return -1;

                } else if(task1.profile == null && task2.profile != null) {

                    return 1;

                } else if(task1.profile == null) {

                    // Price is scaled by the smoothed conversion rate. For example, price 2 with 1
                    // conversion and 3 impressions gives 2 × 2/4 = 1.0, and price 4 with 0
                    // conversions and 3 impressions gives 4 × 1/4 = 1.0. That is a tie, so the
                    // higher price, 4, comes first.
                    double r1 = task1.adUnit.price * (task1.weight + task1.adUnit.conversions) / (task1.weight + task1.adUnit.impressions);
                    double r2 = task2.adUnit.price * (task2.weight + task2.adUnit.conversions) / (task2.weight + task2.adUnit.impressions);
                    if(Math.abs(r1 - r2) < 0.0001) {

                        if(Math.abs(task1.adUnit.price - task2.adUnit.price) > 0.0001) {

                            return task1.adUnit.price > task2.adUnit.price ? -1 : 1;

                        } else {

                            if(task1.adUnit.impressions != task2.adUnit.impressions) {

                                // Among tied values and prices, the unit with fewer impressions
                                // comes first.
                                return task1.adUnit.impressions > task2.adUnit.impressions ? 1 : -1;

                            } else {

                                // The final tie-break puts the lower id first.
                                return task1.adUnit.id - task2.adUnit.id;
                            }
                        }

                    } else {

                        // Values more than 0.0001 apart put the higher value first.
                        return r2 > r1 ? 1 : -1;
                    }

                } else {

                    if(task1.getPrice() != task2.getPrice()) {

                        // Among profiles of equal priority, the higher price comes first.
                        return task2.getPrice() - task1.getPrice();

                    } else if(task1.getStartTime() != task2.getStartTime()) {

                        // Returning 1 when task1 starts later places the profile with the earlier
                        // start time first.
                        return task2.getStartTime() - task1.getStartTime() <= 0 ? 1 : -1;

                    } else {

                        // With equal price and start time, the higher profile id comes first.
                        return task2.getId() - task1.getId();
                    }
                }
            }
        }
    }
}
