package com.talnenia.musically.musuikit.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import app.media.MusDialogs;

public class MusAlertDialog extends AlertDialog {

    public MusAlertDialog(Context context) {
        super(context);
    }

    /**
     * If the context is not alive, the dialog is silently not shown and no exception is raised.
     */
    @Override
    public void show() {
        if (MusDialogs.isContextAlive(getContext())) {
            super.show();
        }
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * The dialog is returned even when it was not shown. super.create() may build a plain
         * AlertDialog, so the check is repeated here.
         */
        @Override public AlertDialog show() {
            AlertDialog alertDialog = create();
            if (MusDialogs.isContextAlive(alertDialog.getContext())) {
                alertDialog.show();
            }
            return alertDialog;
        }

        @Override public AlertDialog create() {
            return super.create();
        }
    }
}
