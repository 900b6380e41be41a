/*
 * Shows alert dialogs in several button layouts and reports button clicks to one shared
 * ConfirmListener. Each method fills a MusAlertDialog.Builder with message, title and buttons,
 * then shows it. Most first return silently when the context is null or is an Activity that is
 * finishing. Exceptions thrown while showing are caught and printed, not rethrown. The listener is
 * read when a button is clicked, so one listener serves every dialog this helper shows and can be
 * swapped while a dialog is open.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;

public class ConfirmDialogHelper {
    /**
     * Public and also settable through setListener; while it is null, buttons only dismiss the
     * dialog.
     */
    public ConfirmListener listener;

    public void showConfirm(Context context, String message, final Boolean isPositive, String btnText, String title) {
        // && binds tighter than ||, so this reads: no context, or an Activity context that is
        // finishing.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        // Blank titles become the generic error text; the literal "placeholder" shows no title
        // at all.
        if (StringUtils2.isBlank(title)) {
            title = context.getString(R.string.error_occurred);
        } else if ("placeholder".equals(title)) {
            title = null;
        }
        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);

        // The button shows the accept string when isPositive is false or btnText is blank, and
        // btnText otherwise. For example, isPositive false with "Retry" still shows accept beside
        // a cancel button, while isPositive true with "Retry" shows only Retry.
        builder.setMessage(message).setTitle(title).setPositiveButton((!isPositive || !StringUtils2.isNotBlank(btnText)) ? context.getString(R.string.accept) : btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // This one button reports either callback depending on isPositive, so in the
                    // two-button negative variant pressing accept calls onNegative.
                    if (isPositive) listener.onPositive();
                    else listener.onNegative();
                }
            }
        });
        // The cancel button is added only when isPositive is false.
        if (!isPositive) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only dismisses the dialog
                }
            });
        }
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTwoButtons(Context context, String message, String title, String onPositiveBtnText, String onNegativeBtnText) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        // Unlike showConfirm, "placeholder" gets no special case here and is shown as the title.
        title = StringUtils2.isBlank(title) ? context.getString(R.string.error_occurred) : title;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);

        try {
            // onNegativeBtnText triggers onNegative; onPositiveBtnText triggers onPositive and falls back to
            // the cancel string when blank.
            builder.setMessage(message).setTitle(title).setPositiveButton(onNegativeBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }

            }).setNegativeButton((StringUtils2.isNotBlank(onPositiveBtnText) ? onPositiveBtnText : context.getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onPositive();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is always null here, so the generic error text is shown.
     */
    public void showText(Context context, String message) {
        showMessage(context, message, null);
    }

    public void showMessage(Context context, String message, String title) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        title = StringUtils2.isBlank(title) ? context.getString(R.string.error_occurred) : title;

        // isPositive false gives accept and cancel buttons, with accept reporting onNegative. The
        // title is already non-blank here, so only showConfirm's "placeholder" case can still
        // change it.
        showConfirm(context, message, false, null, title);
    }

    public void showCancelable(Context context, String title, String message, String positiveBtn, boolean cancelable) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
        try {
            // setCancelable governs the back key; touch-outside dismissal is set separately below.
            builder.setMessage(message).setTitle(title).setCancelable(cancelable).setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onPositive();
                }
            });
            AlertDialog dlg = builder.show();
            // Touch-outside dismissal can only be set on the built dialog, so it follows show().
            dlg.setCanceledOnTouchOutside(cancelable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPositive(Context context, String title, String message, String positiveBtnText, boolean cancelable) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);

        try {
            builder.setMessage(message).setTitle(title).setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onPositive();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUnchecked(Context context, String title, String message, String negativeBtnText, boolean cancelable) {

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
        try {
            // The single button sits in the positive slot yet reports onNegative.
            builder.setMessage(message).setTitle(title).setCancelable(cancelable).setPositiveButton(negativeBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void showNegative(Context context, String title, String message, String negativeBtnText) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
        try {
            // As in showUnchecked, the only button is in the positive slot and calls onNegative,
            // but no cancelable flag is set.
            builder.setMessage(message).setTitle(title).setPositiveButton(negativeBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSimple(Context context, String message, String positiveBtnText) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        try {
            AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
            // No title is set, so only the message and one onPositive button appear.
            builder.setMessage(message).setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onPositive();
                }

            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Which callback fires follows the method used, not the button slot. showTwoButtons,
     * showUnchecked and showNegative all report onNegative from a positive-slot button.
     */
    public interface ConfirmListener {
        void onNegative();

        void onPositive();
    }
}
