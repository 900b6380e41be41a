/*
 * Singleton factory for Retrofit service proxies that share one OkHttp client, plus the fetch of a
 * "discover navigate" configuration. init must run before createService, because createService
 * hands httpClient to Retrofit. init copies HttpManager's default client, adds HeaderInterceptor
 * and records an optional converter factory. createService caches each proxy by interface, base
 * URL and converter class. getDiscoverNavigator gives NavigatorManager a fetch task built from the
 * configured host/path models. That task's fetcher calls the navigate endpoint synchronously
 * through a proxy from this class, and a non-null result is pushed back into NavigatorManager's
 * config.
 */
package app.media;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import com.talnenia.common.network.navigate.NavigatorInterface;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.NavigatorModel;
import com.talnenia.musically.network.navigate.model.NavigatorResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class NavigatorClient {

    private static final String DISCOVER_NAVIGATE_URL = "/rest/discover/navigate";
    private static final String NAVIGATEHOST_511 = "api.app.example";
    private static final String NAVIGATEHOST_512 = "api2.app.example";
    /**
     * Static and mutable: setNavigatorUrls replaces it, and createService uses it whenever no URL
     * is given.
     */
    private static String baseUrl = "https://api.app.example";

    /**
     * Default candidates: two hosts that share the same path. setNavigatorUrls replaces the whole
     * array.
     */
    private NavigatorModel[] navigatorModels = new NavigatorModel[]{
            new NavigatorModel(NAVIGATEHOST_511, DISCOVER_NAVIGATE_URL),
            new NavigatorModel(NAVIGATEHOST_512, DISCOVER_NAVIGATE_URL),
    };

    /**
     * Built service proxies, keyed by the hash from cacheKey.
     */
    private Hashtable<Integer, Object> serviceCache = new Hashtable<>();
    private OkHttpClient httpClient;
    private Converter.Factory requestConfig;

    private NavigatorClient() {
    }

    public static NavigatorClient getInstance() {
        return NavigatorHolder.instance;
    }

    public void init(Converter.Factory requestConfig) {
        OkHttpClient.Builder builder = HttpManager.getDefaultClient().newBuilder();
        // The interceptor is appended after any application interceptors copied from the default
        // client, so it runs after them on each request.
        builder.interceptors().add(new NavigatorClient.HeaderInterceptor());
        this.httpClient = builder.build();
        this.requestConfig = requestConfig;
    }

    public void setNavigatorUrls(String[] absoluteUrlPatterns, String defaultUrl) {
        // baseUrl is replaced even when the patterns are null or empty; in that case the existing
        // models are kept.
        baseUrl = defaultUrl;
        if (absoluteUrlPatterns == null || absoluteUrlPatterns.length <= 0) {
            return;
        }
        NavigatorModel[] models = new NavigatorModel[absoluteUrlPatterns.length];
        int index = -1;
        // Each pattern is split at its first '/', so "h.example/rest/x" gives host "h.example" and
        // path "/rest/x". Empty patterns, patterns that start with '/', and patterns with no '/'
        // are skipped.
        for (String absoluteUrlPattern : absoluteUrlPatterns) {
            if (TextUtils.isEmpty(absoluteUrlPattern)) {
                continue;
            }
            int path_pos = absoluteUrlPattern.indexOf("/");
            if (path_pos <= 0) {
                continue;
            }
            String host = absoluteUrlPattern.substring(0, path_pos);
            String path = absoluteUrlPattern.substring(path_pos);
            NavigatorModel model = new NavigatorModel(host, path);
            // The array is sized to the input, so skipped patterns leave null slots at the end;
            // for example, two patterns with one skipped give {model, null}.
            models[++index] = model;
        }
        navigatorModels = models;
    }

    /**
     * Defaults to the io scheduler, then to baseUrl, then to no per-call converter through the
     * overloads below.
     */
    public <T> T createService(Class<T> clazz) {
        return createService(clazz, Schedulers.io());
    }

    public <T> T createService(Class<T> clazz, Scheduler rxScheduler) {
        return createService(clazz, rxScheduler, baseUrl);
    }

    public <T> T createService(Class<T> clazz, Scheduler rxScheduler, String url) {
        return createService(clazz, rxScheduler, url, null);
    }

    public <T> T createService(Class<T> clazz, Scheduler rxScheduler, String url, Converter.Factory requestConfig) {
        // The key uses the url exactly as passed, so a null url and an explicit baseUrl map to
        // different cache entries.
        int key = cacheKey(clazz, url, requestConfig);
        Object retrofitService = serviceCache.get(key);
        if (retrofitService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            if (url == null) {
                url = baseUrl;
            }
            // Retrofit asks converter factories in the order they were added, so a per-call
            // factory is tried before the instance-wide one or Gson. Likewise,
            // NavigatorCallAdapterFactory is tried before the RxJava and callback-executor
            // adapters.
            if (requestConfig != null) {
                builder.addConverterFactory(requestConfig);
            }
            retrofitService = builder.client(httpClient)
                    .baseUrl(url)
                    .addCallAdapterFactory(new NavigatorCallAdapterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rxScheduler))
                    .addCallAdapterFactory(new CallbackExecutorFactory(new MainThreadExecutor()))
                    .addConverterFactory(this.requestConfig == null ? GsonConverterFactory.create(NetworkConfig.createGson()) : this.requestConfig)
                    .build()
                    .create(clazz);
            serviceCache.put(key, retrofitService);
        }
        return (T) retrofitService;
    }

    private static <T> int cacheKey(Class<T> clazz, String url, Converter.Factory requestConfig) {
        StringBuilder sb = new StringBuilder()
                .append(clazz.getName())
                .append(url == null ? "" : url)
                .append(requestConfig == null ? "" : requestConfig.getClass().getName());
        return sb.toString().hashCode();
    }

    private NavigatorFetchTask<NavigatorModel> buildNavigatorCache() {
        // Takes a snapshot of the current models, so a later setNavigatorUrls does not change this
        // task.
        NavigatorModel[] urls = navigatorModels;
        NavigatorModel defaultUrl = NavigatorManager.getInstance().getDefaultModel();
        NavigatorModel llsCachedUrl = NavigatorManager.getCachedModel(defaultUrl, "api-navigate");

        return new DefaultNavigatorFetchTask<NavigatorModel>(llsCachedUrl, urls, new NavigatorFetcher() {
            @Override
            public Object fetch() {
                return fetchDiscoverNavigator();
            }

            public DiscoverNavigatorBean fetchDiscoverNavigator() {
                // A synchronous execute() that blocks the calling thread, through a proxy built
                // with the default scheduler and baseUrl.
                Call<NavigatorResponse<DiscoverNavigatorBean>> call = NavigatorClient.getInstance()
                        .createService(NavigatorInterface.class)
                        .getDiscoverNavigateSync();
                try {
                    retrofit2.Response<NavigatorResponse<DiscoverNavigatorBean>> resp = call.execute();
                    if (resp != null && resp.body() != null) {
                        return resp.body().getResult();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An IOException or a missing body both yield null, which getDiscoverNavigator
                // treats as no data.
                return null;
            }
        });
    }

    public DiscoverNavigatorBean getDiscoverNavigator() {
        NavigatorFetchTask<NavigatorModel> cache = buildNavigatorCache();
        // Any non-null result is cast to DiscoverNavigatorBean, so the data stored under
        // "api-navigate" must be of that type.
        Object data = NavigatorManager.getInstance().getData("api-navigate", cache);

        DiscoverNavigatorBean res = null;
        if (data != null) {
            res = (DiscoverNavigatorBean) data;
            NavigatorManager.getInstance().updateConfig(res);
        }
        return res;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that happen once.
     */
    static final class NavigatorHolder {
        private static NavigatorClient instance = new NavigatorClient();
    }

    static class HeaderInterceptor implements Interceptor {

        private HeaderInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder newRequestBuilder = chain.request().newBuilder();
            HashMap<String, String> params = new HashMap<>();

            // NetworkConfig fills the map, and each entry replaces any header of the same name
            // already on the request.
            NetworkConfig.filterParams(params);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    newRequestBuilder.header(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    // A header that OkHttp rejects is logged and skipped, while the remaining
                    // headers are still applied.
                    e.printStackTrace();
                }
            }
            Request newRequest = newRequestBuilder.build();
            return chain.proceed(newRequest);
        }
    }
}
