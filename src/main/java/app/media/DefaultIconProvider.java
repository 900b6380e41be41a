package app.media;

/**
 * Host-app facts the chat screens read while choosing what to show.
 */
public class DefaultIconProvider {

    /**
     * Whether the host app is running in the foreground, with the screen on.
     */
    public static boolean isAppForeground() {
        return AppForegroundChecker.isAppInForeground(AppEnvironment2.getContext());
    }

    /**
     * Whether the chat runs as the standalone app, whose screens use their own layouts and styles.
     */
    public static boolean isEnabled() {
        return ChatSessionManager.isStandalone2();
    }
}
