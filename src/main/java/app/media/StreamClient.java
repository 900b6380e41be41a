/*
 * Sends asynchronous GET requests for a Stream to the configured server, and an interceptor stamps
 * every request with a fixed User-Agent. Each outcome reaches the caller through ResponseCallback.
 */
package app.media;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import okhttp3.HttpUrl;

import streamly.zhiliaoapp.com.streamly.api.Stream;

public class StreamClient {

    private ServerConfig config;
    private String baseUrl = "";
    private final String version = "0.0.2";
    private final OkHttpClient httpClient;

    /**
     * The config must not be null, because setConfig dereferences it at once.
     */
    public StreamClient( ServerConfig config) {
        setConfig(config);
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor())
                .build();
    }


    /**
     * The base URL is copied here, so a later setBaseUrl on the same config has no effect until
     * setConfig runs again, while the public key is read fresh on every fetch.
     */
    public void setConfig(final ServerConfig config) {
        this.config = config;
        this.baseUrl = this.config.getBaseUrl();
    }

    public String getPublicKey() {
        return config.getPublicKey();
    }


    public void fetchStream(String id, String ticket, final StreamFetchCallback<Stream> callback)
    {

        // HttpUrl.parse returns null for a malformed base URL, and the exception that follows is
        // thrown on the caller's thread, not passed to the callback.
        HttpUrl url = HttpUrl.parse(this.baseUrl + "/stream").newBuilder()
                .addQueryParameter( "id", id)
                .addQueryParameter( "ticket", ticket)
                .addQueryParameter("publicKey", getPublicKey())
                .build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();

        httpClient.newCall(requestBuilder.build()).enqueue(new ResponseCallback(callback));
    }



    static class UserAgentInterceptor implements Interceptor {
        @Override public Response intercept(Interceptor.Chain chain) throws IOException {
            Request userAgentRequest = chain.request().newBuilder()
                    .header("User-Agent", "streamly version-0.0.1")
                    .build();
            return chain.proceed(userAgentRequest);
        }
    }
}
