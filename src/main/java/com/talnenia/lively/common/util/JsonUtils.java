package com.talnenia.lively.common.util;

import com.google.gson.Gson;

import app.media.GsonProvider;

/**
 * The string checks of StringUtils2 together with the shared Gson, for callers that read JSON
 * fields.
 */
public class JsonUtils extends StringUtils2 {

    public static Gson getInstance() {
        return GsonProvider.getGson();
    }
}
