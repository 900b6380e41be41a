package com.talnenia.musically.muscenter.plugins.protocol;

import android.app.Application;
import android.content.Context;

import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;

import app.media.LiveResultCallback;

/**
 * The calls the host makes into the live bundle. LiveResultCallback is raw, so each call's result type is
 * unchecked.
 */
public interface ILiveBundleApi {

    void initialize(Application application, boolean enableLoggingForDebug, String appId, String appSecret,
                    String instId, String appVersion, String locale, String deviceId,
                    String utmSource, int environment);

    void joinLive(Context context, long liveId);

    void openChannel(Context context, long channelId);

    void onLogin();

    void addToDownload(String url);

    void createLiveCategoryView(Context context, String jsonText);

    void setDiscoverNavigator(DiscoverNavigatorBean navigatorBean);

    BaseNavigateResult getDiscoverNavigateResult(String liveType);

    void fetchPlayableLive(long liveId, LiveResultCallback callback);

    void fetchLatestLiveOrChannel(long liveId, LiveResultCallback callback);

    void releaseLive(long liveId);

    void fetchStream(long liderId, long liverId, String live_source, String source_type, LiveResultCallback callback);

    void queryLiveType(String liveType, LiveResultCallback ecallback);

    BaseNavigateResult getMusNavigateResult(String liveType);
}
