/*
 * Glide module that leaves builder options alone and routes Glide's GlideUrl-to-InputStream loads
 * through OkHttpModelLoader.
 */
package com.talnenia.chatsdk.chat.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * GlideModule using okhttp as an HTTP stack.
 */
public class UnsafeOkHttpGlideModule implements GlideModule {
    @Override public void applyOptions(Context context, GlideBuilder builder) {
        // intentional no-op
    }

    @Override public void registerComponents(Context context, Glide glide) {
        // The no-argument Factory uses one shared OkHttpClient, created on first need.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpModelLoader.Factory());
    }
}
