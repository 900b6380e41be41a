/*
 * Implements the live bundle's host-facing entry points: one-time setup of config, logging, stats,
 * gifts and device monitors, then navigation, download and live/stream lookups. Most lookups are
 * asynchronous and report through a LiveResultCallback that may be null. The live repository is
 * created lazily and shared by the play, release and stream calls. Discover navigation reads state
 * stored by setDiscoverNavigator, so that setter must run before getDiscoverNavigateResult can
 * return a populated result.
 */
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

import app.media.LiveResultCallback;
import app.media.ChannelLoader;
import app.media.CollectionUtils;
import app.media.Messenger;
import app.media.AppGlobals;
import app.media.LoginInfoProvider;
import app.media.ActivityVisibilityTracker;
import app.media.LiveInitializer;
import app.media.LiveGiftResDao;
import app.media.ApiCallback;
import app.media.ChannelApi;
import app.media.AppEnvironment;
import app.media.CoinDropService;
import app.media.AppConfig;
import app.media.ConfigDao;
import com.talnenia.lively.service.download.DownloadCallback;
import com.talnenia.lively.service.download.VideoDownloader;
import app.media.ApiError;
import app.media.PhoneStateMonitor;
import app.media.HttpHeaderProvider;
import app.media.LiveApi;
import app.media.GiftManager;
import app.media.Callback;
import app.media.UserPrefs;
import app.media.NetworkChangeMonitor;
import app.media.StatisticClient;
import app.media.LiveListHelper;
import app.media.LiveUserManager;
import app.media.MusLogger;
import app.media.ServiceRegistry;
import app.media.StreamApi;
import app.media.StreamFetchCallback;
import app.media.StringUtils2;

/**
 * Entry point the host calls into for the live bundle.
 */
public class LiveBundleApiImpl implements ILiveBundleApi {

    /**
     * Set only through setDiscoverNavigator; while null, getDiscoverNavigateResult returns an
     * empty DiscoverNavigateResult.
     */
    private DiscoverNavigatorBean navigatorBean;
    /**
     * Created on first use by fetchPlayableLive, releaseLive or fetchStream, then reused by all
     * three, including inside their async callbacks.
     */
    private LiveApi liveRepository;

    /**
     * Step order matters: AppConfig.init must run before anything reads AppConfig.getContext(),
     * and the gift cache is cleared before GiftManager refreshes it.
     */
    @Override
    public void initialize(Application application, boolean enableLoggingForDebug, String appId, String appSecret,
                           String instId, String appVersion, String locale, String deviceId,
                           String utmSource, int environment) {
        // Enabled first so that every later setup step logs under the chosen debug setting.
        MusLogger.setEnabled(enableLoggingForDebug);

        AppConfig.init(new AppEnvironment(application, "", enableLoggingForDebug, "", appId, appSecret, instId,
                appVersion, locale, deviceId, utmSource, "", environment), new HttpHeaderProvider());

        // Seeds the stored token from the global cookie before the gift, coin and stats services
        // start.
        UserPrefs.getInstance().setToken(AppGlobals.getSliderCookie());

        ((Application) AppConfig.getContext()).registerActivityLifecycleCallbacks(ActivityVisibilityTracker.getInstance());

        // The flag is reset right after clearing, so stored gift data is wiped once per time the
        // flag is set rather than on every start.
        if (UserPrefs.getInstance().isClearGiftDirtyData()) {
            LiveGiftResDao.getInstance().clearAll();
            UserPrefs.getInstance().setClearGiftDirtyData(false);
        }

        GiftManager.getInstance().refresh();

        new CoinDropService().loadCoinDrops();

        // Stats setup runs before LiveInitializer and the phone and network monitors are
        // registered.
        initServices(application, locale);

        LiveInitializer.getInstance().init(application);

        initComponents(application);

        VideoDownloader.getInstance().init(application);
    }

    /**
     * The stats client gets its key and user id before the remote service is bound.
     */
    private static void initServices(Application application, String locale) {
        StatisticClient.getInstance().setAppKey(locale);
        // The stats user id comes from ConfigDao's clusters value rather than from the logged-in
        // user.
        StatisticClient.getInstance().setUserId(ConfigDao.getInstance().getClusters());
        StatisticClient.getInstance().bindRemoteService(application, SLiveService.class);
    }

    private static void initComponents(Context context) {
        // Both monitors are registered with the same context passed into initialize.
        PhoneStateMonitor.getInstance().register(context);
        NetworkChangeMonitor.getInstance().register(context);
    }

    @Override
    public void joinLive(Context context, long liveId) {
        JoinLiveActivity.start(context, liveId);
    }

    @Override
    public void openChannel(Context context, long channelId) {
        // The 1 is passed to ChannelLoader as given; loading starts right away.
        new ChannelLoader(context, channelId, 1).loadChannel();
    }

    @Override
    public void onLogin() {
        // The live user is synced before the login info is added as a message dispatcher.
        syncLiveUser();
        Messenger.getInstance().addDispatcher(LoginInfoProvider.getLoginInfo());
    }

    /**
     * Does nothing when no user is logged in; otherwise the id is stored before the profile
     * request goes out, so the stored id is current even if that request fails.
     */
    private void syncLiveUser() {
        Long uid = AppGlobals.getCurrentUserId();
        if (uid != null) {
            UserPrefs.getInstance().setCurrentUserId(uid.longValue());
            // The fetched profile is not used here; onSuccess is empty.
            new LiveUserManager().fetchMyProfile(new ApiCallback<LiveUser>() {
                @Override
                public void onSuccess(LiveUser result) {

                }
            });
        }
    }

