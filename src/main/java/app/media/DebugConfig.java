package app.media;

/**
 * Debug switches of the ad SDK: enabled logs reported exceptions and script calls, debug logs
 * profile readiness. Both stay off unless a debug build turns them on.
 */
public final class DebugConfig {
    public static boolean enabled = false;
    public static boolean debug = false;

    private DebugConfig() {
    }
}
