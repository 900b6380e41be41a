/*
 * Builds an OkHttp request from getUrl, getHeaders and a method code, runs it either
 * asynchronously or on the calling thread, and turns the Response into T through the subclass's
 * parseResponse. Asynchronous results and errors are posted to the main looper, so callbacks run
 * on the UI thread, while executeSync calls back on its own thread. For ResponseDTO results it
 * checks for server clock drift and copies a 401 status, and asynchronously also 423, into the
 * DTO's error code. Subclasses shape the request by overriding getUrl, getHeaders and getBody.
 */
package app.media;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnenia.musically.network.download.LockedException;

import java.io.IOException;
import java.util.Map;

import net.torberen.mus.dto.ResponseDTO;

public abstract class BaseRequest<T> implements okhttp3.Callback {
    private final static String TAG = BaseRequest.class.getSimpleName();

    public static String CONTENT_TYPE_JSON = String.format("application/json; charset=%s", "utf-8");
    /**
     * Bound to the main looper so that every callback posted from OkHttp's worker threads runs on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private int method;
    private RequestCallback callback;

    private String mediaType;

    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
    /**
     * Returns null when no media type was set or it is blank; OkHttp then sends a body with no
     * Content-Type header.
     */
    public MediaType getMediaType() { return StringUtils2.isNotBlank(this.mediaType) ? MediaType.parse(this.mediaType) : null; }

    public BaseRequest(int method, String url, RequestCallback<T> callback) {
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() { return this.url; }

    protected Map<String, String> getHeaders() {
        return ((EnvironmentConfig.NetworkHelper) null).getCustomParams();
    }

    /**
     * Headers are added before applyMethod, which may call getBody; a RuntimeException thrown
     * while encoding the body therefore escapes execute before anything is sent.
     */
    public void execute() {
        Request.Builder builder = (new Request.Builder()).url(this.getUrl());

        this.addHeaders(builder);
        this.applyMethod(builder);

        HttpManager.enqueue(HttpManager.getDefaultClient(), builder.build(), this);
    }

    /**
     * Like execute, but hands back the call so the caller can cancel it.
     */
    public Call enqueue() {
        Request.Builder builder = (new Request.Builder()).url(this.getUrl());

        this.addHeaders(builder);
        this.applyMethod(builder);

        Call call = HttpManager.getDefaultClient().newCall(builder.build());
        call.enqueue(this);
        return call;
    }

    /**
     * Results and errors are delivered on the calling thread, not through the handler, and the
     * response is closed after parsing even when parsing fails.
     */
    public void executeSync() {
        // In debug builds a call from the main thread fails at once, before any request is built.
        if (EnvironmentConfig.isDebug() && NetworkUtils.isMainThread()) {
            throw new IllegalThreadStateException("network request is forbidden in main thread!");
        }

        Request.Builder builder = (new Request.Builder()).url(this.getUrl());

        this.addHeaders(builder);
        this.applyMethod(builder);
        try {
            Response response = HttpManager.getDefaultClient().newCall(builder.build()).execute();
            try {
                this.handleResponse(response);
            } finally {
                response.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if(this.callback != null) {
                this.callback.onError(e);
            }
        }
    }

    /**
     * Maps the method code to an HTTP verb: -1 sends POST when getBody returns a body and GET
     * otherwise, 0 is GET, 1 is POST, 2 is PUT, 3 is DELETE; any other code throws.
     */
    private void applyMethod(Request.Builder builder) {
        switch(this.method) {
            case -1:
                RequestBody body = this.getBody();
                Log.d("body",  "" + this.getClass().getName() + " body = " + ((body == null)) + "\n" + String.valueOf(body));
                if(body != null) {
                    builder.post(body);
                } else {
                    builder.get();
                }
                break;
            case 0:
                builder.get();
                break;
            case 1:
                RequestBody postBody = this.getBody();
                if(postBody == null) {
                    // POST needs a body in OkHttp, so a missing body becomes an empty one typed
                    // with getMediaType, which may be null.
                    builder.post(RequestBody.create(this.getMediaType(), new byte[0]));
                } else {
                    builder.post(postBody);
                }
                break;
            case 2:
                RequestBody putBody = this.getBody();
                if(putBody == null) {
                    builder.put(RequestBody.create((MediaType)null, new byte[0]));
                } else {
                    builder.put(putBody);
                }
                break;
            case 3:
                RequestBody deleteBody = this.getBody();
                if(deleteBody != null) {
                    builder.delete(deleteBody);
                } else {
                    builder.delete();
                }
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }

    }

    /**
     * OkHttp rejects invalid header names or values with an exception; each failure is printed and
     * skipped so the remaining headers are still added.
     */
    private void addHeaders(Request.Builder builder) {
        Map<String, String> headers = this.getHeaders();
        if(headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                try {
                    builder.addHeader(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The default of null means methods -1 and 3 send no body and methods 1 and 2 send an empty
     * one.
     */
    protected RequestBody getBody() {
        return null;
    }

    @Override
    public void onFailure(Call call, final IOException error) {
        // The error is handed over on the main thread; the stack trace is printed right away on
        // the OkHttp thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if(BaseRequest.this.callback != null) {
                    BaseRequest.this.callback.onError(error);
                }

            }
        });
        error.printStackTrace();
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        MusLogger.debug(TAG, "result=%s", new Object[]{response});
        if(this.callback != null && response != null) {
            try {
                final T result = this.parseResponse(response);
                // A null parse result is turned into an exception so it reaches the error branch
                // rather than onSuccess.
                if(result == null) {
                    throw new Exception("parseResponse return null");
                }

                if(result instanceof ResponseDTO) {
                    ServerTimeUtil.checkServerTime((ResponseDTO)result);
                    // The status is compared as text; a 401 or 423 response whose body still
                    // parsed becomes a success carrying that error code.
                    if("401".equals(String.valueOf(response.code()))) {
                        ((ResponseDTO)result).setErrorCode("401");
                    } else if("423".equals(String.valueOf(response.code()))) {
                        ((ResponseDTO)result).setErrorCode("423");
                    }
                }

                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseRequest.this.callback.onSuccess(result);
                    }
                });
            } catch (final Exception ex) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When parsing fails on a 423 response, the caller gets a LockedException
                        // built from the status message instead of the parse error.
                        if("423".equals("" + response.code())) {
                            BaseRequest.this.callback.onError(new LockedException(response.message()));
                        } else {
                            BaseRequest.this.callback.onError(ex);
                        }

                    }
                });
                ex.printStackTrace();
            }
        } else if(response != null) {
            response.close();
        }

    }

    private void handleResponse(Response response) {
        if(this.callback != null) {
            try {
                T result = this.parseResponse(response);
                if(result == null) {
                    throw new Exception("parseResponse return null");
                }

                // Unlike onResponse, only a 401 status is copied into the DTO here; a 423 passes
                // through unchanged.
                if(result instanceof ResponseDTO) {
                    ServerTimeUtil.checkServerTime((ResponseDTO)result);
                    if("401".equals(String.valueOf(response.code()))) {
                        ((ResponseDTO)result).setErrorCode("401");
                    }
                }

                this.callback.onSuccess(result);
            } catch (Exception ex) {
                this.callback.onError(ex);
                ex.printStackTrace();
            }

        }
    }

    /**
     * Called on the OkHttp worker thread for async requests and on the calling thread for
     * executeSync, so it must not touch UI.
     */
    protected abstract T parseResponse(Response response) throws IOException;
}
