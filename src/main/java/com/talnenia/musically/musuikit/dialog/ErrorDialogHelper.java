package com.talnenia.musically.musuikit.dialog;

import android.app.Activity;

import com.talnenia.musically.R;

import app.media.ErrorDialogs;

/**
 * Error dialogs of the recording screens.
 */
public class ErrorDialogHelper {

    /**
     * Tells the user that the camera could not be opened; confirming closes the screen, which has
     * nothing to record without it. A finishing activity shows nothing.
     */
    public static void showCameraError(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ErrorDialogs.showAlertWithCallback(activity, activity.getString(R.string.camera_error_title),
                activity.getString(R.string.camera_error_msg), activity.getString(R.string.ok), false,
                new ErrorDialogs.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                });
    }
}
