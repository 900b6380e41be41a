package com.talnenia.lively.common.util;

import com.google.gson.Gson;

import app.media.GsonProvider;

/**
 * The shared Gson the app parses and writes JSON with.
 */
public class JsonParser {

    public static Gson getInstance() {
        return GsonProvider.getGson();
    }
}
