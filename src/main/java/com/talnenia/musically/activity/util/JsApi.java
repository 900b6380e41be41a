package com.talnenia.musically.activity.util;

import android.app.Activity;

/**
 * The bridge object the in-app browser hands to its pages, bound to the activity that shows them.
 */
public class JsApi {

    private final Activity activity;

    public JsApi(Activity activity) {
        this.activity = activity;
    }
}
