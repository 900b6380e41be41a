/*
 * Creates, caches and configures the OkHttpClient instances used for requests, keyed by a timeout
 * type, and defines the interceptors every client carries. init must run once with a NetworkHost
 * before any getClient, because building a client calls configProvider for its request config, DNS
 * and host checks. Clients are built lazily on the first get for a timeout type, at most 8 are
 * kept, and all share one connection pool and one disk cache. Each client runs the provider's
 * interceptors first, then header signing, auth handling, offline caching and, in debug builds,
 * logging.
 */
package app.media;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpManager {
    private static final LruCache<Integer, OkHttpClient> clientCache;
    private static NetworkHost configProvider;
    private static CertificatePinner certificatePinner;
    private static ConnectionPool connectionPool;
    private static Cache httpCache;
    private static volatile boolean initialized;

    static {
        // The pool size comes from system properties. http.keepAlive "false" gives 0 idle
        // connections; otherwise http.maxConnections is used if set, and 5 if not. The idle
        // duration is http.keepAliveDuration in milliseconds, or 300000 (5 minutes). An unparsable
        // number throws during class initialization.
        final String keepAliveStr = System.getProperty("http.keepAlive");
        final String durationStr = System.getProperty("http.keepAliveDuration");
        final String maxConnStr = System.getProperty("http.maxConnections");
        final long duration = durationStr != null ? Long.parseLong(durationStr) : 300000L;
        if (keepAliveStr != null && !Boolean.parseBoolean(keepAliveStr)) {
            connectionPool = new ConnectionPool(0, duration, TimeUnit.MILLISECONDS);
        } else if (maxConnStr != null) {
            connectionPool = new ConnectionPool(Integer.parseInt(maxConnStr), duration, TimeUnit.MILLISECONDS);
        } else {
            connectionPool = new ConnectionPool(5, duration, TimeUnit.MILLISECONDS);
        }
        initialized = false;
        // On a miss, LruCache calls create with the timeout type to build the client. getClient
        // holds the cache's lock around get, so only one client per key is built at a time.
        clientCache = new LruCache<Integer, OkHttpClient>(8) {
            @Override
            protected OkHttpClient create(Integer timeoutType) {
                return createClient(timeoutType);
            }

            protected OkHttpClient createClient(Integer timeoutType) {
                return buildClient(configProvider.getRequestConfig(timeoutType));
            }
        };
    }

    /**
     * initialized is set before the pinner is requested, so a later call returns at once even if
     * this one threw. The provider's exception is wrapped in a RuntimeException.
     */
    public static void init(NetworkHost provider) {
        if (initialized) {
            return;
        }
        initialized = true;
        configProvider = provider;
        try {
            certificatePinner = configProvider.createClient();
        } catch (Exception e) {
            throw new RuntimeException("provideCertificatePinner Failed!", e);
        }
    }

    private static OkHttpClient buildClient(RequestConfig requestConfig) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(requestConfig.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(requestConfig.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(requestConfig.writeTimeout, TimeUnit.SECONDS)
                .connectionPool(HttpManager.connectionPool)
                .proxySelector(ProxySelector.getDefault())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        builder.cookieJar(new CookieJarAdapter(CookieManagerHolder.getInstance().getCookieManager()));
        // A null Dns leaves OkHttp's system resolver in place. The choice is fixed when the client
        // is built, so a cached client keeps it.
        final Dns dns = configProvider.getDns();
        if (dns != null) {
            builder.dns(dns);
        }
        final File httpCacheDir = new File(AppGlobals.getContext().getCacheDir(), "HttpCache");
        if (!httpCacheDir.isDirectory()) {
            httpCacheDir.delete();
        }
        if (!httpCacheDir.exists()) {
            httpCacheDir.mkdirs();
        }
        // Created once at 104857600 bytes (100 MiB) and reused, so every client writes through the
        // same Cache instance.
        if (httpCache == null) {
            httpCache = new Cache(httpCacheDir, 104857600);
        }
        builder.cache(httpCache);
        // Pinning is skipped in debug builds, or when init obtained no pinner.
        if (!AppHostConfig.isDebug() && certificatePinner != null) {
            builder.certificatePinner(certificatePinner);
        }
        if (requestConfig.interceptors != null && requestConfig.interceptors.size() > 0) {
            for (Interceptor interceptor : requestConfig.interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (requestConfig.networkInterceptors != null && requestConfig.networkInterceptors.size() > 0) {
            for (Interceptor interceptor : requestConfig.networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        // These are added after the provider's interceptors, so those run first and see each
        // request before the signing headers are added.
        builder.addInterceptor(new HttpManager.HeaderInterceptor());
        builder.addInterceptor(new HttpManager.AuthInterceptor());
        builder.addInterceptor(new HttpManager.CacheControlInterceptor());
        if (AppHostConfig.isDebug()) {
            builder.addInterceptor(new HttpManager.LoggingInterceptor());
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        final Executor executor = AppGlobals.getExecutor();
        if (executor != null && executor instanceof ExecutorService) {
            builder.dispatcher(new Dispatcher((ExecutorService) executor));
        }
        return builder.build();
    }

    public static void evictCaches() {
        // Works on a snapshot of the entries. Because clients share httpCache, the same cache may
        // be evicted more than once; an IOException is printed without stopping the loop.
        for (OkHttpClient client : clientCache.snapshot().values()) {
            if (client != null) {
                final Cache cache = client.cache();
                if (cache != null) {
                    try {
                        cache.evictAll();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static OkHttpClient getClient(int timeoutType) {
        synchronized (clientCache) {
            // The int is boxed as the LruCache key. OkHttpConfig, for example, maps type 1 to
            // 120-second timeouts.
            return clientCache.get(timeoutType);
        }
    }

    public static OkHttpClient getDefaultClient() {
        return getClient(0);
    }

    public static void enqueue(OkHttpClient client, Request request, okhttp3.Callback httpCallback) {
        if (client != null) {
            client.newCall(request).enqueue(httpCallback);
        }
    }

    /**
     * Signs requests to hosts the provider allows. It adds a random request ID, an encoded
     * request-info string built from that ID and device data, a signature of that string, and the
     * stored token as Authorization. Requests to other hosts, or made with no provider, pass
     * unchanged.
     */
    static class HeaderInterceptor implements Interceptor {
        private HeaderInterceptor() {
            super();
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request originRequest = chain.request();
            final String path = originRequest.url().uri().getPath();
            final Request request;
            if (configProvider == null || !configProvider.isHostAllowed(originRequest.url().host())) {
                request = originRequest;
            } else {
                final String pathString = path;
                // Only paths ending in "/time/" skip signing: "/v1/time/" is left alone, while
                // "/v1/time" is signed.
                if (StringUtils3.endsWith(pathString, "/time/")) {
                    request = originRequest;
                } else {
                    final Context context = AppGlobals.getContext();
                    final boolean isLogin = StringUtils3.containsAny(pathString, new CharSequence[]{"/login", "/register"});
                    // The same ID goes into the header and into requestInfo, so the signature
                    // covers it.
                    final String requestId = UUID.randomUUID().toString();
                    final String requestInfo = DeviceInfoUtils.encodeRequestInfo(context, isLogin, originRequest.method(), originRequest.url().toString(), requestId, AppHostConfig.getVersionName(), AppGlobals.getSliderCookie());
                    final String requestSign = SecurityGuardUtils.getInstance().signRequest(context, requestInfo);
                    final Request.Builder newBuilder = originRequest.newBuilder()
                            .header("X-Request-ID", requestId)
                            .header("X-Request-Info5", requestInfo)
                            .header("X-Request-Sign5", requestSign);
                    if (StringUtils2.isNotBlank(AppGlobals.getToken())) {
                        newBuilder.header("Authorization", "M-TOKEN \"hash\"=" + AppGlobals.getToken());
                    }
                    request = newBuilder.build();
                }
            }
            return chain.proceed(request);
        }
    }

    /**
     * Reports each call's network outcome with NetDiagEvent, whose flag is true on an IOException,
     * which is then rethrown. It also refreshes the token from WWW-Authenticate. For allowed
     * hosts, it turns 401 and 423 responses into app events.
     */
    static class AuthInterceptor implements Interceptor {
        private AuthInterceptor() {
            super();
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();
            Response response;
            try {
                response = chain.proceed(request);
                EventBus.getInstance().post(new NetDiagEvent(request.url().host(), false));
            } catch (IOException e) {
                EventBus.getInstance().post(new NetDiagEvent(request.url().host(), true));
                throw e;
            }
            // Runs for every status before the checks below, so a new token is picked up even from
            // a 401.
            checkHashHeader(response);
            final String statusCode = String.valueOf(response.code());
            final String host = response.request().url().host();
            final boolean allowedHost = configProvider != null && configProvider.isHostAllowed(host);
            // A 401 outside login or register paths posts AuthErrorEvent, closes the response and
            // throws, so the caller sees a failure rather than the response. On login or register
            // paths the 401 is returned as is.
            if ("401".equals(statusCode) && allowedHost) {
                final String requestPath = response.request().url().uri().getPath();
                if (!StringUtils3.containsAny(requestPath, new CharSequence[]{"/login", "/register"})) {
                    EventBus.getInstance().post(new AuthErrorEvent());
                    response.close();
                    throw new IOException("auth error");
                }
            } else if ("423".equals(statusCode) && allowedHost) {
                // A missing X-Block-Type counts as "0" and posts BlockedEvent. A number such as
                // "2" posts a NavigateEvent with type 2, and non-numeric text is printed and posts
                // nothing. The 423 response is returned in every case.
                final String blockType = response.header("X-Block-Type", "0");
                if ("0".equals(blockType)) {
                    EventBus.getInstance().post(new BlockedEvent());
                } else {
                    try {
                        final int type = Integer.parseInt(blockType);
                        final NavigateEvent event = new NavigateEvent();
                        event.setType(type);
                        EventBus.getInstance().post(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }

        /**
         * Example: the header M-TOKEN "hash"=abc123 splits on spaces into M-TOKEN and
         * "hash"=abc123. The first piece holding the marker yields abc123, which replaces a
         * different local token and posts TokenChangedEvent. Any exception is printed and ignored.
         */
        private static void checkHashHeader(Response response) {
            try {
                final String authHeader = response.headers().get("WWW-Authenticate");
                if (StringUtils2.isNotBlank(authHeader)) {
                    final String[] split = TextUtils.split(authHeader, " ");
                    for (String header : split) {
                        if (header.contains("\"hash\"=")) {
                            final String hash = header.substring("\"hash\"=".length());
                            final String localToken = AppGlobals.getToken();
                            if (StringUtils2.isNotBlank(hash) && !localToken.equals(hash)) {
                                AppGlobals.setToken(hash);
                                EventBus.getInstance().post(new TokenChangedEvent());
                            }
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies only when the network is unavailable: requests then get max-age 0 with max-stale 365
     * days, so OkHttp's cache may answer with a stored response up to a year stale. Requests made
     * while online pass unchanged.
     */
    static class CacheControlInterceptor implements Interceptor {
        private CacheControl cacheControl;

        public CacheControlInterceptor() {
            super();
            final CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.maxAge(0, TimeUnit.SECONDS);
            cacheBuilder.maxStale(365, TimeUnit.DAYS);
            cacheControl = cacheBuilder.build();
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            if (!NetworkConfig.isNetworkAvailable()) {
                final Request.Builder builder = chain.request().newBuilder();
                builder.cacheControl(this.cacheControl);
                return chain.proceed(builder.build());
            }
            return chain.proceed(chain.request());
        }
    }

    static class LoggingInterceptor implements Interceptor {
        /**
         * The counter belongs to one interceptor instance, and each built client gets its own, so
         * numbers pair a request with its response within one client only.
         */
        private AtomicInteger requestCounter = new AtomicInteger(0);

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final int counter = requestCounter.getAndIncrement();
            final Request request = chain.request();
            final String requestId = request.url().toString();
            Log.d("Mus_Net", counter + " request : " + requestId);
            final Response response = chain.proceed(chain.request());
            final String resp = bodyToString(response);
            Log.d("Mus_Net", counter + " response: " + resp);
            return response;
        }

        /**
         * For status 200 the whole body is buffered and a clone of the buffer is read, so the body
         * is still unread for the caller. The charset comes from Content-Type and defaults to
         * UTF-8; any other status logs response.toString() instead.
         */
        private String bodyToString(Response response) {
            if (response.code() == 200) {
                try {
                    final ResponseBody reqBody = response.body();
                    if (reqBody.source() != null) {
                        final BufferedSource source = reqBody.source();
                        source.request(Long.MAX_VALUE);
                        final Buffer buffer = source.buffer();
                        Charset charset = Charset.forName("UTF8");
                        final MediaType contentType = reqBody.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(Charset.forName("UTF-8"));
                        }
                        return buffer.clone().readString(charset);
                    }
                } catch (IOException e) {
                    Log.d("Mus_Net", e.getMessage());
                }
            }
            return response.toString();
        }
    }
}
