/*
 * Eager singleton that creates JsonRequest and MultipartRequest objects without executing them;
 * callers add params or parts and then call execute. The Apis-based methods take the method code
 * and URL from an Apis constant, and createRequestWithPath appends a suffix to that URL.
 */
package com.talnenia.musically.network.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.config.Apis;

import net.torberen.mus.dto.ResponseDTO;

public class RequestFactory {
    /**
     * Holds no state, so every caller shares one instance.
     */
    private static final RequestFactory instance = new RequestFactory();

    public static RequestFactory getInstance() {
        return instance;
    }

    public <T> JsonRequest<T> createRequest(Apis apis, TypeReference<T> typeReference, ResultCallback<T> callback, ErrorCallback listener) {
        return createJsonRequest(apis.method, apis.url(), typeReference, callback, listener);
    }

    public <T> JsonRequest<T> createRequestWithPath(Apis apis, String url, TypeReference<T> typeReference, ResultCallback<T> callback, ErrorCallback listener) {
        // Plain concatenation, so the suffix must carry its own separator; for example "/42"
        // appended to a base ending in "/items" gives "/items/42".
        return createJsonRequest(apis.method, apis.url() + url, typeReference, callback, listener);
    }

    public <T> JsonRequest<T> createJsonRequest(int method, String url, TypeReference<T> typeReference,
                                                ResultCallback<T> callback, ErrorCallback listener) {
        return new JsonRequest<>(method, url, callback, listener, typeReference);
    }

    public <T> MultipartRequest<T> createMultipartRequest(int method, String url, TypeReference<T> typeReference,
                                                          ResultCallback<T> callback, ErrorCallback listener) {
        return new MultipartRequest<>(method, url, callback, listener, typeReference);
    }

    public JsonRequest<ResponseDTO<String>> createStringRequest(int method, String url, ResultCallback<ResponseDTO<String>> callback, ErrorCallback listener) {
        // Decodes into a ResponseDTO whose payload is a String, using the shared reference from
        // TypeReferences.
        return createJsonRequest(method, url, TypeReferences.stringResponseRef(), callback, listener);
    }
}
