/*
 * Dialog base whose show() does nothing unless MusDialogs.isContextAlive approves the context, so
 * a call on a dead context is ignored without an error.
 */
package com.talnenia.musically.musuikit.dialog;

import android.app.Dialog;
import android.content.Context;

import app.media.MusDialogs;

public class MusBaseDialog extends Dialog {

    public MusBaseDialog(Context context) {
        super(context);
    }

    public MusBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override public void show() {
        if (MusDialogs.isContextAlive(getContext())) {
            super.show();
        }
    }
}
