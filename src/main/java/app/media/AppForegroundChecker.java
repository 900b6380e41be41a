/*
 * Treats the app as foreground only when the screen is on and the process named after the package
 * reports foreground importance.
 */
package app.media;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class AppForegroundChecker {
    /**
     * 检测app是否在前台运行
     */
    public static boolean isAppInForeground(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final String packageName = context.getApplicationContext().getPackageName();
        final List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // No process list from the system is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With the screen off the answer is false, even if the process itself is at foreground
        // importance.
        if (powerManager.isScreenOn()) {
            for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process whose name equals the package name counts, so the app's
                // separately named processes are ignored.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
