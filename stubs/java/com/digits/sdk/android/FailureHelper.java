// Stand-in for the Digits SDK's FailureHelper: there is no sign-in to retry, so the failure screen closes.
package com.digits.sdk.android;

import android.app.Activity;

public class FailureHelper {
    private final Activity activity;

    public FailureHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        activity.finish();
    }
}
