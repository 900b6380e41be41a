// Stand-in for the ad SDK's AdReporter: the ad service is not rebuilt, so feedback is not sent; the last reason given for each ad id is kept in memory.
package app.media;

import android.content.Context;

import com.torrobex.sdk.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class AdReporter {
    private static final Map<Integer, Integer> reasons = new HashMap<Integer, Integer>();

    private static long lastScheduled;
    private static int resumedScreens;

    private AdReporter() {
    }

    /**
     * The ad service's periodic report is not rebuilt: only the time of the last request is kept.
     */
    public static synchronized void schedule(Context context) {
        lastScheduled = System.currentTimeMillis();
    }

    /**
     * The ad service's screen tracking is not rebuilt: only how many ad screens are in front is
     * kept.
     */
    public static synchronized void resume(Context context) {
        resumedScreens++;
    }

    public static synchronized void pause(Context context) {
        if (resumedScreens > 0) {
            resumedScreens--;
        }
    }

    /**
     * A null ad is ignored. A later report for the same ad id replaces the earlier reason.
     */
    public static synchronized void reportFeedback(Context context, NativeAd nativeAd, int reason, String comment) {
        if (nativeAd != null) {
            reasons.put(nativeAd.getId(), reason);
        }
    }
}
