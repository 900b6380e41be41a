package app.media;

import com.talnenia.musically.common.config.AppConfig;

import streamly.zhiliaoapp.com.streamly.api.Stream;

/**
 * Fetches play streams for lives through one shared StreamClient. The stream service lives under
 * the API host; the public key given with each call is put into the client's config first.
 */
public class StreamApi {

    private static final StreamApi instance = new StreamApi();

    private final ServerConfig config = new ServerConfig();
    private StreamClient client;

    public static StreamApi getInstance() {
        return instance;
    }

    public synchronized void fetchStream(String id, String ticket, String publicKey, StreamFetchCallback<Stream> callback) {
        config.setBaseUrl(AppConfig.getApiUrl());
        config.setPublicKey(publicKey);
        if (client == null) {
            client = new StreamClient(config);
        } else {
            client.setConfig(config);
        }
        client.fetchStream(id, ticket, callback);
    }
}
