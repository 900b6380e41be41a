package com.talnenia.musically.musuikit.dialog;

import android.widget.TextView;

import app.media.ClickGuard;

/**
 * Click guard and enabled state of the direct-message screens' views.
 */
public class ViewUtils {

    /**
     * True for a click within the shared fast-click window of the last accepted one.
     */
    public static boolean isDoubleClick() {
        return ClickGuard.isFastClick();
    }

    public static void enableTextView(TextView textView) {
        textView.setEnabled(true);
    }

    public static void disableTextView(TextView textView) {
        textView.setEnabled(false);
    }
}
