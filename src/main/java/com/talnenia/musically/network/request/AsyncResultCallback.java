/*
 * Converts a result of type K into type V with the subclass's transform and hands it to a wrapped
 * ResultCallback, while also passing transfer progress through. onResult first copies its error
 * listener into a nested AsyncResultCallback. It then either transforms on the calling thread or
 * runs transform in an AsyncTask on NetworkConfig's executor and delivers the outcome in
 * onPostExecute. A failure in the background transform goes to the error listener as its root
 * cause and never reaches the result callback.
 */
package com.talnenia.musically.network.request;

import android.os.AsyncTask;

import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.lang3.exception.ExceptionUtils;

import app.media.NetworkConfig;

public abstract class AsyncResultCallback<K, V> implements ProgressCallback<K> {

    /**
     * Chooses in onResult between transforming in the background and transforming inline; it
     * starts true.
     */
    private boolean async = true;
    private ResultCallback<V> callback;
    private ErrorCallback listener;

    public AsyncResultCallback(ResultCallback<V> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(K result) {
        // This runs before dispatch, so a chained AsyncResultCallback already holds the listener
        // when its own transform fails.
        propagateListener();

        if (async) {
            executeAsync(result);
        } else {
            V transformed = transform(result);

            ResultCallback<V> callback = getCallback();
            if (callback != null) {
                callback.onResult(transformed);
            }
        }
    }

    /**
     * Fills the listener only on a nested callback that has none, so an existing listener there is
     * kept; deeper chains get it one level at a time as each level's onResult runs.
     */
    protected void propagateListener() {
        ResultCallback<V> resultCallback = getCallback();
        if (resultCallback != null
                && listener != null
                && resultCallback instanceof AsyncResultCallback) {
            AsyncResultCallback callback = (AsyncResultCallback) resultCallback;
            if (callback.listener == null) {
                callback.listener = listener;
            }
        }
    }

    /**
     * A null argument is ignored, so once a listener is set this setter cannot clear it.
     */
    public void setListener(ErrorCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public ErrorCallback getListener() {
        return listener;
    }

    /**
     * In the async path this runs inside doInBackground on the executor's thread, and any
     * Throwable it throws is caught there and routed to the listener.
     */
    protected abstract V transform(K result);

    public ResultCallback<V> getCallback() {
        return callback;
    }

    protected void executeAsync(K result) {
        AsyncTask<Object, Object, V> asyncTask = new AsyncTask<Object, Object, V>() {

            // Set from the second task parameter, so onPostExecute delivers to the callback
            // captured when the task was started.
            ResultCallback<V> callback = null;

            Throwable exception = null;

            @Override
            @SuppressWarnings({"unchecked"})
            protected V doInBackground(Object... ps) {
                V result;
                try {
                    if (ps.length > 1) {
                        callback = (ResultCallback<V>) ps[1];
                    }
                    result = transform((K) ps[0]);
                } catch (Throwable e) {
                    exception = ExceptionUtils.getRootCause(e);
                    // If getRootCause returns null, the thrown exception itself is reported.
                    if (exception == null) {
                        exception = e;
                    }
                    result = null;
                }

                return result;
            }

            @Override
            protected void onPostExecute(V v) {
                if (exception != null) {
                    ErrorCallback listener = getListener();
                    if (listener != null) {
                        // A non-Exception Throwable such as an Error is wrapped in an Exception
                        // because onRequestError takes an Exception.
                        listener.onRequestError(exception instanceof Exception ? ((Exception) exception)
                                : new Exception("error occur", exception));
                    }
                } else if (callback != null) {
                    callback.onResult(v);
                }
            }
        };

        ResultCallback<V> callback = getCallback();
        // With no callback the task is never started, so transform does not run and nothing is
        // reported.
        if (callback != null) {
            asyncTask.executeOnExecutor(NetworkConfig.getExecutor(), result, callback);
        }

    }

    /**
     * Copies only the status fields; the payload is left unset on the new DTO, which lets a
     * response be retyped before a converted payload is set.
     */
    public static <T> ResponseDTO<T> copyResponse(ResponseDTO resp) {
        ResponseDTO<T> respDto = new ResponseDTO<>();
        respDto.setErrorMsg(resp.getErrorMsg());
        respDto.setErrorCode(resp.getErrorCode());
        respDto.setSuccess(resp.isSuccess());
        respDto.setTimestamp(resp.getTimestamp());
        respDto.setErrorTitle(resp.getErrorTitle());
        return respDto;
    }

    @Override
    public void onProgress(int currentBlockSize, int totalBlockSize, double progress) {
        ResultCallback<V> callback = getCallback();
        // Progress is forwarded only when the wrapped callback also implements ProgressCallback;
        // the arguments pass through in the order they arrive.
        if (callback != null && callback instanceof ProgressCallback) {
            ((ProgressCallback) callback).onProgress(currentBlockSize, totalBlockSize, progress);
        }
    }
}
