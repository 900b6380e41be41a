/*
 * Eagerly created singleton that builds NetworkRequest objects. Each factory method only chooses
 * where the HTTP method and URL come from: a NewServerApi and its default URL, a ServerApi and its
 * URL, or values passed in directly.
 */
package com.talnenia.lively.service.cloundapi;

import com.fasterxml.jackson.core.type.TypeReference;
import com.talnenia.lively.network.callback.ResponseCallback;
import com.talnenia.lively.network.request.NetworkRequest;

/**
 * Creates new API requests.
 */
public class RequestFactory {

    private static final RequestFactory instance = new RequestFactory();

    public static RequestFactory getInstance() {
        return instance;
    }

    public <T> NetworkRequest<T> createDefaultRequest(NewServerApi api, TypeReference<T> typeReference, ResponseCallback<T> callback) {
        // The NetworkRequest constructor takes the callback before the type reference, which is
        // the reverse of the order these factory parameters use.
        return new NetworkRequest<T>(api.method(), api.getDefaultUrl(), callback, typeReference);
    }

    public <T> NetworkRequest<T> createApiRequest(ServerApi api, TypeReference<T> typeReference, ResponseCallback<T> callback) {
        return new NetworkRequest<T>(api.method(), api.url(), callback, typeReference);
    }

    public <T> NetworkRequest<T> createRequest(int requestMethod, String requestUrl, TypeReference<T> typeReference, ResponseCallback<T> callback) {
        return new NetworkRequest<T>(requestMethod, requestUrl, callback, typeReference);
    }

    public <T> NetworkRequest<T> newRequest(int requestMethod, String requestUrl, TypeReference<T> typeReference, ResponseCallback<T> callback) {
        // Same result as createRequest, because it delegates with identical arguments.
        return createRequest(requestMethod, requestUrl, typeReference, callback);
    }
}
