/*
 * Starts a background purge of server musicals, server tracks and other users' records, but only
 * when five days have passed since the recorded last clean and more than 2000 musicals are stored.
 */
package app.media;

public class DbCleanScheduler {
    // at most every 5 days, clean the musical cache once it holds over 2000 musicals
    public static void cleanDatabaseIfDue() {
        //check last cleaning time
        long nowTime = System.currentTimeMillis() / 1000;
        long lastCleanTime = AppPrefs.getInstance().getLastCleanDbTime();
        // 60 * 60 * 24 * 5 = 432,000 seconds.
        long dueTime = 60 * 60 * 24 * 5;
        if (nowTime - lastCleanTime < dueTime) {
            return;
        }

        MusLogger.info("DBCleanTask", "It's time to clean db");
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                Long trackSize = DaoFactory.getFilterDao().countMusicals();
                if (trackSize > 2000) {
                    MusLogger.info("DBCleanTask", "musical count is so much will clean");
                    // The time is recorded only when a purge happens. With 2000 or fewer musicals,
                    // every later call after the five days counts the musicals again in the
                    // background.
                    AppPrefs.getInstance().setLastCleanDbTime(System.currentTimeMillis() / 1000);
                    DaoFactory.getFilterDao().deleteServerMusical();
                    DaoFactory.getEffectDao().deleteServerTracks();
                    DaoFactory.getResourceDao().clearOtherUsers();
                }
            }
        });

    }
}
