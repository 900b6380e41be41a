package com.talnenia.musically.common.tracking;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's AppsFlyer events: sessions, sign-up and log-in, shared videos, posted comments and
 * uploaded contacts, each logged through the AppsFlyer SDK.
 */
public class AppsFlyerTracker {
    private static final AppsFlyerTracker instance = new AppsFlyerTracker();

    private AppsFlyerTracker() {
    }

    public static AppsFlyerTracker getInstance() {
        return instance;
    }

    public void reportBackground(Context context) {
        AppsFlyerLib.getInstance().logSession(context);
    }

    public void trackShareVideo(Context context) {
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.SHARE, null);
    }

    public void trackComment(Context context) {
        AppsFlyerLib.getInstance().logEvent(context, "comment", null);
    }

    public void onPostContact(Context context) {
        AppsFlyerLib.getInstance().logEvent(context, "post_contact", null);
    }

    public void onSignUp(Context context, String method) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.REGSITRATION_METHOD, method);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, values);
    }

    public void onLogIn(Context context) {
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, null);
    }
}
