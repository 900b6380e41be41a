/*
 * Implements LivelyService so that the live feature exists but does nothing. Initialisation,
 * login, joining, leaving and downloads do nothing and keep no state.
 */
package app.media;

import android.app.Application;
import android.content.Context;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;

/**
 * LivelyService with no behaviour. No LiveResultCallback passed in is ever invoked, so callers waiting on
 * one get no result.
 */
public class NoopLiveBridge implements LivelyService {

    /**
     * Every configuration argument, including the key and the secret, is ignored, and nothing is
     * stored.
     */
    @Override
    public void initLively(Application application, boolean isTestEnv, String appKey, String appSecret, String serverId, String desc, String icon, String channelName, String appId, int channelType) {

    }

    @Override
    public void joinLive(Context context, long userId) {

    }

    @Override
    public void checkChannel(Context context, long userId) {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void addToDownload(String liveRequestId) {

    }

    /**
     * No view is created.
     */
    @Override
    public void createLiveCategoryView(Context context, String liveRequestId) {

    }

    @Override
    public void setNavigateBean(DiscoverNavigatorBean discoverNavigatorBean) {

    }

    /**
     * Returns null for any URL, so navigation code must handle a missing result.
     */
    @Override
    public BaseNavigateResult getLiveUrl(String url) {
        return null;
    }

    @Override
    public void fetchLiveStream(long userId, LiveResultCallback callback) {

    }

    @Override
    public void getUserLatestLiveOrChannel(long userId, LiveResultCallback callback) {

    }

    @Override
    public void leaveLive(long userId) {

    }

    @Override
    public void joinAndPlayLive(Musical userId, LiveResultCallback callback) {

    }

    @Override
    public void updateLiveMessage(String message, LiveResultCallback callback) {

    }

}
