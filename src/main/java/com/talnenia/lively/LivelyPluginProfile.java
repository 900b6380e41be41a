/*
 * Serves as the entry point through which the host app drives the live-streaming module,
 * forwarding each call to the module's singletons and API clients. initLively must run before the
 * other calls because it configures AppConfig, stores the token, and sets up lifecycle tracking,
 * monitors, stats and the downloader. It then registers this object with PluginHost and
 * PurchaseDispatcher. login and logout add and remove the same login-info dispatcher on Messenger.
 * Live playback calls share one lazily created LiveApi, and getLiveUrl reads the
 * DiscoverNavigatorBean stored by setNavigateBean.
 */
package com.talnenia.lively;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.talnenia.lively.category.view.LiveCategoryView;
import com.talnenia.lively.room.audience.view.AudienceActivity;
import com.talnenia.lively.router.view.JoinLiveActivity;
import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.stats.base.SLiveService;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.DiscoverNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean.ActionEntry;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean.DomainEntry;
import com.talnenia.musically.network.navigate.model.Entry;

import java.util.List;

import app.media.HttpHeaderProvider;
import app.media.PurchaseDispatcher;
import app.media.PurchaseListener;
import app.media.ActivityStack;
import app.media.ActivityVisibilityTracker;
import app.media.ChannelLoader;
import app.media.UserPrefs;
import app.media.AppEnvironment;
import app.media.AppConfig;
import app.media.Messenger;
import app.media.LiveListHelper;
import app.media.LiveInitializer;
import app.media.ApiCallback;
import app.media.LiveServiceApi;
import app.media.Callback;
import app.media.ApiError;
import app.media.PluginHost;
import com.talnenia.lively.service.download.DownloadCallback;
import com.talnenia.lively.service.download.VideoDownloader;
import app.media.LoginInfoProvider;
import app.media.ChannelApi;
import app.media.CoinDropService;
import app.media.GiftManager;
import app.media.LiveApi;
import app.media.LiveUserManager;
import app.media.ConfigDao;
import app.media.LiveGiftResDao;
import app.media.StatisticClient;
import app.media.PhoneStateMonitor;
import app.media.NetworkChangeMonitor;
import app.media.LiveResultCallback;
import app.media.CoinsManager;
import app.media.AppGlobals;
import app.media.CollectionUtils;
import app.media.MusLogger;
import app.media.StringUtils2;
import app.media.ServiceRegistry;
import app.media.LivelyService;
import app.media.StreamApi;
import app.media.StreamFetchCallback;

import streamly.zhiliaoapp.com.streamly.api.Stream;

