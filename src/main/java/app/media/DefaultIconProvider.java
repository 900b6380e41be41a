package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Host-app facts the chat screens read while choosing what to show.
 */
public class DefaultIconProvider {

    /**
     * The package of the main app, which the standalone chat sends its users to.
     */
    private static final String APP_PACKAGE = "com.talnenia.musically";

    /**
     * Whether the host app is running in the foreground, with the screen on.
     */
    public static boolean isAppForeground() {
        return AppForegroundChecker.isAppInForeground(AppGlobals.getContext());
    }

    /**
     * Whether the chat runs as the standalone app, whose screens use their own layouts and styles.
     */
    public static boolean isEnabled() {
        return ChatSessionManager.isStandalone();
    }

    /**
     * Whether the main app is installed on this device.
     */
    public static boolean isAppAvailable() {
        return AppUtils.isPackageInstalled(AppGlobals.getContext(), APP_PACKAGE);
    }

    /**
     * Opens the main app when it is installed, else its store page.
     */
    public static void openApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PACKAGE))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
