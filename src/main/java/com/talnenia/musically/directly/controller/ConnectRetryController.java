package com.talnenia.musically.directly.controller;

import android.content.Context;

import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.manager.DirectlyManager;
import com.talnenia.musically.directly.manager.DirectlyStatus;
import com.talnenia.musically.directly.manager.DirectlyStatusListener;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.network.callback.ErrorCallback;

/**
 * Logs in to the chat service again after a failed login, up to maxRetries times in a row. When
 * every try failed, onFailed is called and the error dialog offers another round (try again) or
 * gives up (cancel, reported as onCancel).
 */
public class ConnectRetryController {

    private final Context context;
    private final int maxRetries;
    private ConnectCallback callback;
    private final AlertDialogHelper errorDialog = new AlertDialogHelper();
    private int retries = 0;
    private boolean retrying = false;

    public ConnectRetryController(Context context, int maxRetries, ConnectCallback callback) {
        this.context = context;
        this.maxRetries = maxRetries;
        this.callback = callback;
        errorDialog.setCallback(new AlertDialogHelper.Callback() {
            @Override
            public void onConfirm() {
                retries = 0;
                retry();
            }

            @Override
            public void onCancel() {
                if (ConnectRetryController.this.callback != null) {
                    ConnectRetryController.this.callback.onCancel();
                }
            }
        });
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts one login unless one is under way.
     */
    public void retry() {
        if (retrying) {
            return;
        }
        retrying = true;
        retries++;
        if (callback != null) {
            callback.onRetry();
        }
        DirectlyChatUtils.loginDirectly(new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGIN_FAILED);
                onTryFailed();
            }
        }, new DirectlyStatusListener() {
            @Override
            public void onRefresh() {
                retrying = false;
                retries = 0;
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onRefreshUser(String reason) {
                onTryFailed();
            }
        });
    }

    private void onTryFailed() {
        retrying = false;
        if (retries < maxRetries) {
            retry();
            return;
        }
        if (callback != null) {
            callback.onFailed();
        }
        showErrorDialog();
    }

    public void showErrorDialog() {
        errorDialog.showTwoButtons(context, context.getString(R.string.error_connect_to_server),
                context.getString(R.string.network_issue), context.getString(R.string.try_again),
                context.getString(R.string.cancel));
    }

    public interface ConnectCallback {
        void onLoginSuccess();

        void onFailed();

        void onRetry();

        void onCancel();
    }
}
