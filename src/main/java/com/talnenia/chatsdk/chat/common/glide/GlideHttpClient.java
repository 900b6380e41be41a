package com.talnenia.chatsdk.chat.common.glide;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp client that Glide's URL loads go through.
 */
public class GlideHttpClient {

    public static OkHttpClient create() {
        return new OkHttpClient.Builder().build();
    }
}
