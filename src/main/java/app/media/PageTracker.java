/*
 * Static hooks for activities. Entering a page starts page tracking, posts the page event and
 * sends the app-open report if it is armed. Leaving a page posts a background event. The cleanup
 * call checks whether the app has left the foreground; if so, it re-arms the open report and runs
 * background reporting and cache trimming off the calling thread.
 */
package app.media;

import android.app.Activity;

public class PageTracker {
    private static final AnalyticsManager tracker = AnalyticsManager.getInstance();

    public static void enterPage(Activity activity, int eventId) {
        UmengEventTracker.getInstance().onPageStart(activity);
        tracker.reportEvent(eventId);
        reportAppOpenOnce();
    }

    public static void leavePage(Activity activity, int eventId) {
        UmengEventTracker.getInstance().onPageEnd(activity);
        tracker.reportBackgroundEvent(eventId);
    }

    public static void runBackgroundCleanup(Activity activity) {
        if (!AppForegroundChecker.isAppInForeground(activity)) {
            // Re-arming here means the next enterPage after the app returns sends a fresh app-open
            // report.
            AnalyticsManager.setReportEnabled(true);
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    AnalyticsManager.reportBackground();
                    AppGlobals.refreshSessionId();
                    MediaFiles.trimCache();
                    if(!StorageUtils.hasEnoughStorage()) {
                        ChatSessionManager.getInstance().getConfig().runClearCacheTask();
                    }
                }
            });
        }
    }

    private static void reportAppOpenOnce() {
        // The flag is cleared before reporting, so each arming sends at most one open event, even
        // if that report fails.
        if (AnalyticsManager.isReportEnabled()) {
            AnalyticsManager.setReportEnabled(false);
            AnalyticsManager.reportAppOpen();
        }
    }

}
