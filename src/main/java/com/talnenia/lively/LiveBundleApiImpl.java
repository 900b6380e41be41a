package com.talnenia.lively;

import android.app.Application;
import android.content.Context;

import com.talnenia.lively.category.view.LiveCategoryView;
import com.talnenia.lively.router.view.JoinLiveActivity;
import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.stats.base.SLiveService;
import com.talnenia.musically.muscenter.plugins.protocol.ILiveBundleApi;
import com.talnenia.musically.muscenter.plugins.protocol.IMusBundleApi;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.DiscoverNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.Entry;

import java.util.List;

import streamly.zhiliaoapp.com.streamly.api.Stream;

import unnamed.BundleCallback;
import unnamed.ChannelLauncher;
import unnamed.CollectionUtils;
import unnamed.HostEventCenter;
import unnamed.HostSession;
import unnamed.LiveAccountListener;
import unnamed.LiveActivityLifecycle;
import unnamed.LiveAppInitializer;
import unnamed.LiveBundleHost;
import unnamed.LiveBundleRegistry;
import unnamed.LiveCacheManager;
import unnamed.LiveCallback;
import unnamed.LiveChannelRequest;
import unnamed.LiveConfig;
import unnamed.LiveConfigFetcher;
import unnamed.LiveContext;
import unnamed.LiveDeviceInfo;
import unnamed.LiveDownloadListener;
import unnamed.LiveDownloadManager;
import unnamed.LiveError;
import unnamed.LiveEventObserver;
import unnamed.LiveHostAdapter;
import unnamed.LiveRepository;
import unnamed.LiveResourcePreloader;
import unnamed.LiveResultCallback;
import unnamed.LiveSession;
import unnamed.LiveStateObserver;
import unnamed.LiveStatsManager;
import unnamed.LiveTypeQuery;
import unnamed.LiveUserRequest;
import unnamed.MusicLog;
import unnamed.ServiceLocator;
import unnamed.StreamApiClient;
import unnamed.StreamCallback;
import unnamed.TextUtil;

/**
 * Entry point the host calls into for the live bundle. It also serves as the LiveBundleHost that
 * initialize() registers with LiveBundleRegistry.
 */
public class LiveBundleApiImpl implements ILiveBundleApi, LiveBundleHost {

    private DiscoverNavigatorBean navigatorBean;
    private LiveRepository liveRepository;

    @Override
    public void initialize(Application application, boolean enableLoggingForDebug, String appId, String appSecret,
                           String instId, String appVersion, String locale, String deviceId,
                           String utmSource, int environment) {
        // Logging is switched on first so that the init steps after it can log.
        MusicLog.setEnabled(enableLoggingForDebug);

        // LiveContext has to be set up before LiveContext.getContext() is read two lines down.
        // That cast assumes the stored context is an Application.
        LiveContext.init(new LiveConfig(application, "", enableLoggingForDebug, "", appId, appSecret, instId,
                appVersion, locale, deviceId, utmSource, "", environment), new LiveHostAdapter());

        // The host's session info is copied in before the cache check below reads LiveSession.
        LiveSession.getInstance().setSessionInfo(HostSession.getSessionInfo());

        ((Application) LiveContext.getContext()).registerActivityLifecycleCallbacks(LiveActivityLifecycle.getInstance());

        // The flag is reset only after the cache is cleared, so one invalidation causes exactly
        // one clear.
        if (LiveSession.getInstance().isCacheInvalid()) {
            LiveCacheManager.getInstance().clearCache();
            LiveSession.getInstance().setCacheInvalid(false);
        }

        LiveResourcePreloader.getInstance().preload();

        new LiveConfigFetcher().fetch();

        initServices(application, locale);

        LiveAppInitializer.getInstance().init(application);

        initComponents(application);

        LiveDownloadManager.getInstance().init(application);
        // Registration comes last, so the bundle is listed only after every step above has run.
        LiveBundleRegistry.getInstance().register(this);
    }

    /**
     * The stats manager gets its locale and device id before start().
     */
    private static void initServices(Application application, String locale) {
        LiveStatsManager.getInstance().setLocale(locale);
        LiveStatsManager.getInstance().setDeviceId(LiveDeviceInfo.getInstance().getDeviceId());
        LiveStatsManager.getInstance().start(application, SLiveService.class);
    }

    private static void initComponents(Context context) {
        LiveEventObserver.getInstance().register(context);
        LiveStateObserver.getInstance().register(context);
    }

    @Override
    public void joinLive(Context context, long liveId) {
        JoinLiveActivity.start(context, liveId);
    }

    @Override
    public void openChannel(Context context, long channelId) {
        new ChannelLauncher(context, channelId, 1).load();
    }

    @Override
    public void onLogin() {
        syncLiveUser();
        HostEventCenter.getInstance().register(LiveAccountListener.getInstance());
    }

    /**
     * Does nothing when the host has no user id. Otherwise the id is stored in LiveSession before
     * the current user is requested.
     */
    private void syncLiveUser() {
        Long uid = HostSession.getUserId();
        if (uid != null) {
            LiveSession.getInstance().setUserId(uid.longValue());
            new LiveUserRequest().fetchCurrentUser(new LiveCallback<LiveUser>() {
                @Override
                public void onSuccess(LiveUser result) {

                }
            });
        }
    }

