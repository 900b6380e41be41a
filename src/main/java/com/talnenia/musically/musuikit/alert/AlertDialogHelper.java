/*
 * Builds and shows AppCompat alert dialogs in several fixed layouts. Each method fills an
 * AlertDialog.Builder with a title, an optional message and one or two buttons. Most methods first
 * return without showing anything when the context is null or is an Activity that is finishing.
 * Any exception thrown while building or showing is printed and swallowed. Every button handler
 * reads the single shared listener field when the button is clicked, not when the dialog is built,
 * so a Callback set with setCallback after a show call still receives the click.
 */
package com.talnenia.musically.musuikit.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musuikit.R;

public class AlertDialogHelper {

    /**
     * Show Confirm
     *
     */
    public void showConfirm(Context context, String title, Boolean confirm,
                            String acceptButton, String message) {
        // Guard used by most methods here: no dialog is attempted for a null context or for an
        // Activity that is already finishing, and the method simply returns.
        if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // A blank message becomes the generic error text, while the literal "placeholder" clears
        // the message so the dialog shows only its title and buttons.
        if (StringHelper.isBlank(message)) {
            message = context.getString(R.string.error_occurred);
        } else if ("placeholder".equals(message)) {
            message = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The positive label is acceptButton only when confirm is true and acceptButton is
        // non-blank; otherwise it is the accept string. For example, confirm false with
        // acceptButton "Retry" still shows the accept string.
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm && StringHelper.isNotBlank(acceptButton) ? acceptButton
                                : context.getString(R.string.accept),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same positive button reports onConfirm when confirm is true
                                // and onCancel when it is false. In the message layout built by
                                // showMessageWithError, pressing accept therefore reaches
                                // onCancel.
                                if (listener != null) {
                                    if (confirm) {
                                        listener.onConfirm();
                                    } else {
                                        listener.onCancel();
                                    }
                                }
                            }
                        });
        // Only the non-confirm layout gets a second button. Its handler is empty, so pressing
        // cancel closes the dialog without notifying the listener.
        if (!confirm) {
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        // Only show() is inside the try here, so an exception from the builder calls above would
        // propagate to the caller.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Show a confirm dialog with two clickable buttons.
     *
     * @param context            Context
     * @param positiveLabel      label of the button that reports onConfirm; the cancel text when blank.
     * @param negativeLabel      label of the button that reports onCancel.
     */
    public void showTwoButtons(Context context, String title, String message,
                               String positiveLabel, String negativeLabel) {
        if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // There is no "placeholder" case here: any blank message becomes the error text, and every
        // other string is shown as given.
        if (StringHelper.isBlank(message)) {
            message = context.getString(R.string.error_occurred);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            // The positive slot holds negativeLabel and reports onCancel. The negative slot holds
            // positiveLabel, or the cancel string when it is blank, and reports onConfirm. Each
            // label therefore stays paired with the callback named in the parameter docs.
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(negativeLabel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.onCancel();
                                    }

                                }
                            })
                    .setNegativeButton(StringHelper.isNotBlank(positiveLabel) ? positiveLabel
                                    : context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.onConfirm();
                                    }
                                }
                            }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes a null message, so the body is always the generic error text and the title is the
     * only text the caller chooses.
     */
    public void showMessage(Context context, String title) {
        showMessageWithError(context, title, null);
    }

    /**
     * Show alert message
     */
    public void showMessageWithError(Context context, String title, String message) {
        if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (StringHelper.isBlank(message)) {
            message = context.getString(R.string.error_occurred);
        }
        // Delegates with confirm false. The dialog gets an accept button that reports onCancel and
        // a cancel button that reports nothing.
        showConfirm(context, title, false, null, message);
    }


    /**
     * Show cancelable alert dialog
     *
     * @param okLabel        Ok text
     * @param cancelable     Whether cancelable (when back press clicked or cancel area
     *                       touched will take some effect)
     */
    public void showCancelableDialog(Context context, String message,
                                     String title, String okLabel, boolean cancelable) {
        if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            builder.setTitle(title).setMessage(message)
                    .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    });
            // The dialog is created rather than shown straight from the builder, so that
            // cancelable can be applied before show. With false, neither a back press nor a touch
            // outside dismisses it, which leaves the ok button to close it.
            AlertDialog dialog = builder.create();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNoticeDialog(Context context, String message, String title,
                                 String okLabel, boolean cancelable) {
        if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            // The single okLabel button reports onConfirm when pressed.
            builder.setTitle(title).setMessage(message)
                    .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show information
     *
     * @param okLabel Ok text
     */
    public void showOkDialog(Context context, String message, String title, String okLabel) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            // The single okLabel button reports onCancel, not onConfirm.
            builder.setTitle(title).setMessage(message)
                    .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }

                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotice(Context context, String title, String okLabel) {
        if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Only a title and one button are set, with no message body; the button reports
            // onConfirm.
            builder.setTitle(title)
                    .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button click callback
     */
    public interface Callback {

        /**
         * Reached from the confirm-style button of showConfirm and showTwoButtons, and from the
         * single button of showNoticeDialog, showCancelableDialog and showNotice.
         */
        void onConfirm();

        /**
         * Reached from the accept button when showConfirm runs with confirm false, from the
         * positive slot of showTwoButtons and from the button of showOkDialog.
         */
        void onCancel();
    }

    /**
     * One helper keeps one listener for every dialog it has shown, so replacing it changes which
     * object receives later clicks from all of them.
     */
    public Callback listener;

    public void setCallback(Callback listener) {
        this.listener = listener;
    }
}