public class LivelyPluginProfile implements PurchaseListener, LiveServiceApi, LivelyService,
        com.talnenia.musically.muscenter.module.api.LiveModule {
    /**
     * Created on first use by fetchLiveStream, leaveLive or joinAndPlayLive, then reused by all
     * three.
     */
    private LiveApi mLiveModule;
    /**
     * Stays null until setNavigateBean is called; while it is null, getLiveUrl returns a result
     * with neither path nor host set.
     */
    private DiscoverNavigatorBean mDiscoverNavigateBean;
    /**
     * Sets up logging, config, token, gift data, stats, monitors and the downloader in that order.
     * Registration with PluginHost and PurchaseDispatcher comes last, after every part it could
     * reach is ready.
     */
    @Override
    public void initLively(Application app, boolean debug, String cookie, String deviceModel, String osVersion, String deviceId, String appKey, String language, String userAgent, int versionCode) {
        MusLogger.setEnabled(debug);
        // Context, debug flag and device data go into one AppEnvironment. This must run before the
        // lifecycle registration below, which casts AppConfig.getContext() back to an Application.
        AppConfig.init(new AppEnvironment(app, "",
                        debug,
                        "", cookie, deviceModel,
                        osVersion,
                        deviceId, appKey,
                        language,
                        userAgent, "", versionCode),
                        new HttpHeaderProvider());
        // The host's cookie from AppGlobals becomes the token kept in UserPrefs.
        UserPrefs.getInstance().setToken(AppGlobals.getSliderCookie());
        ((Application)AppConfig.getContext()).registerActivityLifecycleCallbacks(ActivityVisibilityTracker.getInstance());
        // A flag in UserPrefs asks for the stored gift resources to be wiped. It is reset right
        // after clearing, so the wipe happens on one start only and not on every start.
        if(UserPrefs.getInstance().isClearGiftDirtyData()){
            LiveGiftResDao.getInstance().clearAll();
            UserPrefs.getInstance().setClearGiftDirtyData(false);
        }
        //预请求礼物
        GiftManager.getInstance().refresh();
        new CoinDropService().loadCoinDrops();
        //初始化统计上报模块
        initStats(app, appKey);


        LiveInitializer.getInstance().init(app);

        initMonitors(app);

        VideoDownloader.getInstance().init(app);
        PluginHost.getInstance().register(this);
        PurchaseDispatcher.getInstance().setListener(this);
    }

    /**
     * Gives the shared StatisticClient the SDK key and uses the clusters value from ConfigDao as
     * its user id. It then binds the client to SLiveService through the application.
     */
    private static void initStats(Application app, String liveSdkKey) {
        StatisticClient.getInstance().setAppKey(liveSdkKey);
        StatisticClient.getInstance().setUserId(ConfigDao.getInstance().getClusters());
        StatisticClient.getInstance().bindRemoteService(app, SLiveService.class);
    }

    /**
     * Called once from initLively; registers both monitors against the given context.
     */
    private static void initMonitors(Context context) {
        PhoneStateMonitor.getInstance().register(context);
        NetworkChangeMonitor.getInstance().register(context);
    }

    @Override
    public void joinLive(Context context, long liveId) {
        JoinLiveActivity.start(context, liveId);
    }

    /**
     * A new ChannelLoader is built for each call with a third argument of 1, starts loading, and
     * is not kept afterwards.
     */
    @Override
    public void checkChannel(Context context, long channelId) {
        ChannelLoader channelLoader = new ChannelLoader(context, channelId, 1);
        channelLoader.loadChannel();
    }
    /**
     * Fetches the current user's profile first and then adds the login-info dispatcher to
     * Messenger; logout removes that same dispatcher.
     */
    @Override
    public void login() {
        fetchLivelyUser();
        Messenger.getInstance().addDispatcher(LoginInfoProvider.getLoginInfo());
    }

    /*
     * 获取当前Live用户信息
     */
    private void fetchLivelyUser() {
        // Does nothing when the host has no current user id. Otherwise it stores the id in
        // UserPrefs before the profile request, and the profile result is not used here.
        Long userId = AppGlobals.getCurrentUserId();
        if (userId != null) {
            UserPrefs.getInstance().setCurrentUserId(userId);
            LiveUserManager userManager = new LiveUserManager();
            userManager.fetchMyProfile(new ApiCallback<LiveUser>() {
                @Override
                public void onSuccess(LiveUser result) { }
            });
        }
    }

    @Override
    public void logout() {
        // Undoes login: removes the dispatcher that login added and resets LiveUserManager.
        Messenger.getInstance().removeDispatcher(LoginInfoProvider.getLoginInfo());
        LiveUserManager.reset();
    }

    @Override
    public void addToDownload(String downloadUrl) {
        // The completion callback only logs the url, so the downloaded file path is not passed on.
        VideoDownloader.getInstance().addToDownload(downloadUrl, new DownloadCallback() {
            @Override
            public void onDownloaded(String downloadUrl, String filePath) {
                MusLogger.debugCaller("addToDownload onCompleted: downloadUrl=%s", downloadUrl);
            }
        });
    }

    @Override
    public void createLiveCategoryView(Context context, String actionUrl) {
        MusLogger.debug("live_category", "createLiveCategoryView: url=%s", actionUrl);
        // The view is created and bound to the url, but this method neither returns it nor keeps
        // it.
        new LiveCategoryView(context).bindData(actionUrl);
    }

    @Override
    public void setNavigateBean(DiscoverNavigatorBean mDiscoverNavigateBean) {
        this.mDiscoverNavigateBean = mDiscoverNavigateBean;
    }


    /**
     * Walks the discovered domains in order and takes the first one whose business map holds a
     * non-null list for the action type. From that list's first entry, the url becomes the path
     * and the first host, if any, becomes the host. Example: domain A maps the type to null and
     * domain B maps it to [e1, e2], so path and host come from e1. A result object is always
     * returned, with nothing set when no entry matches.
     */
    @Override
    public BaseNavigateResult getLiveUrl(String actiontype) {
        BaseNavigateResult discoverNavigateResult = new DiscoverNavigateResult();
        List<ActionEntry> actionEntryList = null;
        if (mDiscoverNavigateBean != null){
            if (CollectionUtils.isNotEmpty(mDiscoverNavigateBean.getDiscovered())) {
                for (DomainEntry domainEntry : mDiscoverNavigateBean.getDiscovered()) {
                    actionEntryList = domainEntry.getBusiness().get(actiontype);
                    // The loop stops at the first non-null list even when that list is empty. An
                    // empty list skips the block below and leaves the result unset, and later
                    // domains are not tried.
                    if (actionEntryList!=null) {
                        break;
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(actionEntryList)) {
                ActionEntry actionEntry = actionEntryList.get(0);
                String actionUrl = actionEntry.getEntry().getUrl();
                List<Entry.Host> hosts = actionEntry.getEntry().getHosts();
                String host = null;
                discoverNavigateResult.setPath(actionUrl);
                // With a null or empty host list, the path is still set and the host stays null.
                if (null!=hosts&&!hosts.isEmpty()){
                    host = hosts.get(0).getHost();
                }
                discoverNavigateResult.setHost(host);

            }
        }
        return discoverNavigateResult;
    }

    /**
     * Returns true only when the top activity on ActivityStack has exactly AudienceActivity's
     * canonical name; a subclass has a different name and does not match.
     */
    public boolean isWatchingLive() {
        return ActivityStack.getInstance().top() != null
                && TextUtils.equals(ActivityStack.getInstance().top().getClass().getCanonicalName(),
                AudienceActivity.class.getCanonicalName());
    }

    /**
     * Chains two requests: fetchLive loads the Live, then playLive resolves its play url. The
     * callback receives the played Live only when the fetched Live has a stream and the play url
     * is not blank.
     */
    @Override
    public void fetchLiveStream(long muscicalId, final LiveResultCallback callback) {
        if (mLiveModule == null) {
            mLiveModule = new LiveApi();
        }
        mLiveModule.fetchLive(muscicalId, new ApiCallback<Live>() {
            @Override
            public void onSuccess(Live result) {
                if (result != null && result.getStream() != null) {
                    mLiveModule.playLive(result, new ApiCallback<Live>() {
                        @Override
                        public void onSuccess(Live data) {
                            if (StringUtils2.isNotBlank(data.getPlayUrl())) {
                                MusLogger.debugCaller("onSuccess: play url=%s", data.getPlayUrl());
                                if (callback != null) {
                                    callback.onResult(data);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getUserLatestLiveOrChannel(long userId, final LiveResultCallback callback){
        new ChannelApi().getUserLatestLiveOrChannel(userId, new ApiCallback<LatestLiveOrChannelDTO>() {
            @Override
            public void onSuccess(LatestLiveOrChannelDTO result) {
                if (null!=callback){
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                // Runs the base error handling before reporting null.
                super.onError(error);
                if (null!=callback){
                    callback.onResult(null);
                }
            }
        });

    }

    /**
     * Uses the same lazily created LiveApi as the other live calls.
     */
    @Override
    public void leaveLive(long liveId) {
        if (mLiveModule == null) {
            mLiveModule = new LiveApi();
        }
        mLiveModule.leaveLive(liveId);
    }

    /**
     * Joins the musical's live without showing any UI, and on success fetches its stream with the
     * musical's stream id, ticket and public key. The callback gets the Stream, or null if either
     * step fails. With a null musical nothing happens and the callback is not called.
     */
    @Override
    public void joinAndPlayLive(final Musical musical, final LiveResultCallback callback) {
        if (musical != null) {
            if (mLiveModule == null) {
                mLiveModule = new LiveApi();
            }
            mLiveModule.joinLiveSilently(musical.getMusicalId(), new Callback<Live>() {
                @Override
                public void onSuccess(Live result) {
                    // The numeric stream id is turned into text for StreamApi. The musical is
                    // captured as final so this nested callback can read it.
                    StreamApi.getInstance().fetchStream(String.valueOf(musical.getStreamId()), musical.getTicket(), musical.getPublicKey(), new StreamFetchCallback<Stream>() {
                        @Override
                        public void onResult(Stream result) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    });
                }

                @Override
                public void onError(ApiError error) {
                    if (callback != null) {
                        callback.onResult(null);
                    }

                }
            });
        }

    }

    @Override
    public void updateLiveMessage(String channelId, LiveResultCallback callback) {
        // The callback goes straight to LiveListHelper, which loads the list for the channel.
        LiveListHelper.loadLiveList(channelId, callback);
    }

    /**
     * Forwards to the navigate service from ServiceRegistry; getUnLoginNavigateResult below calls
     * that same service's matching method.
     */
    @Override
    public BaseNavigateResult getNavigateResult(String actionUrl) {
      return  ServiceRegistry.getNavigateService().getNavigateResult(actionUrl);
    }

    public BaseNavigateResult getUnLoginNavigateResult(String actionUrl) {
        return  ServiceRegistry.getNavigateService().getUnLoginNavigateResult(actionUrl);
    }

    /**
     * Both purchase methods hand off directly to the CoinsManager singleton.
     */
    @Override
    public void buyCoins(String productId) {
        CoinsManager.getInstance().buy(productId);
    }


    @Override
    public void buyGift() {
        CoinsManager.getInstance().buyGift();
    }

}
