package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;

/**
 * Every dialog reports clicks through this one listener, so set it before showing.
 */
public class ConfirmDialogHelper {
    public ConfirmListener listener;

    public void showConfirm(Context context, String title, final Boolean isPositive, String btnText, String msg) {
        // No dialog for a null context or a finishing activity, since showing one there can throw.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        // Blank messages become the generic error text; the literal "placeholder" shows no message
        // at all.
        if (StringUtils2.isBlank(msg)) {
            msg = context.getString(R.string.error_occurred);
        } else if ("placeholder".equals(msg)) {
            msg = null;
        }
        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);

        // The button reads the accept string unless isPositive is true and btnText is non-blank.
        // isPositive is unboxed, so it must be non-null.
        builder.setMessage(title).setTitle(msg).setPositiveButton((!isPositive || !StringUtils2.isNotBlank(btnText)) ? context.getString(R.string.accept) : btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    if (isPositive) listener.onPositive();
                    else listener.onNegative();
                }
            }
        });
        // Only the negative variant gets a second cancel button.
        if (!isPositive) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only dismisses the dialog
                }
            });
        }
        // Any failure while showing is printed and swallowed; the caller gets no signal.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTwoButtons(Context context, String title, String msg, String positiveBtn, String negativeBtn) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        msg = StringUtils2.isBlank(msg) ? context.getString(R.string.error_occurred) : msg;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);

        try {
            // negativeBtn triggers onNegative; positiveBtn triggers onPositive and falls back to
            // the cancel string when blank.
            builder.setMessage(title).setTitle(msg).setPositiveButton(negativeBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }

            }).setNegativeButton((StringUtils2.isNotBlank(positiveBtn) ? positiveBtn : context.getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onPositive();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is always null here, so the generic error text is shown.
     */
    public void showText(Context context, String title) {
        showMessage(context, title, null);
    }

    public void showMessage(Context context, String title, String msg) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        msg = StringUtils2.isBlank(msg) ? context.getString(R.string.error_occurred) : msg;

        // Shown as the negative variant: an accept button calling onNegative, plus cancel.
        showConfirm(context, title, false, null, msg);
    }

    public void showCancelable(Context context, String msg, String title, String positiveBtn, boolean cancelable) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
        try {
            builder.setMessage(title).setTitle(msg).setCancelable(cancelable).setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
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

    public void showPositive(Context context, String msg, String title, String positiveBtnText, boolean actionWithNegative) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);

        try {
            builder.setMessage(title).setTitle(msg).setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onPositive();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no null or finishing check, so callers must pass a live context.
     */
    public void showUnchecked(Context context, String msg, String title, String negativeBtnText, boolean actionWithNegative) {

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
        try {
            builder.setMessage(title).setTitle(msg).setCancelable(actionWithNegative).setPositiveButton(negativeBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void showNegative(Context context, String msg, String title, String negativeBtnText) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
        try {
            builder.setMessage(title).setTitle(msg).setPositiveButton(negativeBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onNegative();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSimple(Context context, String title, String positiveBtnText) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;

        try {
            AlertDialog.Builder builder = new MusAlertDialog.Builder(context);
            builder.setMessage(title).setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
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

    public interface ConfirmListener {
        void onNegative();

        void onPositive();
    }
}
