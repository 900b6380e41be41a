/*
 * Sends a user event tagged with the activity's screen state and one added name/value pair;
 * contexts that are not a BaseFragmentActivity are ignored and nothing is sent.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;

public class UserEventTracker {
    public static void logUserEvent(Context context, String eventParam, String eventValue, String paramName, Object value) {
        if (context instanceof BaseFragmentActivity) {
            int screenState = ((BaseFragmentActivity) context).getState();
            (new SUserEvent(eventParam, eventValue, screenState)).putData(paramName, value).send();
        }
    }
}
