package app.media;

import android.app.Application;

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
    }

    public static Collection<Long> getPreloadedFeedIds() {
        return preloadedFeedIds;
    }
}
