/*
 * Builds requests on top of BaseRequest: headers, query parameters and a body are collected
 * through chainable setters, then read back by BaseRequest when the request is built. getUrl
 * appends the query string on each call, getBody prefers an object serialized to JSON with Gson
 * over form parameters, and parseResponse reads the whole response body as text and deserializes
 * it with Gson into the given Type.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.text.TextUtils;

import com.talnenia.lively.common.util.MapUtils;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonRequest<T> extends BaseRequest<T> {
    private static final String TAG = JsonRequest.class.getSimpleName();
    private Type type;
    /**
     * Returned by getHeaders, so BaseRequest sends whatever addHeaders has put here before
     * execute; a later put with the same key overwrites the earlier value.
     */
    private Map<String, String> headers;
    /**
     * Each value is either a single String or, once a key repeats, a List of Strings.
     */
    private Map<String, Object> params;
    protected Map<String, String> postParams;
    private Object body;

    public JsonRequest(int method, String url, RequestCallback<T> callback, Type type) {
        super(method, url, callback);
        this.headers = new HashMap();
        this.params = new HashMap();
        this.postParams = new HashMap();
        this.type = type;
        this.addHeaders(super.getHeaders());
    }

    @Override
    protected Map<String, String> getHeaders() {
        MusLogger.debugCaller("headers=%s", new Object[]{this.headers});
        return this.headers;
    }

    public void addHeaders(Map<String, String> headers) {
        if(!MapUtils.isEmpty(headers)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.headers.put(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * The stored URL is not changed; the query is rebuilt each time. Example: "/list" with params
     * becomes "/list?" plus the query, while "/list?page=1" first gains "&" because it has a "?"
     * that is not at the end.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        if(this.params.isEmpty()) {
            MusLogger.debug(TAG, "url=%s", new Object[]{url});
        } else {
            if(!url.contains("?")) {
                url = url + "?";
            }

            if(!url.endsWith("?")) {
                url = url + "&";
            }

            url = url + UrlUtils.buildQueryString(this.params, "utf-8");
            MusLogger.debugCaller("url=%s", new Object[]{url});
        }

        return url;
    }

    /**
     * Null values are dropped; non-strings go in through toString.
     */
    public JsonRequest<T> addParam(String key, Object value) {
        if(value != null) {
            if(value instanceof String) {
                this.putParam(key, (String)value);
            } else {
                this.putParam(key, value.toString());
            }
        }

        return this;
    }

    // Arrays and collections are expanded into repeated query parameters.
    public JsonRequest<T> addParams(Map<String, Object> map) {
        // Entries with a null value or a null or empty key are skipped. Arrays are read through
        // java.lang.reflect.Array, so primitive arrays such as int[] expand too, and each element
        // goes through addParam, which drops null elements.
        if(map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if(value != null && entry.getKey() != null && !TextUtils.isEmpty(entry.getKey())) {
                    if(value.getClass().isArray()) {
                        int size = Array.getLength(value);

                        for(int i = 0; i < size; ++i) {
                            Object e = Array.get(value, i);
                            this.addParam(entry.getKey(), e);
                        }
                    } else if(value instanceof Collection) {
                        for (Object value1 : (Collection) value) {
                            this.addParam(entry.getKey(), value1);
                        }
                    } else {
                        this.putParam(entry.getKey(), value.toString());
                    }
                }
            }
        }

        return this;
    }

    /**
     * Repeated keys accumulate: putting "1" then "2" under "id" replaces the String "1" with the
     * list ["1", "2"], and a third value is appended to that list. Empty keys are ignored.
     */
    private void putParam(String key, String value) {
        if(!TextUtils.isEmpty(key)) {
            if(this.params.containsKey(key)) {
                Object old = this.params.get(key);
                if(old instanceof String) {
                    List list = new ArrayList(2);
                    list.add((String)old);
                    list.add(value);
                    this.params.put(key, list);
                } else if(old instanceof Collection) {
                    ((Collection)old).add(value);
                }
            } else {
                this.params.put(key, value);
            }
        }

    }

    @Override
    protected RequestBody getBody() {
        byte[] bodyBytes = this.encodeBody();
        return bodyBytes != null?RequestBody.create(MediaType.parse(this.getContentType()), bodyBytes):null;
    }

    /**
     * Follows the same precedence as encodeBody, so the content type matches the bytes actually
     * sent: JSON when a body object is set, form encoding for non-empty post parameters, otherwise
     * null.
     */
    public String getContentType() {
        return this.body != null?String.format("application/json; charset=%s", "utf-8"):(MapUtils.isNotEmpty(this.postParams)?String.format("application/x-www-form-urlencoded; charset=%s", "utf-8"):null);
    }

    public JsonRequest<T> setBody(Object body) {
        this.body = body;
        return this;
    }

    public JsonRequest<T> setPostParams(Map<String, String> params) {
        this.postParams = params;
        return this;
    }

    /**
     * A body object takes priority and post parameters are then ignored; encoding failures are
     * rethrown as RuntimeException carrying the offending value.
     */
    public byte[] encodeBody() {
        if(this.body != null) {
            try {
                String buf1 = GsonFactory.getGson().toJson(this.body);
                return buf1.getBytes();
            } catch (Exception e) {
                throw new RuntimeException("Convert postObj:" + this.body + " to json error.", e);
            }
        } else if(MapUtils.isNotEmpty(this.postParams)) {
            try {
                byte[] buf = UrlUtils.buildQueryString(this.postParams, "utf-8").getBytes("utf-8");
                return buf;
            } catch (Exception e) {
                throw new RuntimeException("Convert post params:" + this.postParams + " to bytes error.", e);
            }
        } else {
            return null;
        }
    }

    @Override
    protected T parseResponse(Response response) throws IOException {
        // ResponseBody.string() reads the whole body into memory and closes it.
        String json = response.body().string();

        MusLogger.debugCaller("response json=%s", new Object[]{json});

        Type genericType = this.type;
        if(this.type == null) {
            genericType = (new TypeToken<T>() {
            }).getType();
        }

        new GsonFactory();
        return GsonFactory.getGson().fromJson(json, genericType);
    }
}
