/*
 * Builds an OkHttp request from a URL, headers and a method code, enqueues it through HttpManager,
 * and receives the outcome as OkHttp's Callback. Subclasses supply the body through getBody and
 * the decoding through parseResponse, and may override getUrl and getHeaders. Each outcome is
 * posted to the main thread through one shared Handler before the ErrorCallback or ResultCallback
 * runs: a network failure, a 401, another error code, a parse failure, or a success. On a
 * response, the request's listener is also copied into an AsyncResultCallback result callback that
 * has none.
 */
package com.talnenia.musically.network.request;

import android.os.Handler;
import android.os.Looper;

import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.error.AuthError;
import com.talnenia.musically.network.error.NetworkError;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import net.torberen.mus.dto.ResponseDTO;

import app.media.HttpManager;
import app.media.ResponseErrors;
import app.media.ServerTimeUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<E> implements Callback {
    /**
     * Method codes used by execute: -1 is POST with a body or GET without one, 0 is GET, 1 is
     * POST, 2 is PUT, 3 is DELETE; any other value throws.
     */
    protected int method;
    protected String url;
    protected ResultCallback<E> callback;
    protected ErrorCallback listener;
    /**
     * One Handler on the main looper, shared by every request and created lazily in getHandler.
     */
    private static Handler handler;

    public BaseRequest(int method, String url, ResultCallback<E> callback, ErrorCallback listener) {
        this.method = method;
        this.url = url;
        this.callback = callback;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        // The default is an immutable empty map, so overrides that add headers must build a new
        // map.
        return Collections.emptyMap();
    }

    public void execute() {
        Request.Builder reqBuilder = new Request.Builder().url(getUrl());

        final Map<String, String> headers = getHeaders();
        // A null or empty map adds no headers.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // If OkHttp rejects a header for an invalid name or value, only that header is
                // skipped and the rest are still added.
                try {
                    reqBuilder.addHeader(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    //catch error when the value of header is invalid
                }
            }
        }

        // -1 acts like 0 without a body and like 1 with one
        switch (method) {
            case -1:
                RequestBody body0 = getBody();
                if (body0 != null) {
                    reqBuilder.post(body0);
                } else {
                    reqBuilder.get();
                }
                break;

            case 0:
                reqBuilder.get();
                break;

            case 1:
                RequestBody body1 = getBody();
                if (body1 == null) {
                    // OkHttp requires a body for POST and PUT, so a missing body becomes an empty
                    // one with no media type.
                    reqBuilder.post(RequestBody.create(null, new byte[0]));
                } else {
                    reqBuilder.post(body1);
                }
                break;

            case 2:
                RequestBody body2 = getBody();
                if (body2 == null) {
                    reqBuilder.put(RequestBody.create(null, new byte[0]));
                } else {
                    reqBuilder.put(body2);
                }
                break;

            case 3:
                RequestBody body3 = getBody();
                if (body3 != null) {
                    reqBuilder.delete(body3);
                } else {
                    // DELETE is the only method besides -1 that may be sent without a body.
                    reqBuilder.delete();
                }
                break;

            default:
                // Thrown from execute on the caller's thread, before anything is enqueued.
                throw new IllegalStateException("Unknown request method.");
        }

        // Passing this as the Callback routes the result back to onFailure or onResponse.
        HttpManager.enqueue(HttpManager.getDefaultClient(), reqBuilder.build(), this);

    }

    public ResultCallback<E> getCallback() {
        return callback;
    }

    protected RequestBody getBody() {
        return null;
    }

    public ErrorCallback getListener() {
        return listener;
    }

    @Override
    public void onFailure(Call call, final IOException exception) {
        // I/O failures such as an unreachable host or a timeout are reported on the main thread;
        // the result callback is not called.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ErrorCallback listener = getListener();
                if (listener != null) {
                    listener.onRequestError(exception);
                }
            }
        });
    }

    private static Handler getHandler() {
        // Synchronized so that concurrent first calls cannot create two handlers.
        synchronized (BaseRequest.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }
    }

    protected abstract E parseResponse(Response response) throws IOException;

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // A null response reports nothing at all.
        if (response != null) {
            final ResultCallback<E> resultCallback = getCallback();
            ErrorCallback listener = getListener();
            // Lets an AsyncResultCallback report its own background transform failures to this
            // request's listener; a listener it already has is left as is.
            if (listener != null && resultCallback != null && resultCallback instanceof AsyncResultCallback) {
                AsyncResultCallback callback = (AsyncResultCallback) resultCallback;
                if (callback.getListener() == null) {
                    callback.setListener(listener);
                }
            }

            // A 401 becomes AuthError, its body closed unread. Other codes of 400 and up carry
            // the code and the body text.
            if (response.code() == 401) {
                response.close();
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ErrorCallback listener = getListener();
                        if (listener != null) {
                            listener.onRequestError(new AuthError());
                        }
                    }
                });
            } else if (response.code() >= 400) {
                String respContent = null;
                // If reading the error body fails, content stays null and the NetworkError is
                // still posted with the code.
                try {
                    respContent = response.body().string();
                } catch (Throwable e) {
                }
                // Codes of 400 and up, other than 401, never reach parseResponse or the result
                // callback.
                final int code = response.code();
                final String content = respContent;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ErrorCallback listener = getListener();
                        if (listener != null) {
                            listener.onRequestError(new NetworkError(code, content));
                        }
                    }
                });
            } else {
                // With no result callback, a success response is closed unparsed and unreported.
                if (resultCallback != null && response != null) {
                    try {
                        final E respObj;
                        respObj = parseResponse(response);
                        // ResponseDTO results feed the server time offset and error reporting on
                        // the network thread, before delivery is posted.
                        if (respObj instanceof ResponseDTO) {
                            //更新客户端和服务器端的时间差
                            ServerTimeUtil.checkServerTime((ResponseDTO) respObj);
                            ResponseErrors.reportError((ResponseDTO) respObj);
                        }
                        // The parsed object reaches the result callback on the main thread, so UI
                        // code may run inside onResult.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                resultCallback.onResult(respObj);
                            }
                        });

                    } catch (final Exception e) {
                        // Parse errors, such as malformed JSON or a failed body read, go to the
                        // listener instead of the result callback.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ErrorCallback listener = getListener();
                                if (listener != null) {
                                    listener.onRequestError(e);
                                }
                            }
                        });
                    }
                } else {
                    // Closing releases the connection even though the body is never read.
                    response.close();
                }
            }
        }
    }
}
