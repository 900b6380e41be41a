package com.talnenia.lively.network;

import com.google.gson.Gson;

import java.util.Map;

import app.media.GsonProvider;
import app.media.HttpHeaderProvider;

/**
 * What every live API request shares: the headers the app sends with each call and the Gson that
 * reads the responses.
 */
public class CommonHeaders {

    public static Gson getMapper() {
        return GsonProvider.getGson();
    }

    /**
     * Puts the common headers into the given map, replacing entries with the same name.
     */
    public static void fillHeaders(Map<String, String> headers) {
        headers.putAll(new HttpHeaderProvider().getHeaders());
    }
}
