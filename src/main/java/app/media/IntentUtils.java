/*
 * Intent helpers: one builds a launcher-style main intent for a component, the other asks the
 * application's package manager whether any activity resolves an intent.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;

import com.talnenia.musically.common.utils.ContextUtils;

@TargetApi(11)
public class IntentUtils {

    public static Intent mainActivityIntent(ComponentName component) {
        return Intent.makeMainActivity(component);
    }

    /**
     * Whether some activity on the device can handle the intent.
     */
    public static boolean isIntentResolvable(Intent intent) {
        return intent.resolveActivity(ContextUtils.app().getPackageManager()) != null;
    }
}
