/*
 * Writes a warning to the Android log, under the PullToRefresh tag, naming a deprecated attribute
 * and its replacement.
 */
package com.talnenia.musically.musuikit.pulltorefresh.internal;

import android.util.Log;

public class DeprecationLogger {

    public static void logDeprecatedAttr(String oldAttr, String newAttr) {
        Log.w("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over to "
                + newAttr);
    }

}
