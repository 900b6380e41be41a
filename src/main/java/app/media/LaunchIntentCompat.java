package app.media;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public final class LaunchIntentCompat {
    /**
     * Chosen once at class load from the SDK level and never reassigned.
     */
    private static final LaunchIntentImpl IMPL;

    static {
        // Newest level is checked first, so API 15 and later get Api15LaunchIntentImpl, which
        // keeps the Api11 behaviour.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IMPL = new Api15LaunchIntentImpl();
        } else if (version >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new Api11LaunchIntentImpl();
        } else {
            IMPL = new BaseLaunchIntentImpl();
        }
    }

    /** Builds a launcher intent for a component. */
    interface LaunchIntentImpl {
        Intent makeIntent(ComponentName componentName);
    }

    /**
     * @param componentName The component to launch.
     *
     * @return A launcher intent for the component.
     */
    public static Intent makeLaunchIntent(ComponentName componentName) {
        return IMPL.makeIntent(componentName);
    }

    /** Base implementation that does not use any API v11 features. */
    static class BaseLaunchIntentImpl implements LaunchIntentImpl {
        @Override
        public Intent makeIntent(ComponentName componentName) {
            // An explicit component plus ACTION_MAIN and CATEGORY_LAUNCHER, built without any API
            // 11 call.
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(componentName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            return intent;
        }
    }

    /** LaunchIntent implementation for API 11 and later. */
    static class Api11LaunchIntentImpl extends BaseLaunchIntentImpl {
        @Override
        public Intent makeIntent(ComponentName componentName) {
            // Delegates entirely to IntentUtils, with no fallback to the base intent.
            return IntentUtils.mainActivityIntent(componentName);
        }
    }

    /** LaunchIntent implementation for API 15 and later. */
    static class Api15LaunchIntentImpl extends Api11LaunchIntentImpl {
    }
}
