package com.talnenia.lively.network.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.talnenia.lively.network.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import app.media.JsonRequest;
import app.media.RequestCallback;

/**
 * A JSON request of the live service: the response is parsed into the type the TypeReference
 * names and handed to the ResponseCallback (which may be null when the caller ignores the result).
 */
public class NetworkRequest<T> extends JsonRequest<T> {

    public NetworkRequest(int method, String url, ResponseCallback<T> callback, TypeReference<T> typeReference) {
        super(method, url, toResultCallback(callback), typeReference.getType());
    }

    /**
     * Adds the given pairs as query parameters.
     */
    public NetworkRequest<T> setParams(Map<String, String> params) {
        if (params != null) {
            addParams(new HashMap<String, Object>(params));
        }
        return this;
    }

    private static <T> RequestCallback<T> toResultCallback(final ResponseCallback<T> callback) {
        if (callback == null) {
            return null;
        }
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }
        };
    }
}
