/*
 * Central coordinator for an ad SDK. The constructor builds the worker pool, HTTP client, download
 * queue, prefetch objects, event tracker and connectivity monitor, then fills a table that maps
 * each event type to one of six handler objects. Events arrive in dispatchBundle as Bundles and
 * become Messages whose "what" is the event type ordinal; these are handled one at a time on the
 * scheduler HandlerThread. startScheduler must run before any bundle is dispatched, because the
 * Handler that receives them is created there. The class also serves AppConfig values through
 * ServingConfig, guards profile readiness, counts keys outside online mode and holds the session
 * id.
 */
package com.elderix.sdk.event;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import com.elderix.sdk.config.SdkConstants;
import com.elderix.sdk.model.AdSlotConfig;
import com.elderix.sdk.monitor.ConnectivityMonitor;
import com.elderix.sdk.tracking.EventKey;
import com.elderix.sdk.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import media.AdEventHandler;
import app.media.AdHost;
import app.media.AppConfig;
import media.BackgroundFetcher;
import app.media.DebugConfig;
import app.media.DownloadManager;
import app.media.DownloadQueue;
import app.media.DownloadTask;
import app.media.ErrorReporter;
import app.media.EventRecord;
import app.media.EventTracker;
import app.media.EventTrackingHandler;
import app.media.HashUtil;
import app.media.HttpClient;
import app.media.NetworkChangeHandler;
import app.media.PlacementConfig;
import app.media.PlacementHandler;
import media.PlacementRequest;
import app.media.PrefetchManager;
import app.media.PrefetchMode;
import media.ProfileEventBuilder;
import media.ProfileNotifier;
import media.SdkEventHandler;
import media.SdkInfo;
import app.media.SdkSettings;
import app.media.ServingConfig;
import media.SessionEventHandler;
import media.SessionInfo;
import media.StartupTask;
import media.TaskRunner;

import org.json.JSONObject;

/**
 * Acts as an EventDispatcher listener through getSubscribedEvents and dispatchBundle, and as a
 * ServingConfig whose getters mostly read from config.
 */
public class SdkManager implements EventDispatcher.Listener, ServingConfig {

    /**
     * Handlers get the whole Message; the event payload is the Bundle set as its data in
     * dispatchBundle.
     */
    public static interface MessageHandler {
        public void handleMessage(Message msg);
    }

    /**
     * PROFILE_READY is sent with the ready profile; NETWORK_CHANGE is sent with a null profile by
     * notifyNetworkChange.
     */
    public static enum ProfileEventType {PROFILE_READY, NETWORK_CHANGE}

    /**
     * Supplies the map returned by getPlacementGroups; it must be set before that method is
     * called.
     */
    public static interface ProfileMapProvider {
        public Map<String, PlacementConfig.PlacementGroup> getPlacementGroups();
    }

    public static interface ProfileListener {
        public void onProfileEvent(AdSlotConfig profile, ProfileEventType event);
    }


    private Context context;
    private EventDispatcher eventBus;
    private DownloadQueue diskCache;

    private AppConfig config;

    private AdHost profileStore;
    private ConnectivityMonitor connectivityMonitor;
    private PrefetchManager downloadManager;
    private HttpClient taskExecutor;
    private EventTracker eventTracker;
    private BackgroundFetcher backgroundFetcher;
    private PrefetchMode scheduler;

    /**
     * Keyed by EventType ordinal, matching Message.what as set in dispatchBundle; filled once in
     * initHandlers.
     */
    private SparseArray<MessageHandler> handlers;
    /**
     * Null until startScheduler runs; it is bound to schedulerThread's looper, so all handlers run
     * on that single thread.
     */
    private Handler messageHandler;
    private HandlerThread schedulerThread;
    private ProfileListener profileListener;
    private ProfileMapProvider profileMapProvider;
    private DownloadManager sessionRegistry;

    private ExecutorService executor;

    private String[] tags;
    /**
     * Weak, so holding the owner here does not keep it from being garbage collected.
     */
    private WeakReference<Object> weakOwner;
    private boolean started;
    private Object tag;
    /**
     * Per-key counts kept only while not in online mode; every access goes through synchronized
     * methods.
     */
    private Map<String, Integer> counters;
    private String sessionId;

