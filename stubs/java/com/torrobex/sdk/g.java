// Stand-in for the ad SDK's entry point (obfuscated name com.torrobex.sdk.g): keeps the settings it is given; no ad service is reached, so no config ever comes back.
package com.torrobex.sdk;

import android.app.Activity;
import android.content.Context;

import app.media.UrlLoadingListener;

import java.util.ArrayList;
import java.util.List;

public final class g {
    private static boolean debug;
    private static boolean testMode;
    private static f configListener;
    private static UrlLoadingListener urlLoadingListener;
    private static final List<String> audienceTags = new ArrayList<String>();
    private static boolean started;

    private g() {
    }

    /** Initialises the SDK. */
    public static synchronized void a(Activity activity, boolean debugEnabled, boolean test) {
        debug = debugEnabled;
        testMode = test;
    }

    /** Sets the listener of config changes. */
    public static synchronized void a(Context context, f listener) {
        configListener = listener;
    }

    /** Sets the handler that takes over the loading of an ad's click-through URL. */
    public static synchronized void a(Context context, UrlLoadingListener listener) {
        urlLoadingListener = listener;
    }

    /** Sets the audience targeting tags. */
    public static synchronized void a(Activity activity, List<String> tags) {
        audienceTags.clear();
        if (tags != null) {
            audienceTags.addAll(tags);
        }
    }

    /** Starts serving ads. */
    public static synchronized void a(Activity activity) {
        started = true;
    }

    /** Stops serving ads. */
    public static synchronized void b(Activity activity) {
        started = false;
    }
}
