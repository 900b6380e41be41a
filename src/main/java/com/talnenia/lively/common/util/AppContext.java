package com.talnenia.lively.common.util;

import app.media.AppGlobals;
import app.media.ForegroundChecker;

/**
 * The live part's name for the app environment: context, resources, token and the rest come from
 * AppGlobals, which reads the ones ContextUtils keeps.
 */
public class AppContext extends AppGlobals {

    /**
     * Whether one of the app's screens is in the foreground.
     */
    public static boolean isForeground() {
        return ForegroundChecker.isAppInForeground(getContext());
    }

    /**
     * The app left the foreground from a live screen: as the app's own screens do, the session id
     * changes so the next foreground use counts as a new session.
     */
    public static void moveToBackground() {
        refreshSessionId();
    }
}
