/*
 * Reports whether the app is in the foreground. That needs the screen to be on and a running
 * process, named exactly as the package, with foreground importance.
 */
package app.media;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class ForegroundChecker{
    public ForegroundChecker() {
        super();
    }

    public static boolean isAppInForeground(Context context) {
        boolean ret = false;
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context .getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();//如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。

            // With the screen off, the result is false even if the process still has foreground
            // importance.
            if (isScreenOn) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // The name of the process that this object is associated with.
                    if (appProcess.processName.equals(packageName)
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }


}
