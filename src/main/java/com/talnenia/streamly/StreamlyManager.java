/*
 * Wraps one shared StreamlyHttpClient. Each sendRequest builds a fresh request with the caller's
 * source and the current app token, installs it on the client, then sends the action for the id
 * given as a decimal string.
 */
package com.talnenia.streamly;

import com.talnenia.lively.common.util.AppContext;

import streamly.zhiliaoapp.com.api.StreamlyHttpClient;
import streamly.zhiliaoapp.com.api.StreamlyRequest;
import streamly.zhiliaoapp.com.api.response.StreamlyResponse;
import streamly.zhiliaoapp.com.api.response.callback.StreamlyCallback;

/**
 * Streamly API
 */
public class StreamlyManager {

    private static final String TAG = StreamlyManager.class.getSimpleName();

    private StreamlyHttpClient client;

    public StreamlyManager() {
        // The initial empty request is replaced on the first send.
        this.client = new StreamlyHttpClient(new StreamlyRequest());
    }

    public static StreamlyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the instance until getInstance is first called.
     */
    static class SingletonHolder {
        static StreamlyManager INSTANCE = new StreamlyManager();
    }

    public void sendRequest(long mid, String action, String from, StreamlyCallback<StreamlyResponse> callback) {
        StreamlyRequest request = new StreamlyRequest();
        request.setFrom(from);
        // The token is read at send time, so a changed token applies to the next request.
        request.setToken(AppContext.getToken());

        client.setRequest(request);
        client.send(String.valueOf(mid), action, callback);
    }
}