    // handler
    private SdkEventHandler sdkEventHandler;
    private PlacementHandler dataEventHandler;
    private SessionEventHandler sessionEventHandler;
    private AdEventHandler adEventHandler;
    private NetworkChangeHandler networkEventHandler;
    private EventTrackingHandler trackingEventHandler;

    /**
     * Profile ids that handleProfileReady has already processed; an id stays until
     * removeReadyProfile removes it.
     */
    private Map<String, Boolean> readyProfiles;

    /**
     * SDK version string, filled lazily by getSdkVersion and reused afterwards.
     */
    private String cachedInfo;

    /**
     * Every type listed here has an entry in handlers (30 types, 30 entries); a type added here
     * without a mapping would be received and then dropped in handleMessage.
     */
    private final EventDispatcher.EventType[] subscribedEvents = {
            EventDispatcher.EventType.SDK_INIT,
            EventDispatcher.EventType.SDK_FINI,
            EventDispatcher.EventType.SESSION_START,
            EventDispatcher.EventType.SESSION_END,
            EventDispatcher.EventType.DATA_ADLIST_CHANGED,
            EventDispatcher.EventType.DATA_SERVING_CFG_CHANGED,
            EventDispatcher.EventType.DATA_PH_CFG_CHANGED,
            EventDispatcher.EventType.DATA_ASSET_READY,
            EventDispatcher.EventType.ACTIVE_PLACEMENT,
            EventDispatcher.EventType.TASK_BACKGROUND_FETCH,
            EventDispatcher.EventType.TASK_ADPREVIEW,
            EventDispatcher.EventType.TASK_SNAPSHOT,
            EventDispatcher.EventType.TASK_DOWNLOAD_PREVIEW_OK,
            EventDispatcher.EventType.DOWNLOAD_STRATEGY_CHANGED,
            EventDispatcher.EventType.AD_EVENT,
            EventDispatcher.EventType.AD_REQUEST,
            EventDispatcher.EventType.FLYING_AD_REQUEST,
            EventDispatcher.EventType.AD_REMOVE,
            EventDispatcher.EventType.VIDEO_VIEW,
            EventDispatcher.EventType.NETWORK_CHANGED,
            EventDispatcher.EventType.EVENT_TRACKING,
            EventDispatcher.EventType.AUDIENCE_TARGETING_UPDATE,
            EventDispatcher.EventType.LIMIT_AD_TRACKING_CHANGED,
            EventDispatcher.EventType.SDK_NON_READY_STATUS,
            EventDispatcher.EventType.PRELOAD_PROCESS,
            EventDispatcher.EventType.SDK_SHUT_DOWN,
            EventDispatcher.EventType.SDK_DOWNLOAD_TRAFFIC,
            EventDispatcher.EventType.ACTIVITY_RESUME,
            EventDispatcher.EventType.ACTIVITY_PAUSE,
            EventDispatcher.EventType.AD_MODE_CHANGED,
    };

