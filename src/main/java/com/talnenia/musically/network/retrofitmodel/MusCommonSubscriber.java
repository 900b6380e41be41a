/*
 * An RxJava subscriber that ignores each value and completion, and sends every error to a new
 * CommonErrorAction subclass. That subclass asks the outer hooks first for each of its three
 * display paths: server error dialog, error toast and network error. It falls back to the default
 * display only when the hook returns false, and all three hooks return false here. Subclasses
 * override a hook and return true to stop the default display.
 */
package com.talnenia.musically.network.retrofitmodel;

import android.content.Context;

import com.talnenia.musically.network.retrofitmodel.error.CommonErrorAction;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;

import rx.Subscriber;

public class MusCommonSubscriber<T> extends Subscriber<T> {

    /**
     * This is null when the no-argument constructor is used, and it goes straight to each error
     * handler.
     */
    private Context context;

    public MusCommonSubscriber(Context context) {
        this.context = context;
    }

    public MusCommonSubscriber() {
        this(null);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A new handler is built for each error with the current context.
        new ErrorHandler(context).handleError(e);
    }

    @Override
    public void onNext(T t) {

    }

    /**
     * Starts as "0". It is overwritten with the server exception's code before
     * handleServerException runs, so an override can read it there.
     */
    protected String lastErrorCode = "0";

    protected boolean handleServerException(ServerResponseException e) {
        return false;
    }

    protected boolean handleErrorCode(int errorCode, String errorMsg) {
        return false;
    }

    protected boolean handleFailure() {
        return false;
    }

    /**
     * A non-static inner class, so its overrides can call the enclosing subscriber's hooks and
     * write lastErrorCode.
     */
    class ErrorHandler extends CommonErrorAction {

        public ErrorHandler(Context context) {
            super(context);
        }

        @Override
        protected void showServerErrorDialog(ServerResponseException exception) {
            lastErrorCode = exception.getErrorCode();
            if (!MusCommonSubscriber.this.handleServerException(exception)) {
                super.showServerErrorDialog(exception);
            }
        }

        @Override
        protected void showErrorToast(int subErrorCode, String errorMsg) {
            if (!MusCommonSubscriber.this.handleErrorCode(subErrorCode, errorMsg))
                super.showErrorToast(subErrorCode, errorMsg);
        }

        @Override
        protected void showNetworkError() {
            if (!MusCommonSubscriber.this.handleFailure())
                super.showNetworkError();
        }
    }


}
