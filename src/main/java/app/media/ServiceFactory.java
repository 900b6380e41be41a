/*
 * Creates Retrofit 1 service proxies over the shared OkHttp client and keeps them in a map, so
 * each interface and host pair is built once. The default host is read from AppConfig once, when
 * the eagerly created singleton is constructed. Every request passes through addHeaders. That
 * method adds whatever the header map holds after NetworkConfig.filterHeaders, plus a sanitized
 * User-Agent when the config is standalone.
 */
package app.media;

import android.os.Build;

import com.talnenia.lively.network.retrofitmodel.OkHttpClientAdapter;
import com.talnenia.lively.network.retrofitmodel.converter.GsonResponseConverter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

public class ServiceFactory {

    private static ServiceFactory instance = new ServiceFactory();

    private Map<String, Object> cache = new HashMap<String, Object>();
    private String baseUrl = "";

    private ServiceFactory() {
        baseUrl = AppConfig.getApiHost();
    }

    public static ServiceFactory getInstance() {
        return instance;
    }

    public <T> void removeCached(String key) {
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
    }

    public <T> T create(Class<T> clazz) {
        return create(clazz, baseUrl);
    }

    public <T> T create(Class<T> clazz, String hostUrl) {
        // This always uses a Gson response converter and the DEFAULT tag, and it caches the
        // result.
        return createService(clazz, hostUrl, true, new GsonResponseConverter(NetworkConfig.createGson()), "DEFAULT");
    }

    private <T> T createService(Class<T> clazz, String hostUrl, boolean cached, Converter converter, String key1) {
        T service = null;

        String key = buildCacheKey(clazz.getName(), hostUrl, key1);
        service  = (T) cache.get(key);
        if (service == null) {
            try {
                RestAdapter.Builder builder = new RestAdapter.Builder()
                        .setRequestInterceptor(new RequestInterceptor() {
                            @Override
                            public void intercept(RequestFacade request) {
                                addHeaders(request);
                            }
                        })
                        .setEndpoint(hostUrl)
                        .setClient(new OkHttpClientAdapter(HttpManager.getDefaultClient()));

                if (converter != null) {
                    builder.setConverter(converter);
                }

                service = builder.build().create(clazz);

                // Makes sure the key is absent before the optional put. With cached false, the new
                // proxy is returned but not stored.
                removeCached(key);

                if (cached) {
                    cache.put(key, service);
                }
            } catch (Exception ex) {
                // A build failure is only printed, leaving service null as the return value.
                ex.printStackTrace();
            }
        }

        return service;
    }

    private void addHeaders(RequestInterceptor.RequestFacade request) {
        Map<String, String> headers = new HashMap<String, String>();

        // The header map is built fresh for each request and handed to NetworkConfig.filterHeaders
        // before the User-Agent is added.
        NetworkConfig.filterHeaders(headers);
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            headers.put("User-Agent", buildUserAgent());
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            try {
                // A header that the request rejects is skipped without affecting the rest.
                request.addHeader(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private String buildCacheKey(String className, String hostUrl, String tag) {
        String key = String.format("%s_%s_%s", className, hostUrl, tag);
        return key;
    }

    private static String buildUserAgent() {
        String userAgent;
        try {
            // Locale.US keeps the %d digits ASCII whatever the device locale is.
            userAgent = String.format(Locale.US, "Direct.lyapp/%s (Android; %s %s %s;rv:%d)",
                    AppConfig.getVersionCode(), Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT);
            for (int i = 0; i < userAgent.length(); i++) {
                char k = userAgent.charAt(i);
                // drop control and non-ASCII characters
                if (k <= 0x1f || k >= 127) {
                    userAgent = StringUtils3.removeChar(userAgent, k);
                    // Steps the index back so the character that moved into this position is
                    // checked too; for example, an é in the model name (code 233) is dropped.
                    i--;
                }
            }
        } catch (Exception ex) {
            // Any failure yields an empty User-Agent value.
            userAgent = "";
        }
        return userAgent;
    }
}