    /**
     * config must be non-null, since its settings and tracking config are read here. Components
     * get this before construction ends, so they should not call back into it from their own
     * constructors.
     */
    public SdkManager(Context context, EventDispatcher eventBus, AppConfig config, AdHost profileStore) {
        this.context = null;
        this.eventBus = null;
        this.diskCache = null;

        this.config = null;

        this.profileStore = null;
        this.connectivityMonitor = null;
        this.downloadManager = null;
        this.taskExecutor = null;
        this.eventTracker = null;
        this.backgroundFetcher = null;
        this.scheduler = null;

        this.handlers = null;
        this.messageHandler = null;
        this.schedulerThread = null;
        this.profileListener = null;
        this.profileMapProvider = null;
        this.sessionRegistry = null;

        this.executor = null;
        this.initStatus = 0;
        // Mode 2 is online (see isOnlineMode), so a new manager starts online and incrementCounter
        // returns -1 until setMode changes it.
        this.mode = 2;
        this.tags = null;

        this.weakOwner = null;
        this.started = false;

        this.tag = null;

        this.counters = null;
        this.sessionId = null;

        this.sdkEventHandler = null;
        this.dataEventHandler = null;
        this.sessionEventHandler = null;
        this.adEventHandler = null;
        this.networkEventHandler = null;
        this.trackingEventHandler = null;

        this.readyProfiles = new HashMap<String, Boolean>();

        this.cachedInfo = null;


        // Created before the HttpClient below, which takes the pool as its executor.
        this.executor = createExecutor();

        this.context = context;
        this.eventBus = eventBus;
        this.config = config;

        this.taskExecutor = new HttpClient(this.executor, this);
        this.sessionRegistry = new DownloadManager();

        // Defaults are 300 MB of memory (314,572,800 bytes) and 50 MB of disk (52,428,800 bytes);
        // they apply only when config has no settings.
        long maxMemory = 300L * 1024 * 1024;
        long maxDisk = 50L * 1024 * 1024;

        if (this.config.getSettings() != null) {
            maxMemory = this.config.getSettings().getMaxMemorySize();
            maxDisk = this.config.getSettings().getMaxDiskSize();
        }

        this.diskCache = new DownloadQueue(this.context, maxMemory, maxDisk, this);
        this.downloadManager = new PrefetchManager(this);
        this.scheduler = new PrefetchMode(this);
        // Created but not started here; startScheduler starts it and attaches messageHandler to
        // its looper.
        this.schedulerThread = new HandlerThread("SchedulerThread", Process.THREAD_PRIORITY_BACKGROUND);
        this.eventTracker = new EventTracker(this, this.config.getTrackingConfig());

        this.profileStore = profileStore;
        this.connectivityMonitor = new ConnectivityMonitor(this);

        this.counters = new HashMap<>();

        // Every manager gets a session id right away, so getSessionId never returns null after
        // construction.
        this.generateSessionId();

        // Runs last, because the handlers it builds receive this and may use the components set up
        // above.
        this.initHandlers();
    }

    /**
     * Call once, after construction and before dispatchBundle: a HandlerThread cannot be started
     * twice, and dispatching earlier would target a null Handler.
     */
    public void startScheduler() {
        this.schedulerThread.start();

        this.messageHandler = new Handler(this.schedulerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // A message whose "what" has no mapping gets null here and is ignored.
                    MessageHandler handler = handlers.get(msg.what);

                    if (handler != null) {
                        handler.handleMessage(msg);
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps the looper thread alive after a failing handler, so
                    // later events are still processed.
                    ErrorReporter.reportException(eventBus, e);
                }
            }
        };

        // Posted, not called directly, so the tracker starts on the scheduler thread with
        // messageHandler already assigned.
        this.messageHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkSettings sdkSettings = config.getSettings();
                    // getDir creates the private directory if it is missing; the tracker uses it
                    // as its event storage location.
                    File eventDir = context.getDir("I2WEVENTS", Context.MODE_PRIVATE);

