/*
 * Builds an OkHttp request from a numeric method code, a URL, headers and an optional body. It
 * sends the request asynchronously on HttpManager's default client and reports the result to a
 * DownloadRequestCallback. Subclasses supply parseResponse and may override getHeaders or getBody.
 * OkHttp calls onFailure and onResponse on its own threads, so each callback call is posted to a
 * Handler bound to the main looper.
 */
package app.media;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

import com.talnenia.musically.network.download.LockedException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDownloadRequest<T> implements okhttp3.Callback {
    private static final String TAG = BaseDownloadRequest.class.getSimpleName();
    private String contentType;
    private DownloadRequestCallback<T> callback;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read only by applyMethod. The codes are: -1 is POST when getBody gives a body and GET
     * otherwise, 0 is GET, 1 is POST, 2 is PUT and 3 is DELETE. Any other value makes execute
     * throw IllegalStateException.
     */
    private int method;
    private String url;

    protected abstract T parseResponse(Response response) throws IOException;

    public BaseDownloadRequest(int method, String url, DownloadRequestCallback<T> callback) {
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    public MediaType getMediaType() {
        if (StringUtils2.isNotBlank(this.contentType)) {
            return MediaType.parse(this.contentType);
        }
        return null;
    }

    public String getUrl() {
        return this.url;
    }

    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        NetworkConfig.filterHeaders(headers);
        return headers;
    }

    /**
     * enqueue returns at once and the outcome arrives later through onFailure or onResponse. If
     * the client is null, HttpManager.enqueue sends nothing and neither method runs.
     */
    public void execute() {
        Request.Builder builder = new Request.Builder().url(getUrl());
        applyHeaders(builder);
        applyMethod(builder);
        HttpManager.enqueue(HttpManager.getDefaultClient(), builder.build(), this);
    }

    private void applyMethod(Request.Builder builder) {
        RequestBody body;
        // OkHttp needs a body for POST and PUT, so codes 1 and 2 substitute a zero-length body
        // when getBody returns null. For example, code 1 with no body posts 0 bytes, while code -1
        // with no body falls back to GET.
        switch (this.method) {
            case -1:
                body = getBody();
                if (body != null) {
                    builder.post(body);
                    return;
                } else {
                    builder.get();
                    return;
                }
            case 0:
                builder.get();
                return;
            case 1:
                body = getBody();
                if (body == null) {
                    builder.post(RequestBody.create(getMediaType(), new byte[0]));
                    return;
                } else {
                    builder.post(body);
                    return;
                }
            case 2:
                body = getBody();
                if (body == null) {
                    builder.put(RequestBody.create(null, new byte[0]));
                    return;
                } else {
                    builder.put(body);
                    return;
                }
            case 3:
                body = getBody();
                if (body != null) {
                    builder.delete(body);
                    return;
                } else {
                    builder.delete();
                    return;
                }
            default:
                throw new IllegalStateException("Unknown request method.");
        }
    }

    private void applyHeaders(Request.Builder builder) {
        Map<String, String> headers = getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Each header is set in its own try, so a name or value that OkHttp rejects is
                // printed and skipped while the others still apply.
                try {
                    builder.header(e.getKey(), e.getValue());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    protected RequestBody getBody() {
        return null;
    }

    @Override
    public void onFailure(Call call, final IOException exception) {
        // The callback field is read when the Runnable runs on the main thread, so a callback
        // cleared by then receives nothing.
        this.handler.post(new Runnable() {
            public void run() {
                if (BaseDownloadRequest.this.callback != null) {
                    BaseDownloadRequest.this.callback.onError(exception);
                }
            }
        });
        exception.printStackTrace();
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        MusLogger.debug(TAG, "result=%s", response);
        // Without a callback the response is closed unread; a null response is ignored.
        if (this.callback != null && response != null) {
            try {
                // Runs on OkHttp's callback thread, so blocking work here, such as writing the
                // body to a file, stays off the main thread.
                final T t = parseResponse(response);
                if (t != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            BaseDownloadRequest.this.callback.onSuccess(t);
                        }
                    });
                } else {
                    // Thrown so that a null result takes the same error path as a parse exception
                    // instead of reaching onSuccess.
                    throw new Exception("parseResponse return null");
                }
            } catch (final Exception exception) {
                this.handler.post(new Runnable() {
                    public void run() {
                        // The status is compared as text. Code 423 gives "423" and becomes a
                        // LockedException carrying the status message; for any other code the
                        // caught exception is passed through unchanged.
                        if ("423".equals("" + response.code())) {
                            BaseDownloadRequest.this.callback.onError(new LockedException(response.message()));
                        } else {
                            BaseDownloadRequest.this.callback.onError(exception);
                        }
                    }
                });
                exception.printStackTrace();
            }
        } else if (response != null) {
            response.close();
        }
    }

    public DownloadRequestCallback<T> getCallback() {
        return this.callback;
    }

    public void setCallback(DownloadRequestCallback<T> callback) {
        this.callback = callback;
    }
}