    @Override
    public void addToDownload(String url) {
        // The callback only logs the finished URL; the saved path is not passed back to the
        // caller.
        VideoDownloader.getInstance().addToDownload(url, new DownloadCallback() {

            @Override
            public void onDownloaded(String downloadUrl, String path) {
                MusLogger.debugCaller("addToDownload onCompleted: downloadUrl=%s", new Object[]{downloadUrl});
            }
        });
    }

    @Override
    public void createLiveCategoryView(Context context, String jsonText) {
        // Despite the "url" label, the logged value is the JSON text.
        MusLogger.debug("live_category", "createLiveCategoryView: url=%s", new Object[]{jsonText});
        // The view is built and bound here but not returned to the caller.
        new LiveCategoryView(context).bindData(jsonText);
    }

    @Override
    public void setDiscoverNavigator(DiscoverNavigatorBean navigatorBean) {
        this.navigatorBean = navigatorBean;
    }

    /**
     * Always returns a non-null result; path and host stay unset when no domain lists actions for
     * liveType. Example: with domains A (no actions for "live") and B (two actions for "live"),
     * B's first action supplies the path, and its first host, or null if it has no hosts, supplies
     * the host.
     */
    @Override
    public BaseNavigateResult getDiscoverNavigateResult(String liveType) {
        BaseNavigateResult result = new DiscoverNavigateResult();
        if (navigatorBean != null) {
            List<DiscoverNavigatorBean.ActionEntry> actions = null;
            // The first domain that has actions for this type wins.
            if (CollectionUtils.isNotEmpty(navigatorBean.getDiscovered())) {
                for (DiscoverNavigatorBean.DomainEntry domain : navigatorBean.getDiscovered()) {
                    actions = domain.getBusiness().get(liveType);
                    if (CollectionUtils.isNotEmpty(actions)) {
                        break;
                    }
                }
            }
            // If no domain matched, actions holds the last domain's lookup, which fails this
            // check, so the result stays empty.
            if (CollectionUtils.isNotEmpty(actions)) {
                DiscoverNavigatorBean.ActionEntry action = actions.get(0);
                String actionName = action.getEntry().getUrl();
                List<Entry.Host> hosts = action.getEntry().getHosts();
                result.setPath(actionName);
                result.setHost((hosts == null || hosts.isEmpty()) ? null : hosts.get(0).getHost());
            }
        }
        return result;
    }

    /**
     * Two requests chain: fetchLive, then playLive on the fetched live; callback receives the live
     * only when it has a stream id and the play step returns a non-empty play URL.
     */
    @Override
    public void fetchPlayableLive(long liveId, final LiveResultCallback callback) {
        if (liveRepository == null) {
            liveRepository = new LiveApi();
        }
        liveRepository.fetchLive(liveId, new ApiCallback<Live>() {

            @Override
            public void onSuccess(Live result) {
                if (result != null && result.getStreamId() != null) {
                    liveRepository.playLive(result, new ApiCallback<Live>() {

                        @Override
                        public void onSuccess(Live result) {
                            // Inner result is the live returned by playLive, not the one fetched
                            // in the outer step.
                            if (StringUtils2.isNotEmpty(result.getPlayUrl())) {
                                MusLogger.debugCaller("onSuccess: play url=%s", new Object[]{result.getPlayUrl()});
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
     * Callback receives the DTO on success and null on error, so a null result signals failure to
     * the caller.
     */
    @Override
    public void fetchLatestLiveOrChannel(long liveId, final LiveResultCallback callback) {
        new ChannelApi().getUserLatestLiveOrChannel(liveId, new ApiCallback<LatestLiveOrChannelDTO>() {

            @Override
            public void onSuccess(LatestLiveOrChannelDTO dtoModel) {
                if (callback != null) {
                    callback.onResult(dtoModel);
                }
            }

            @Override
            public void onError(ApiError e) {
                // Runs the base ApiCallback error handling before reporting null.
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
            liveRepository = new LiveApi();
        }
        liveRepository.leaveLive(liveId);
    }

    /**
     * Joins the live for liderId silently, and only after that succeeds fetches the stream for
     * liverId; a failure in either step gives the callback null.
     */
    @Override
    public void fetchStream(final long liderId, final long liverId, final String live_source, final String source_type,
                            final LiveResultCallback callback) {
        if (liveRepository == null) {
            liveRepository = new LiveApi();
        }
        liveRepository.joinLiveSilently(liderId, new Callback<Live>() {

            @Override
            public void onSuccess(Live result) {
                // liverId is sent as its decimal string, e.g. 42 becomes "42".
                StreamApi.getInstance().fetchStream(String.valueOf(liverId), live_source, source_type, new StreamFetchCallback<Stream>() {

                    @Override
                    public void onResult(Stream stream) {
                        if (callback != null) {
                            callback.onResult(stream);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stack trace is printed before null is reported.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
            }

            @Override
            public void onError(ApiError e) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    @Override
    public void queryLiveType(String liveType, LiveResultCallback ecallback) {
        LiveListHelper.loadLiveList(liveType, ecallback);
    }

    @Override
    public BaseNavigateResult getMusNavigateResult(String liveType) {
        // Delegates to the navigate service that ServiceRegistry resolves.
        return ServiceRegistry.getNavigateService().getNavigateResult(liveType);
    }
}