                    eventTracker.start(messageHandler, sdkSettings, eventDir);
                } catch (Throwable e) {
                    ErrorReporter.reportException(eventBus, e);
                }
            }
        });
    }

    /**
     * With 4 processors the pool has 9 core threads and a maximum of 17. Because the
     * LinkedBlockingQueue has no bound, ThreadPoolExecutor queues extra tasks rather than adding
     * threads past the core size.
     */
    private ExecutorService createExecutor() {
        int count = Runtime.getRuntime().availableProcessors();

        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                count * 2 + 1,
                count * 2 * 2 + 1,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        // Allowing core threads to time out lets even the core threads end after 60 idle seconds,
        // so an idle pool holds no threads.
        if (Build.VERSION.SDK_INT >= 9) {
            executor.allowCoreThreadTimeOut(true);
        }

        return executor;
    }

    // Maps each event type (by ordinal) to the handler that processes its messages
    private void initHandlers() {
        this.sdkEventHandler = new SdkEventHandler(this);
        this.dataEventHandler = new PlacementHandler(this);
        this.sessionEventHandler = new SessionEventHandler(this);
        this.adEventHandler = new AdEventHandler(this);
        this.networkEventHandler = new NetworkChangeHandler(this);
        this.trackingEventHandler = new EventTrackingHandler(this);

        this.handlers = new SparseArray<MessageHandler>();
        this.handlers.put(EventDispatcher.EventType.SDK_INIT.ordinal(), this.sdkEventHandler);
        this.handlers.put(EventDispatcher.EventType.SDK_FINI.ordinal(), this.sdkEventHandler);
        this.handlers.put(EventDispatcher.EventType.TASK_ADPREVIEW.ordinal(), this.sdkEventHandler);
        this.handlers.put(EventDispatcher.EventType.TASK_SNAPSHOT.ordinal(), this.sdkEventHandler);
        this.handlers.put(EventDispatcher.EventType.TASK_DOWNLOAD_PREVIEW_OK.ordinal(), this.sdkEventHandler);
        this.handlers.put(EventDispatcher.EventType.SDK_NON_READY_STATUS.ordinal(), this.sdkEventHandler);
        this.handlers.put(EventDispatcher.EventType.SDK_SHUT_DOWN.ordinal(), this.sdkEventHandler);
        this.handlers.put(EventDispatcher.EventType.SDK_DOWNLOAD_TRAFFIC.ordinal(), this.sdkEventHandler);
        
        this.handlers.put(EventDispatcher.EventType.SESSION_START.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.SESSION_END.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.TASK_BACKGROUND_FETCH.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.AUDIENCE_TARGETING_UPDATE.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.LIMIT_AD_TRACKING_CHANGED.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.PRELOAD_PROCESS.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.ACTIVITY_RESUME.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.ACTIVITY_PAUSE.ordinal(), this.sessionEventHandler);
        this.handlers.put(EventDispatcher.EventType.AD_MODE_CHANGED.ordinal(), this.sessionEventHandler);

        this.handlers.put(EventDispatcher.EventType.DATA_ADLIST_CHANGED.ordinal(), this.dataEventHandler);
        this.handlers.put(EventDispatcher.EventType.DATA_SERVING_CFG_CHANGED.ordinal(), this.dataEventHandler);
        this.handlers.put(EventDispatcher.EventType.DATA_PH_CFG_CHANGED.ordinal(), this.dataEventHandler);
        this.handlers.put(EventDispatcher.EventType.DATA_ASSET_READY.ordinal(), this.dataEventHandler);
        this.handlers.put(EventDispatcher.EventType.ACTIVE_PLACEMENT.ordinal(), this.dataEventHandler);

        this.handlers.put(EventDispatcher.EventType.AD_EVENT.ordinal(), this.adEventHandler);
        this.handlers.put(EventDispatcher.EventType.AD_REQUEST.ordinal(), this.adEventHandler);
        this.handlers.put(EventDispatcher.EventType.FLYING_AD_REQUEST.ordinal(), this.adEventHandler);
        this.handlers.put(EventDispatcher.EventType.AD_REMOVE.ordinal(), this.adEventHandler);
        this.handlers.put(EventDispatcher.EventType.VIDEO_VIEW.ordinal(), this.adEventHandler);

        this.handlers.put(EventDispatcher.EventType.NETWORK_CHANGED.ordinal(), this.networkEventHandler);
        this.handlers.put(EventDispatcher.EventType.DOWNLOAD_STRATEGY_CHANGED.ordinal(), this.networkEventHandler);
        
        this.handlers.put(EventDispatcher.EventType.EVENT_TRACKING.ordinal(), this.trackingEventHandler);
    }

    public void setProfileListener(final ProfileListener profileListener) {
        this.profileListener = profileListener;
    }

    public Context getContext() {
        return this.context;
    }

    public Handler getMessageHandler() {
        return this.messageHandler;
    }

    public EventDispatcher getEventBus() {
        return this.eventBus;
    }

    public AppConfig getConfig() {
        return this.config;
    }

    public AdHost getProfileStore() {
        return this.profileStore;
    }

    public HttpClient getTaskExecutor() {
        return this.taskExecutor;
    }

    public DownloadQueue getDiskCache() {
        return this.diskCache;
    }

    public PrefetchMode getScheduler() {
        return this.scheduler;
    }

    public EventTracker getEventTracker() {
        return this.eventTracker;
    }

    @Override
    public int getVersion() {
        return this.config.getVersion();
    }

    public PrefetchManager getDownloadManager() {
        return this.downloadManager;
    }

    public void startBackgroundFetch() {
        // Created only once; later calls do nothing, and the tracker is given the same fetcher.
        if (this.backgroundFetcher == null) {
            this.backgroundFetcher = new BackgroundFetcher(this.context, this.config, this);
            this.eventTracker.setBackgroundFetcher(backgroundFetcher);
        }
    }

    /**
     * The fetcher stays in the field after stop, so a later startBackgroundFetch will not create a
     * new one.
     */
    public void stopBackgroundFetch() {
        if (this.backgroundFetcher != null) {
            this.backgroundFetcher.stop();
        }
    }

    public BackgroundFetcher getBackgroundFetcher() {
        return this.backgroundFetcher;
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * Does nothing until startBackgroundFetch has created a fetcher.
     */
    public void forwardToBackground(String message) {
        if (this.backgroundFetcher != null) {
            this.backgroundFetcher.forward(message);
        }
    }

    /**
     * Lets handleProfileReady process a profile with this id again.
     */
    public void removeReadyProfile(AdSlotConfig profile) {
        this.readyProfiles.remove(profile.getId());
    }

    public int getAdEventCount(String placementId) {
        return this.adEventHandler.getCount(placementId);
    }

    public void flushSessions() {
        this.sessionEventHandler.flush();
    }

    public Map<String, Integer> getEventCounts() {
        return adEventHandler.getCounts();
    }

    /**
     * Runs the readiness steps at most once per profile id. Type -1 profiles record a list event
     * with the total file size, and the ad list reference when there is one, and their ready flag
     * is left as it is. Other profiles compute their size on disk: a size above 0 records an asset
     * event with reuse as 1 or 0, while 0 or less marks the profile not ready. Only a profile that
     * is still ready is stored as READY, broadcast and passed to the listener.
     */
    public void handleProfileReady(AdSlotConfig profile, boolean reuse) {
        if (DebugConfig.debug) {
            Logger2.debug("Profile Ready [%d] %s", new Object[]{profile.getAdId(), Arrays.toString(profile.getPlacements())});
        }

        if (!this.readyProfiles.containsKey(profile.getId())) {
            // The id is recorded before the checks, so a profile found not ready is still skipped
            // on later calls until removeReadyProfile clears it.
            this.readyProfiles.put(profile.getId(), true);

            long fileSize = 0;

            if (profile.getType() == -1) {
                fileSize = profile.getTotalFileSize();

                JSONObject event = ProfileEventBuilder.buildListEvent(profile);

                ProfileEventBuilder.put(event, EventKey.TOTAL_FILE_SIZE, fileSize);

                if(profile.getAdListRef() != null) {
                    ProfileEventBuilder.put(event, EventKey.AD_LIST_REF, profile.getAdListRef());
                }

                this.eventTracker.trackListEvent(event);
            } else {
                fileSize = profile.computeFileSize(this.context);

                if(fileSize > 0) {
                    JSONObject event = ProfileEventBuilder.buildAssetEvent(profile);
                    ProfileEventBuilder.put(event, EventKey.REUSE, reuse ? 1L : 0L);
                    ProfileEventBuilder.put(event, EventKey.TOTAL_FILE_SIZE, fileSize);
                    this.eventTracker.trackAssetEvent(event);
                } else {
                    profile.setReady(false);
                }
            }

            if (profile.isReady()) {
                this.profileStore.updateProfile(profile, AdSlotConfig.State.READY, reuse, fileSize);
                ProfileNotifier.notifyReady(this.config, this.eventBus, profile);

                if (this.profileListener != null) {
                    this.profileListener.onProfileEvent(profile, ProfileEventType.PROFILE_READY);
                }
            }
        }
    }

    /**
     * The bundle's "type" must be an EventType ordinal. Bundle.getInt returns 0 when the key is
     * missing, which routes the message as the type with ordinal 0.
     */
    @Override
    public void dispatchBundle(Bundle bundle) {
        Message message = Message.obtain(this.messageHandler, bundle.getInt("type"));
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public List<EventDispatcher.EventType> getSubscribedEvents() {
        // Arrays.asList gives a fixed-size view backed by the field, so callers cannot add or
        // remove event types.
        return Arrays.asList(this.subscribedEvents);
    }


    /**
     * Returns null when there is no config or it has no settings; callers such as
     * reportDownloadTraffic check for that.
     */
    public SdkSettings getCurrentProfile() {
        return this.config != null ? this.config.getSettings() : null;
    }

    public Object getAdEventHandlerData() {
        return this.adEventHandler.getData();
    }

    public ConcurrentHashMap<String, Boolean> getAdEventHandlerMap() {
        return this.adEventHandler.getStates();
    }

    public SessionInfo getSessionRegistry() {
        return this.sessionRegistry.getSession();
    }

    public void startSdkTasks() {
        try {
            TaskRunner.run(new StartupTask(this));
        } catch (Throwable e) {
            ErrorReporter.reportException(this.eventBus, e);
        }
    }

    public void resumeTracker() {
        this.eventTracker.resume();
    }

    public void pauseTracker() {
        this.eventTracker.pause();
    }

    @Override
    public List<String> getPlacementIds() {
        return this.config.getPlacementIds();
    }

    private int initStatus;
    private int mode;

    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 1 is offline and mode 2 is online; any other value from setMode is neither, yet
     * incrementCounter still counts, because it checks only for online.
     */
    public boolean isOfflineMode() {
        return this.mode == 1;
    }

    public boolean isOnlineMode() {
        return this.mode == 2;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String[] getTags() {
        return this.tags;
    }

    @Override
    public long getExpireTime() {
        return config.getExpiration().getValue();
    }

    @Override
    public String getServerUrl() {
        return config.getServerUrl();
    }

    @Override
    public String getToken() {
        return config.getToken();
    }

    @Override
    public int getTimeoutSeconds() {
        return mode;
    }

    @Override
    public int getMaxCacheSize() {
        return initStatus;
    }

    @Override
    public boolean isEnabled() {
        return config.isEnabled();
    }

    @Override
    public String getAppId() {
        return config.getAppId();
    }

    @Override
    public String getSdkVersion() {
        if (this.cachedInfo == null) {
            this.cachedInfo = SdkInfo.getVersion(this.context);
        }

        return this.cachedInfo;
    }

    @Override
    public int getPriority() {
        return SdkConstants.PRIORITY;
    }

    /**
     * Passing null clears the old reference without setting a new one, so getOwner then returns
     * null.
     */
    public void setOwner(Object owner) {
        if (this.weakOwner != null) {
            this.weakOwner.clear();
        }

        if (owner != null) {
            this.weakOwner = new WeakReference<Object>(owner);
        }
    }

    /**
     * Returns false when there is no profile store.
     */
    public boolean checkProfile(String token, String childSafe) {
        if (this.profileStore != null) {
            return this.profileStore.check(token, childSafe);
        }

        return false;
    }

    /**
     * Returns null when no owner was set or the owner has been collected.
     */
    public Object getOwner() {
        if (this.weakOwner != null && this.weakOwner.get() != null) {
            return this.weakOwner.get();
        }

        return null;
    }

    @Override
    public boolean isTestMode() {
        return this.config != null ? this.config.isTestMode() : false;
    }

    @Override
    public JSONObject getExtras() {
        return this.config != null ? this.config.getExtras() : null;
    }

    public boolean canServe(PlacementRequest placementRequest) {
        return this.config != null ? this.config.canServe(placementRequest) : false;
    }

    public void notifyNetworkChange() {
        if (this.profileListener != null) {
            this.profileListener.onProfileEvent(null, ProfileEventType.NETWORK_CHANGE);
        }
    }

    public void setProfileMapProvider(ProfileMapProvider provider) {
        this.profileMapProvider = provider;
    }

    /**
     * Throws NullPointerException if setProfileMapProvider has not been called.
     */
    public Map<String, PlacementConfig.PlacementGroup> getPlacementGroups() {
        return this.profileMapProvider.getPlacementGroups();
    }

    @Override
    public String getPlacementId() {
        return this.config.getPlacementId();
    }

    public void handleDataBundle(Bundle data) throws IOException {
        this.dataEventHandler.handleBundle(data);
    }

    /**
     * The flag is set before the download manager is told, so isStarted is already true during
     * onStarted.
     */
    public void markStarted() {
        this.started = true;
        this.downloadManager.onStarted();
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isMonitorActive() {
        return this.connectivityMonitor.isActive();
    }

    public void startMonitor() {
        this.connectivityMonitor.start();
    }

    public boolean isOnline() {
        return this.connectivityMonitor.isOnline();
    }

    public void stopMonitor() {
        this.connectivityMonitor.stop();
    }

    public Object getExtraObject() {
        return this.tag;
    }

    /**
     * Only traffic above 0 is reported. It posts an SDK_DOWNLOAD_TRAFFIC bundle, a type this
     * manager subscribes to and routes to sdkEventHandler, and when the settings enable traffic
     * tracking it also records a detailed event. Any exception is logged and not thrown.
     */
    public void reportDownloadTraffic(DownloadTask task, long downloadTraffic, int errorCode) {
        try {
            Logger2.info("Download traffic, file [%s], traffic [%d], error [%d]", task.getFileName(), downloadTraffic, errorCode);

            if (downloadTraffic > 0L) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", EventDispatcher.EventType.SDK_DOWNLOAD_TRAFFIC.ordinal());
                bundle.putLong("download_traffic", downloadTraffic);
                this.eventBus.post(bundle);

                SdkSettings profile = this.getCurrentProfile();

                if (profile != null && profile.isTrafficTrackingEnabled()) {
                    JSONObject event = new JSONObject();
                    EventRecord.putValue(event, EventKey.FILE_NAME, task.getFileName());
                    EventRecord.putValue(event, EventKey.URL_PATH, task.getUrlPath());
                    EventRecord.putValue(event, EventKey.TOTAL_FILE_SIZE, Long.valueOf(task.getTotalSize()));
                    EventRecord.putValue(event, EventKey.DOWNLOADED_SIZE, Long.valueOf(task.getDownloadedSize()));
                    EventRecord.putValue(event, EventKey.DATA_USAGE, Long.valueOf(downloadTraffic));
                    // Tries made so far: 3 minus the tries left, so a task with 2 tries left
                    // reports 1.
                    EventRecord.putValue(event, EventKey.TRY_COUNT, Integer.valueOf(3 - task.getRemainingTries()));
                    EventRecord.putValue(event, EventKey.ERROR_CODE, Integer.valueOf(errorCode));
                    this.eventTracker.reportTraffic(event);
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Returns null, not an empty map, when there is no config, the user agent is blank, or reading
     * it fails; callers must handle null.
     */
    @Override
    public Map<String, String> getHeaders() {
        try {
            if (this.config != null) {
                String ua = this.config.getUserAgent();

                if (HashUtil.isBlank(ua) == false) {
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("User-Agent", ua);

                    return headers;
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        return null;
    }

    // Returns -1 in online mode; otherwise increments and returns the per-key count
    public synchronized int incrementCounter(String key) {
        int count = -1;

        if (this.isOnlineMode() == false) {
            if (this.counters.get(key) == null) {
                count = 0;
            } else {
                count = this.counters.get(key);
            }

            count = count + 1;

            this.counters.put(key, count);
        }
        
        return count;
    }
    
    /**
     * Synchronized with incrementCounter so clearing cannot interleave with a read-modify-write of
     * a count.
     */
    public synchronized void clearCounters() {
        this.counters.clear();
    }
        
    public synchronized String getSessionId() {
        return this.sessionId;
    }
    
    /**
     * Synchronized with getSessionId so readers never see a partly published id; calling it again
     * replaces the id for later readers.
     */
    public synchronized void generateSessionId() {
        this.sessionId = HashUtil.generateId();
    }
}
