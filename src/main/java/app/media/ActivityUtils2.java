/*
 * Reports whether an activity is destroyed, and falls back to isFinishing where BuildVersion says
 * isDestroyed is unsupported.
 */
package app.media;

import android.app.Activity;

public class ActivityUtils2 {

    public static boolean isActivityDestroyed(Activity activity) {
        if (BuildVersion.supportsIsDestroyed()) {
            return activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

}
