package app.media;

import java.io.IOException;

import okhttp3.HttpUrl;

import streamly.zhiliaoapp.com.streamly.api.Stream;

public class StreamClient {

    private ServerConfig config;
    private String baseUrl = "";
    private final String version = "0.0.2";
    private final OkHttpClientBuilder httpClient;

    /**
     * setConfig runs first and dereferences config, so a null config throws here.
     */
    public StreamClient( ServerConfig config) {
        setConfig(config);
        httpClient = new OkHttpClientBuilder.Builder()
                .addInterceptor(new UserAgentInterceptor())
                .build();
    }


    /**
     * config must not be null. baseUrl is copied once here, so a later setBaseUrl on the same
     * object has no effect until setConfig runs again.
     */
    public void setConfig(final ServerConfig config) {
        this.config = config;
        this.baseUrl = this.config.getBaseUrl();
    }

    public String getPublicKey() {
        return config.getPublicKey();
    }


    /**
     * Queues a GET to baseUrl + "/stream" and returns at once. The public key is read from the
     * current config on each call.
     */
    public void fetchStream(String id, String ticket, final ResultCallback3<Stream> callback)
    {

        HttpUrl url = HttpUrl.f(this.baseUrl + "/stream").q()
                .a( "id", id)
                .a( "ticket", ticket)
                .a("publicKey", getPublicKey())
                .c();

        HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .url(url)
                .get();

        httpClient.newCall(requestBuilder.build()).enqueue(new ResponseCallback(callback));
    }



    /**
     * Adds a fixed User-Agent header to every request made by this client.
     */
    static class UserAgentInterceptor implements AppModule {
        @Override public HttpResponse intercept(AppModule.Chain chain) throws IOException {
            HttpRequest userAgentRequest = chain.request().newBuilder()
                    .header("User-Agent", "streamly version-0.0.1")
                    .build();
            return chain.proceed(userAgentRequest);
        }
    }
}
