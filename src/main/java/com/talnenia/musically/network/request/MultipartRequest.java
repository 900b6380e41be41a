/*
 * Request that sends a multipart form built from parts in the order they were added and decodes
 * the JSON response as JsonRequest does. addField and addJsonPart serialize values with JsonMapper
 * into application/json parts. addPart stores a string part directly, and getBody turns each
 * stored entry into a form-data part named by its key. Headers are the base set plus
 * EnvironmentConfig's custom params.
 */
package com.talnenia.musically.network.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.lively.network.util.JsonMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.media.EnvironmentConfig;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class MultipartRequest<T> extends BaseRequest<T> {

    protected final TypeReference<T> typeReference;
    /**
     * The LinkedHashMap keeps parts in the order they were added; adding an existing key again
     * replaces that part in its original position.
     */
    private Map<String, RequestBody> parts;

    public MultipartRequest(int method, String url, ResultCallback<T> callback, ErrorCallback listener,
                            TypeReference<T> typeReference) {
        super(method, url, callback, listener);
        this.typeReference = typeReference;
        this.parts = new LinkedHashMap<>();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        headers.putAll(EnvironmentConfig.NetworkHelper.getCustomParams());
        return headers;
    }

    public MultipartRequest addPart(String key, String mimeType, String fileName, String content) throws UnsupportedEncodingException {
        // A blank mimeType stores a part with no content type under the key.
        parts.put(key, RequestBody.create(StringUtils.isBlank(mimeType) ? null : MediaType.parse(mimeType), content));
        return this;
    }

    public MultipartRequest<T> addField(String key, Object value) throws IOException {
        // Stores the value as a JSON part under the key, by way of addJsonPart.
        return this.addJsonPart(key, "UTF-8", value);
    }

    public MultipartRequest<T> addJsonPart(String key, String fileName, Object content) throws IOException {
        this.addPart(key, "application/json", fileName, JsonMapper.getMapper().writeValueAsString(content));
        return this;
    }

    @Override
    protected RequestBody getBody() {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        for (Map.Entry<String, RequestBody> e : parts.entrySet()) {
            // A null file name leaves the part without a filename in its Content-Disposition
            // header.
            multipartBuilder.addFormDataPart(e.getKey(), null, e.getValue());
        }
        // With no parts added, build() throws IllegalStateException, which escapes from execute
        // for methods that request a body.
        return multipartBuilder.build();
    }

    @Override
    protected T parseResponse(Response response) throws IOException {
        T resultObj;
        String result = response.body().string();

        if (this.typeReference == null) {
            // As in JsonRequest, the result is a Map when no TypeReference is given.
            resultObj = (T) JsonMapper.getMapper().readValue(result, Map.class);
        } else {
            resultObj = JsonMapper.getMapper().readValue(result, this.typeReference);
        }
        return resultObj;
    }
}
