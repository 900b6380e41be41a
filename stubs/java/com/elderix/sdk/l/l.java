// Stand-in for the ad SDK's error logger (obfuscated name com.elderix.sdk.l.l): a(t) logs a throwable.
package com.elderix.sdk.l;

import android.util.Log;

public final class l {
    private l() {
    }

    public static void a(Throwable throwable) {
        Log.w("AdSdk", throwable);
    }
}
