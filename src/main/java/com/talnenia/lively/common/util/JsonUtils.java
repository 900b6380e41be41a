package com.talnenia.lively.common.util;

import com.google.gson.Gson;

import app.media.GsonProvider;

/**
 * The string checks of LiveStringUtils together with the shared Gson, for callers that read JSON
 * fields.
 */
public class JsonUtils extends LiveStringUtils {

    public static Gson getInstance() {
        return GsonProvider.getGson();
    }
}
