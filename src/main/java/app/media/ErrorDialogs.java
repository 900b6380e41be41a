/*
 * Turns server errors from two response types and from one exception type into UI: a message
 * dialog, a login request, or nothing. Every path follows one rule. Code 56001 or an empty message
 * calls requireLogin on the tracker singleton. A code that ResponseErrors.isTokenInvalid accepts
 * shows nothing. Any other error shows its message and title. The callback forms attach a listener
 * so the dialog's positive button calls ConfirmCallback.onConfirm, while the negative button does
 * nothing.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.network.retrofit.MusBaseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.ResponseDTO;

public class ErrorDialogs {

    /**
     * Receives the positive-button press of a dialog shown by this class.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    public static void showResponseError(Context context, ResponseDTO dto) {
        String error = dto.getErrorMsg();
        String errorCode = dto.getErrorCode();
        String title = dto.getErrorTitle();
        // Error 56001 or a missing message sends the user to login instead of showing a dialog
        if (!"56001".equals(errorCode) && !TextUtils.isEmpty(error)) {
            // A token-invalid code is dropped silently: there is no dialog and no login request.
            if (!ResponseErrors.isTokenInvalid(errorCode)) {
                new ConfirmDialogHelper().showMessage(context, error, title);
            }
        } else {
            UmengEventTracker.getInstance().requireLogin(context);
        }
    }

    /**
     * Same handling as the ResponseDTO overload, read from a MusResponse.
     */
    public static void showResponseError(Context context, MusResponse response) {
        String error = response.getErrorMsg();
        String errorCode = response.getErrorCode();
        String title = response.getErrorTitle();
        if (!"56001".equals(errorCode) && !TextUtils.isEmpty(error)) {
            if (!ResponseErrors.isTokenInvalid(errorCode)) {
                new ConfirmDialogHelper().showMessage(context, error, title);
            }
        } else {
            UmengEventTracker.getInstance().requireLogin(context);
        }
    }

    public static void showAlertIfMessage(Context context, String title, String message) {
        // A null or empty message shows nothing; otherwise this shows a cancelable dialog with a
        // got-it button.
        if (!TextUtils.isEmpty(message)) {
            new ConfirmDialogHelper().showCancelable(context, title, message, context.getString(R.string.got_it), true);
        }
    }

    /**
     * Reads the code, message and title from the response and applies the shared rule with a
     * callback.
     */
    public static void showResponseErrorWithCallback(Context context, MusResponse response, final ConfirmCallback callback) {
        showErrorWithCallback(context, response.getErrorCode(), response.getErrorMsg(), response.getErrorTitle(), callback);
    }

    /**
     * The ResponseDTO form of the MusResponse overload above, with the same rules.
     */
    public static void showResponseErrorWithCallback(Context context, ResponseDTO dto, final ConfirmCallback callback) {
        showErrorWithCallback(context, dto.getErrorCode(), dto.getErrorMsg(), dto.getErrorTitle(), callback);
    }

    private static void showErrorWithCallback(Context context, String errorCode, String error, String title, final ConfirmCallback callback) {
        // The listener is set only when a dialog was built. The login and token-invalid branches
        // never call the callback.
        if (!"56001".equals(errorCode) && !TextUtils.isEmpty(error)) {
            if (!ResponseErrors.isTokenInvalid(errorCode)) {
                ConfirmDialogHelper helper = new ConfirmDialogHelper();
                helper.showCancelable(context, title, error, context.getString(R.string.got_it), true);
                helper.setListener(new ConfirmDialogHelper.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        // A null callback makes the press do nothing here.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                });
            }
        } else {
            UmengEventTracker.getInstance().requireLogin(context);
        }
    }

    public static void showThrowableError(final Context context, final Throwable throwable) {
        // Throwables of any other type are ignored.
        if (throwable instanceof MusBaseException) {
            MusBaseException exception = (MusBaseException) throwable;
            // Code 19010 gets a dialog whose confirm finishes the screen. The context must then be
            // an Activity, or the cast in onConfirm throws ClassCastException on the press.
            if ("19010".equals(exception.getErrorCode())) {
                showBaseErrorWithCallback(context, exception, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        ((Activity) context).finish();
                    }
                });
            } else {
                buildErrorDialog(context, exception);
            }
        }
    }

    /**
     * Returns the helper when a dialog was shown and null on the login or token-invalid branches.
     * This lets the caller tell whether a listener can be attached.
     */
    private static ConfirmDialogHelper buildErrorDialog(Context context, MusBaseException exception) {
        ConfirmDialogHelper helper = null;
        String error = exception.getErrorMessage();
        String errorCode = exception.getErrorCode();
        String title = exception.getErrorTitle();
        if (!"56001".equals(errorCode) && !TextUtils.isEmpty(error)) {
            if (!ResponseErrors.isTokenInvalid(errorCode)) {
                helper = new ConfirmDialogHelper();
                helper.showMessage(context, error, title);
            }
        } else {
            UmengEventTracker.getInstance().requireLogin(context);
        }
        return helper;
    }

    private static void showBaseErrorWithCallback(Context context, MusBaseException exception, final ConfirmCallback callback) {
        ConfirmDialogHelper helper = buildErrorDialog(context, exception);
        if (helper != null) {
            helper.setListener(new ConfirmDialogHelper.ConfirmListener() {
                @Override
                public void onPositive() {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onNegative() {
                }
            });
        }
    }

    /**
     * Shows the message through showText, which takes no title and no callback.
     */
    public static void showAlert(Context context, String message) {
        new ConfirmDialogHelper().showText(context, message);
    }

    /**
     * The caller chooses whether a touch outside cancels the dialog; only the positive button
     * reaches the callback.
     */
    public static void showAlertWithCallback(Context context, String title, String message, String yesBtnText, boolean canceledOnTouchOutside, final ConfirmCallback callback) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showCancelable(context, title, message, yesBtnText, canceledOnTouchOutside);
        helper.setListener(new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onPositive() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onNegative() {
            }
        });
    }
}
