/*
 * Turns a failed request's Throwable into user feedback. It is an RxJava error callback, and call
 * simply forwards to handleError. handleError sorts Retrofit 1 RetrofitError kinds, Retrofit 2
 * HttpException, ServerResponse2Exception and socket connect or timeout failures into a toast, a
 * dialog or an event-tracker call. Server errors from both Retrofit generations end up in
 * handleServerError as a ServerResponseException. Every UI path checks the stored context first,
 * so with a null context the toasts do nothing, and the three protected show methods can be
 * overridden by subclasses.
 */
package com.talnenia.musically.network.retrofitmodel.error;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnenia.musically.languange.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import app.media.MainActivityStack;
import app.media.UmengEventTracker;
import app.media.MusLogger;
import app.media.ResponseErrors;

import retrofit.RetrofitError;

import retrofit2.HttpException;

import rx.functions.Action1;

/**
 * Common error action
 *
 */
public class CommonErrorAction implements Action1<Throwable> {

    /**
     * May be null; each toast path checks it, and showServerErrorDialog falls back to
     * MainActivityStack's top activity when it is null or not an Activity.
     */
    private Context context;

    public CommonErrorAction(Context context) {
        this.context = context;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    /**
     * Null input is ignored, and so is any throwable type not matched below (for example an
     * IOException other than ConnectException or SocketTimeoutException): no feedback is given.
     */
    public void handleError(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (throwable instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) throwable;
            MusLogger.debug("CommonErrorAction", "RetrofitError" + error.getMessage() + error.getKind(), new Object[0]);
            // Order matters: NETWORK is tested first, then the conversion check, then HTTP. A
            // CONVERSION error wrapping a ServerResponseException therefore gets server handling,
            // while any other conversion failure or unexpected kind falls to the generic message
            // toast.
            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                showNetworkError();
            } else if (isConversionError(error)) {
                handleServerError((ServerResponseException) error.getCause());
            } else if (error.getKind() == RetrofitError.Kind.HTTP) {
                // An HTTP error with no response object shows nothing.
                if (error.getResponse() != null) {
                    showErrorToast(error.getResponse().getStatus(), error.getResponse().getReason());
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (throwable != null){
            if (throwable instanceof ServerResponse2Exception) {
                ServerResponse2Exception serverResponse = (ServerResponse2Exception) throwable;
                // Rewraps into the Retrofit 1 type so both paths share handleServerError; code,
                // title and message carry over, the result payload does not.
                handleServerError(new ServerResponseException(serverResponse.getErrorCode(),
                        serverResponse.getErrorTitle(), serverResponse.getMessage()));
            } else if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException)throwable;
                // For example, code 404 with message "Not Found" is shown as "404 Not Found"
                // through showErrorToast.
                showErrorToast(httpException.code(), httpException.message());
            }  else if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
                showNetworkError();
            }

        }
    }

    protected void showErrorToast(int resultCode, String resultMsg) {
        if (context != null) {
            Toast.makeText(context, resultCode + " " + resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showNetworkError() {
        if (context != null) {
            Toast.makeText(context, R.string.network_issue_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * is Conversion Error
     */
    private boolean isConversionError(RetrofitError retrofitError) {
        // True only for a conversion failure whose cause is a ServerResponseException, which is
        // what lets handleError cast the cause without a ClassCastException.
        if (retrofitError.getKind() == RetrofitError.Kind.CONVERSION
                && retrofitError.getCause() != null
                && retrofitError.getCause() instanceof ServerResponseException) {
            return true;
        }
        return false;
    }


    /**
     * error response handle
     */
    private void handleServerError(ServerResponseException exception) {
        // error code 56001 is handed to the tracker instead of being shown
        if ("56001".equals(exception.getErrorCode())) {
            UmengEventTracker.getInstance().trackServerTimeInvalid(context);
        } else if (!ResponseErrors.isTokenInvalid(exception.getErrorCode())) {
            // Reached only for codes that are neither the tracked one nor token-invalid;
            // token-invalid codes get no feedback at all here.
            showServerErrorDialog(exception);
        }
    }

    protected void showServerErrorDialog(ServerResponseException exception) {
        Activity targetAct;
        // Prefers the held context when it is an Activity, since AlertDialog needs an activity
        // window; otherwise the stack's top activity is used, which may be null.
        if (context != null && context instanceof Activity) {
            targetAct = (Activity) context;
        } else {
            targetAct = MainActivityStack.getInstance().getTopActivity();
        }
        // A dialog needs a live activity plus a non-empty title and message. If any of these is
        // missing it degrades to a toast of the message, and shows nothing when the message is
        // empty or there is no context.
        if (targetAct != null && !targetAct.isFinishing()
                && !TextUtils.isEmpty(exception.getErrorTitle()) && !TextUtils.isEmpty(exception.getMessage())) {
            new AlertDialog.Builder(targetAct)
                    .setTitle(exception.getErrorTitle())
                    .setMessage(exception.getMessage())
                    .setPositiveButton(R.string.got_it, null)
                    .show();
        } else {
            if (!TextUtils.isEmpty(exception.getMessage()) && context != null) {
                Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
