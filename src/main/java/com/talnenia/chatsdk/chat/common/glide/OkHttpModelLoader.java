package com.talnenia.chatsdk.chat.common.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Generic loader that uses OkHttp to load
 * data for models.
 */
public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpModelLoader(OkHttpClient client) { this.client = client; }

    @Override public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * The default factory for {@link OkHttpModelLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile is needed for the double-checked lock below, so other threads never see a
         * partly built client.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;

        /**
         * Constructor for a new Factory that runs requests using a static singleton
         * client.
         */
        public Factory() {
            // Every factory built this way shares one client.
            this(getUnsafeOkHttpClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpModelLoader(client);
        }

        @Override public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }

        /**
         * Creates the shared client lazily; the second null check inside the lock stops two
         * threads both creating one.
         */
        private static OkHttpClient getUnsafeOkHttpClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        sharedClient = GlideHttpClient.create();
                    }
                }
            }

            return sharedClient;
        }
    }
}
