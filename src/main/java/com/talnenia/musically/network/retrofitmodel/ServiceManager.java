/*
 * Builds Retrofit service proxies and caches them by interface name, base URL and qualifier in a
 * single static instance. getService picks the configured API URL and a Gson-backed JSON
 * converter. createService looks up the cache key and, on a miss, builds a RestAdapter over
 * HttpManager's default client whose interceptor adds headers on every request. The cache is a
 * plain HashMap with no locking.
 */
package com.talnenia.musically.network.retrofitmodel;

import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.lively.network.retrofitmodel.OkHttpClientAdapter;
import com.talnenia.musically.network.retrofitmodel.converter.JsonConverter;

import java.util.HashMap;
import java.util.Map;

import app.media.HttpManager;
import app.media.NetworkConfig;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

public class ServiceManager {

    /**
     * Created eagerly when the class loads, so the default base URL is read from AppConfig only
     * once.
     */
    private static ServiceManager instance = new ServiceManager();
    private Map<String, Object> services;
    private String baseUrl;

    private ServiceManager() {
        services = new HashMap<>();
        baseUrl = AppConfig.getApiUrl();
    }

    public static ServiceManager getInstance() {
        return instance;
    }

    private <T> T createService(Class<T> clazz, String baseUrl, boolean cache, Converter converter, String qualifier) {
        // The key is built from the full class name, the URL and the qualifier, so one interface
        // at two URLs gets two entries.
        String key = buildKey(clazz.getName(), baseUrl, qualifier);
        T service = (T) services.get(key);
        if (service == null) {
            try {
                RestAdapter.Builder builder = new RestAdapter.Builder()
                        .setRequestInterceptor(new RequestInterceptor() {
                            @Override
                            public void intercept(RequestFacade request) {
                                addHeaders(request);
                            }
                        })
                        .setEndpoint(baseUrl)
                        .setClient(new OkHttpClientAdapter(HttpManager.getDefaultClient()));
                if (converter != null) {
                    builder.setConverter(converter);
                }
                service = builder.build().create(clazz);
                // evict removes any entry under this exact key, so a call with cache false leaves
                // nothing stored for it.
                evict(key);
                if (cache) services.put(key, service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return service;
    }

    private String buildKey(String clazz, String baseUrl, String qualifier) {
        return String.format("%s_%s_%s", clazz, baseUrl, qualifier);
    }

    private void addHeaders(RequestInterceptor.RequestFacade request) {
        HashMap<String, String> headers = new HashMap<>();
        // The header map is rebuilt for every request rather than fixed when the adapter is built.
        NetworkConfig.filterHeaders(headers);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            try {
                request.addHeader(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                // a header that cannot be added is skipped
            }
        }
    }

    public <T> T getService(Class<T> clazz) {
        return getService(clazz, baseUrl);
    }

    public <T> T getService(Class<T> clazz, String baseUrl) {
        // Always caches under the qualifier "none". A new converter is made on each call but is
        // used only on a cache miss.
        return createService(clazz, baseUrl, true, new JsonConverter(NetworkConfig.createGson()), "none");
    }

    /**
     * Removes only an exact key match, not every key that starts with this string.
     */
    public <T> void evict(String keyPrefix) {
        if (services.containsKey(keyPrefix))
            services.remove(keyPrefix);
    }
}
