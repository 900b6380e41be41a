/*
 * Starts several activities at once from an intent array through the given context, for API level
 * 11 and above.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

/**
 * 供API 11以上版本使用的startActivities
 *
 */
@TargetApi(11)
class ActivitiesLauncher {
    static void startActivities(Context context, Intent[] mIntents) {
        context.startActivities(mIntents);
    }
}