    @Override
    public void addToDownload(String url) {
        LiveDownloadManager.getInstance().addToDownload(url, new LiveDownloadListener() {

            @Override
            public void onCompleted(String downloadUrl, String path) {
                MusicLog.debug("addToDownload onCompleted: downloadUrl=%s", new Object[]{downloadUrl});
            }
        });
    }

    @Override
    public void createLiveCategoryView(Context context, String jsonText) {
        MusicLog.debugWithTag("live_category", "createLiveCategoryView: url=%s", new Object[]{jsonText});
        new LiveCategoryView(context).load(jsonText);
    }

    @Override
    public void setDiscoverNavigator(DiscoverNavigatorBean navigatorBean) {
        this.navigatorBean = navigatorBean;
    }

    /**
     * Always returns a non-null result. Action and host stay unset when no navigator was given or
     * no domain has actions for liveType.
     */
    @Override
    public BaseNavigateResult getDiscoverNavigateResult(String liveType) {
        BaseNavigateResult result = new DiscoverNavigateResult();
        if (navigatorBean != null) {
            List<DiscoverNavigatorBean.ActionEntry> actions = null;
            // The first domain that has actions for this type wins.
            if (CollectionUtils.isNotEmpty(navigatorBean.getDomains())) {
                for (DiscoverNavigatorBean.DomainEntry domain : navigatorBean.getDomains()) {
                    actions = domain.getActions().get(liveType);
                    if (actions != null) {
                        break;
                    }
                }
            }
            if (actions != null) {
                // Only the first action of the matched list is used.
                DiscoverNavigatorBean.ActionEntry action = actions.get(0);
                String actionName = action.getEntry().getAction();
                List<Entry.Host> hosts = action.getEntry().getHosts();
                result.setAction(actionName);
                // Only the first host is used. A null or empty host list gives a null host.
                result.setHost((hosts == null || hosts.isEmpty()) ? null : hosts.get(0).getHost());
            }
        }
        return result;
    }

    /**
     * The callback fires only when the live exists, has a stream id, and gets a non-empty play
     * URL. In every other case it is never called.
     */
    @Override
    public void fetchPlayableLive(long liveId, final BundleCallback callback) {
        // The repository is created lazily and shared by fetchPlayableLive, releaseLive and
        // fetchStream.
        if (liveRepository == null) {
            liveRepository = new LiveRepository();
        }
        liveRepository.fetchLive(liveId, new LiveCallback<Live>() {

            @Override
            public void onSuccess(Live result) {
                if (result != null && result.getStreamId() != null) {
                    liveRepository.fetchPlayUrl(result, new LiveCallback<Live>() {

                        @Override
                        public void onSuccess(Live result) {
                            if (TextUtil.isNotEmpty(result.getPlayUrl())) {
                                MusicLog.debug("onSuccess: play url=%s", new Object[]{result.getPlayUrl()});
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The callback gets the DTO on success and null on error, so callers can tell the two apart.
     */
    @Override
    public void fetchLatestLiveOrChannel(long liveId, final BundleCallback callback) {
        new LiveChannelRequest().fetchLatestLiveOrChannel(liveId, new LiveCallback<LatestLiveOrChannelDTO>() {

            @Override
            public void onSuccess(LatestLiveOrChannelDTO dtoModel) {
                if (callback != null) {
                    callback.onResult(dtoModel);
                }
            }

            @Override
            public void onError(LiveError e) {
                // super.onError keeps the base callback's handling before null is passed on.
                super.onError(e);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    @Override
    public void releaseLive(long liveId) {
        if (liveRepository == null) {
            liveRepository = new LiveRepository();
        }
        liveRepository.releaseLive(liveId);
    }

    /**
     * Prepares the live for liderId first, then fetches the stream for liverId. The callback gets
     * the Stream, or null if either step fails.
     */
    @Override
    public void fetchStream(final long liderId, final long liverId, final String live_source, final String source_type,
                            final BundleCallback callback) {
        if (liveRepository == null) {
            liveRepository = new LiveRepository();
        }
        liveRepository.prepareLive(liderId, new LiveResultCallback<Live>() {

            @Override
            public void onSuccess(Live result) {
                StreamApiClient.getInstance().fetchStream(liverId, live_source, source_type, new StreamCallback<Stream>() {

                    @Override
                    public void onSuccess(Stream stream) {
                        if (callback != null) {
                            callback.onResult(stream);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
            }

            @Override
            public void onError(LiveError e) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    @Override
    public void queryLiveType(String liveType, BundleCallback ecallback) {
        LiveTypeQuery.query(liveType, ecallback);
    }

    @Override
    public BaseNavigateResult getMusNavigateResult(String liveType) {
        // Delegates to the IMusBundleApi service that ServiceLocator resolves.
        return ServiceLocator.getInstance().getService(IMusBundleApi.class).getNavigateResult(liveType);
    }
}
