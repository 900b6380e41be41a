package app.media;

import android.app.Application;

/**
 * Starts the live module's app-wide parts once its config is set: the coin balance of the stored
 * current user.
 */
public class LiveInitializer {

    private static final LiveInitializer instance = new LiveInitializer();

    public static LiveInitializer getInstance() {
        return instance;
    }

    private LiveInitializer() {
    }

    public void init(Application app) {
        CoinsManager.getInstance().init(app);
    }
}
