package app.media;

import android.app.Application;

/**
 * Start-up work that waits until the main screen is shown.
 */
public class AppInitHelper {

    /**
     * ServiceRegistry hands the music service out without initializing it, so it is initialized
     * here, before the main screen logs the user in to chat.
     */
    public static void initAfterLaunch(Application application) {
        ServiceRegistry.getMusicService().init(application);
    }
}
