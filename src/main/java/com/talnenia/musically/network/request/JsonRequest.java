/*
 * Request that decodes JSON, adds accumulated query parameters to its URL, and sends either a
 * JSON-serialized object or a URL-encoded form as its body. addParam, addParams, addPairs and
 * addStringPairs all store into queryParams through putParam, and getUrl appends those parameters
 * when execute builds the request. getBody and getContentType both prefer the JSON object over the
 * form when both are set. Headers are the base set plus EnvironmentConfig's custom params.
 * Responses are read as a string and mapped by JsonMapper to the TypeReference, or to a Map when
 * none is given.
 */
package com.talnenia.musically.network.request;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.talnenia.musically.common.utils.UriUtils;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.lively.network.util.JsonMapper;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.EnvironmentConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JsonRequest<E> extends BaseRequest<E> {

    protected final TypeReference<E> typeReference;
    protected Object body;
    protected Map<String, String> formParams = new HashMap<>();
    /**
     * Each value is a String for a single value, or a List of Strings once its key repeats.
     */
    protected Map<String, Object> queryParams = new HashMap<>();

    public JsonRequest(int method, String url, ResultCallback<E> callback, ErrorCallback listener,
                       TypeReference<E> typeReference) {
        super(method, url, callback, listener);
        this.typeReference = typeReference;
    }

    /**
     * Example: adding tag=a and then tag=b turns the entry into the list [a, b], and a third tag=c
     * appends to it; a null or empty key is ignored.
     */
    private void putParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (queryParams.containsKey(key)) {
                Object o = queryParams.get(key);
                if (o instanceof String) {
                    List<String> values = new ArrayList<>(2);
                    values.add((String) o);
                    values.add(value);
                    queryParams.put(key, values);
                } else if (o instanceof Collection) {
                    ((Collection) o).add(value);
                }
            } else {
                queryParams.put(key, value);
            }
        }
    }

    /**
     * A null value is dropped, and any other value uses toString, so an array or collection passed
     * here is not expanded the way addParams expands it.
     */
    public JsonRequest<E> addParam(String key, Object value) {
        if (value != null) {
            if (value instanceof String) {
                putParam(key, (String) value);
            } else {
                putParam(key, value.toString());
            }
        }
        return this;
    }

    public JsonRequest<E> setBody(Object obj) {
        // A set body wins over formParams in getBodyBytes and getContentType.
        this.body = obj;
        return this;
    }

    public JsonRequest<E> addParams(Map<String, Object> data) {
        if (data != null) {
            for (Map.Entry<String, Object> pair : data.entrySet()) {
                Object value = pair.getValue();
                if (value != null && pair.getKey() != null &&
                        !TextUtils.isEmpty(pair.getKey())) {
                    // Arrays, including primitive ones read by reflection, and collections become
                    // repeated params under the same key; null elements are dropped by addParam.
                    if (value.getClass().isArray()) {
                        int size = Array.getLength(value);
                        for (int i = 0; i < size; i++) {
                            Object el = Array.get(value, i);
                            this.addParam(pair.getKey(), el);
                        }
                    } else if (value instanceof Collection) {
                        Collection list = (Collection) value;
                        for (Object o : list) {
                            this.addParam(pair.getKey(), o);
                        }
                    } else {
                        this.addParam(pair.getKey(), value.toString());
                    }
                }
            }
        }
        return this;
    }

    public JsonRequest<E> addPairs(Object... params) {
        if (params != null && params.length != 0) {
            // An odd count throws before any pair is added.
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("params.length mod 2 should be zero.");
            }
            for (int i = 0; i < params.length; i += 2) {
                String key;
                // A null key becomes empty and the pair is skipped; keys are trimmed, so " id " is
                // stored as "id" and a blank key is skipped.
                if (params[i] == null) {
                    key = "";
                } else {
                    key = params[i].toString().trim();
                }
                if (key != null && !TextUtils.isEmpty(key)) {
                    Object value = params[i + 1];
                    // Pairs with null values are skipped.
                    if (value != null) {
                        if (value.getClass().isArray()) {
                            int size = Array.getLength(value);
                            for (int j = 0; j < size; j++) {
                                Object el = Array.get(value, j);
                                this.addParam(key, el);
                            }
                        } else if (value instanceof Collection) {
                            Collection list = (Collection) value;
                            for (Object o : list) {
                                this.addParam(key, o);
                            }
                        } else {
                            this.addParam(key, value.toString());
                        }
                    }
                }
            }
        }
        return this;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The base map is empty and immutable, so a fresh HashMap replaces it before the custom
        // params are added.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        // Custom params overwrite headers of the same name.
        headers.putAll(EnvironmentConfig.NetworkHelper.getCustomParams());
        return headers;
    }

    public JsonRequest<E> addStringPairs(String... params) {
        if (params != null && params.length != 0) {
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("params.length mod 2 should be zero.");
            }
            for (int i = 0; i < params.length; i += 2) {
                String key;
                if (params[i] == null) {
                    key = "";
                } else {
                    key = params[i].trim();
                }
                if (key != null && !TextUtils.isEmpty(key)) {
                    // Values go straight to putParam, without the null check that addParam makes.
                    String value = params[i + 1];
                    this.putParam(key, value);
                }
            }
        }
        return this;
    }

    public JsonRequest<E> setFormParams(Map<String, String> formParams) {
        // Replaces the whole map; null or empty means no form body.
        this.formParams = formParams;
        return this;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (!queryParams.isEmpty()) {
            // Example: "/list" gets "?" and then the encoded params; "/list?a=1" gets "&" first; a
            // URL already ending in "?" gets neither.
            if (!url.contains("?")) {
                url = url + "?";
            }
            if (!url.endsWith("?")) {
                url = url + "&";
            }
            // Built fresh on each call from the unchanged base URL, so repeated calls do not stack
            // params.
            url = url + UriUtils.toQueryString(queryParams, "utf-8");
        }
        return url;
    }

    public byte[] getBodyBytes() {
        byte[] bytes = null;
        if (body != null) {
            try {
                bytes = JsonMapper.getMapper().writeValueAsBytes(body);

            } catch (Exception e) {
                // Serialization failure becomes an unchecked exception, which escapes from execute
                // through getBody.
                throw new RuntimeException("Convert postObj:" + body + " to json error.", e);
            }
        } else if (formParams != null && !formParams.isEmpty()) {
            try {
                bytes = UriUtils.toQueryString(formParams, "utf-8").getBytes("utf-8");
            } catch (Exception e) {
                throw new RuntimeException("Convert post params:" + formParams + " to bytes error.", e);
            }
        }
        return bytes;
    }

    public String getContentType() {
        if (body != null) {
            return String.format("application/json; charset=%s", "utf-8");
        } else if (formParams != null && !formParams.isEmpty()) {
            return "application/x-www-form-urlencoded; charset=utf-8";
        } else {
            // A null result means no body, and getBody does not call this in that case.
            return null;
        }
    }

    @Override
    protected RequestBody getBody() {
        final byte[] body = getBodyBytes();
        if (body == null)
            return null;
        else {
            return RequestBody.create(MediaType.parse(getContentType()), body);
        }
    }

    @Override
    protected E parseResponse(Response response) throws IOException {
        E resultObj;
        // OkHttp's string() reads the whole body into memory and closes it.
        String result = response.body().string();

        if (this.typeReference == null) {
            // With no TypeReference the result is a Map, cast unchecked to E, so a different E
            // fails only where the callback uses it.
            resultObj = (E) JsonMapper.getMapper().readValue(result, Map.class);
        } else {
            resultObj = JsonMapper.getMapper().readValue(result, this.typeReference);
        }
        return resultObj;
    }
}
