package app.media;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Intent.makeMainActivity needs API 11, hence the TargetApi annotation.
 */
@TargetApi(11)
class IntentUtils {

    public static Intent mainActivityIntent(ComponentName component) {
        return Intent.makeMainActivity(component);
    }
}
