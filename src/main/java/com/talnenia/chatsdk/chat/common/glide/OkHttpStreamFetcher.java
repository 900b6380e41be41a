/*
 * Fetches one Glide image over HTTP with OkHttp. fetchStream sends a synchronous request for the
 * GlideUrl with its headers and returns the body's byte stream, and cleanup later closes that
 * stream and the body. The stream and response fields carry this state from fetch to cleanup, so a
 * second fetch on the same instance would replace them before the first were closed.
 */
package com.talnenia.chatsdk.chat.common.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Data fetcher using OkHttp as an HTTP client to fetch data over HTTP/HTTPS.
 */
public class OkHttpStreamFetcher implements DataFetcher {
    private final OkHttpClient client;
    private final GlideUrl model;
    private InputStream stream;
    /**
     * Holds the response body only; cleanup closes it.
     */
    private ResponseBody response;

    @Override
    public Object loadData(Priority priority) throws Exception {
        return fetchStream(priority);
    }

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl model) {
        this.client = client;
        this.model = model;
    }

    public InputStream fetchStream(Priority priority) throws Exception {
        Request.Builder assemble = new Request.Builder().url(model.toStringUrl());
        for (Map.Entry<String, String> entry : model.getHeaders().entrySet()) {
            assemble.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = assemble.build();
        Response response = client.newCall(request).execute();
        // Kept before the status check, so cleanup still closes the body when a failed request
        // throws below.
        this.response = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = this.response.contentLength();
        // Wraps the body stream with the reported length, which OkHttp gives as -1 when unknown.
        stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
        return stream;
    }

    // closes the stream and the response body
    @Override public void cleanup() {
        // Each close has its own try, so a failure closing the stream does not stop the body from
        // being closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    // cache id of the model
    @Override public String getId() {
        return model.getCacheKey();
    }

    // cancel is not supported
    @Override public void cancel() {
    }
}
