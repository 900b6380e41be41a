/*
 * Builds the Fresco image pipeline configuration on top of an OkHttp client.
 * createImagePipelineConfig wires in request logging, a disk cache sized by free external space,
 * and the bitmap and encoded memory cache suppliers. It also adds the shared
 * GlobalTrimmableRegistry, which it registers with the Application as well, so system trim events
 * reach the pipeline's caches.
 */
package app.media;

import okhttp3.Interceptor;

import okhttp3.OkHttpClient;

import android.app.Application;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.talnenia.musically.utils.MemoryCacheParamsSupplier;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePipelineFactory {
    private static OkHttpClient createHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Each element of AppModules.emptyModules is added as an application interceptor. A
            // null list just yields a plain client.
            List<Interceptor> modules = AppModules.emptyModules;
            if (modules != null) {
                for (Interceptor module : modules) {
                    builder.addInterceptor(module);
                }
            }
            return builder.build();
        } catch (Exception e) {
            // Any failure while building the client is rethrown unchecked, so pipeline setup stops
            // right away.
            throw new RuntimeException(e);
        }
    }

    public static ImagePipelineConfig createImagePipelineConfig(Application app) {
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());

        app.registerComponentCallbacks(GlobalTrimmableRegistry.getInstance());
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(app)
                .setBaseDirectoryPath(StorageDirs.getDir("frescocache"))
                .setBaseDirectoryName("frescocache")
                .setMaxCacheSize(getDiskCacheSize())
                .setVersion(1)
                .build();

        return OkHttpImagePipelineConfigFactory.newBuilder(app, createHttpClient())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setRequestListeners(requestListeners)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(app))
                .setMemoryTrimmableRegistry(GlobalTrimmableRegistry.getInstance())
                .setEncodedMemoryCacheParamsSupplier(new HeapCacheParamsSupplier())
                .experiment()
                .setDecodeCancellationEnabled(true)
                .build();
    }

    /**
     * Picks the disk cache cap from free external space, using strict greater-than thresholds.
     * With 600 MB free, the space exceeds 512 MB but not 1 GB, giving 80 MB. Exactly 1 GB free
     * also gives 80 MB, and 256 MB or less gives 40 MB.
     */
    private static long getDiskCacheSize() {
        final long diskAvailableSize = StorageUtils.getExternalAvailableBytes();
        if (diskAvailableSize > 1024L * 1024L * 1024L) {
            return 100 * 1024L * 1024L;
        } else if (diskAvailableSize > 1024L * 1024L * 512L) {
            return 80 * 1024L * 1024L;
        } else if (diskAvailableSize > 1024L * 1024L * 256L) {
            return 60 * 1024L * 1024L;
        } else {
            return 40 * 1024L * 1024L;
        }
    }
}
