package app.media;

import android.app.Application;

import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.ServerConfigBean;

import java.util.Collection;

/**
 * Work the splash screen starts in the background. The cached hot-feed ids are read here, off the
 * main thread, so the splash can use them instead of its own database lookup.
 */
public class StartupTasks {
    /**
     * Null until runSplashStartTasks has read the cache.
     */
    private static volatile Collection<Long> preloadedFeedIds;

    public static void runSplashStartTasks(Application application) {
        preloadedFeedIds = DaoFactory.getFilterDao().findCachedNearbyFeedsIds();
        // The splash waits for what the non-login navigation config brings: the onboarding type
        // and the browse-without-account switch.
        if (!DaoFactory.getResourceDao().isLoggedIn()) {
            DiscoverApi.fetchUnLoginNavigateConfig();
        }
        // The server config (onboarding steps, default musicals, ...) that ServerConfigCache serves.
        RetrofitApiClient.getInstance().create(APIService.class).getServerConfig()
                .subscribe(new SimpleSubscriber<MusResponse<ServerConfigBean>>() {
                    @Override
                    public void onNext(MusResponse<ServerConfigBean> res) {
                        super.onNext(res);
                        if (res.getResult() != null) {
                            ServerConfigCache.saveConfig(res.getResult());
                        }
                    }
                });
    }

    public static Collection<Long> getPreloadedFeedIds() {
        return preloadedFeedIds;
    }
}
