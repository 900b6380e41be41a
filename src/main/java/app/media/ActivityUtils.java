/*
 * Reports whether an activity exists and has not begun finishing.
 */
package app.media;

import android.app.Activity;

public class ActivityUtils {
    public static boolean isActivityAlive(Activity activity) {
      return activity != null && !activity.isFinishing(); 
    }
}
