/*
 * Loads images into SimpleDraweeView through Fresco. Most string-based loaders send the url
 * through resolveUrl, which puts the default user icon resource in place of a blank or
 * default-icon url, then parse it and build an ImageRequest. The request may carry resize, a
 * postprocessor, auto-rotate or RGB_565 decoding. A controller is then built and set on the view.
 * Circle variants change the view hierarchy's RoundingParams before setController, and the
 * WhenMeasured variants wait for the first pre-draw so the measured size can drive resizing. Other
 * helpers build Fresco disk-cache file paths, copy files into them, and fetch decoded bitmaps to a
 * callback.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.SecureHashUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.talnenia.musically.common.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.FileUtils;

public class FrescoImageHelper {
    private static final String TAG = FrescoImageHelper.class.getSimpleName();

    /**
     * Only null is handled here: null in gives null out, and any other string goes to Uri.parse
     * unchanged.
     */
    public static Uri parseUri(String url) {
        if (url != null) {
            return Uri.parse(url);
        }

        return null;
    }

    /**
     * A blank url becomes the default user icon uri. The old controller is not passed, so each
     * call builds a fresh controller that auto-plays animations.
     */
    public static void loadImage(String url, SimpleDraweeView draweeView) {
        url = resolveUrl(url);
        Uri uri = parseUri(url);

        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true).build();

        draweeView.setController(controller);
    }

    public static void loadFilePath(String filePath, SimpleDraweeView draweeView) {
        // A blank path does nothing and leaves the view untouched.
        if (!StringUtils2.isBlank(filePath)) {
            String url = "file://" + filePath;
            url = resolveUrl(url);
            int screenWidth = ScreenUtils.getStoredScreenWidth();
            // Decodes at a square a third of the stored screen width; for example, a width of 1080
            // gives 360x360.
            loadResizedImage(draweeView, url, screenWidth / 3, screenWidth / 3);
        }
    }

    /**
     * Checks the bitmap memory cache first and falls back to the disk cache. A null request, which
     * fromUri gives for a null or empty string, counts as not cached.
     */
    public static boolean isImageCached(String url) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        if (imageRequest == null) {
            return false;
        }

        DataSource<Boolean> dataSource = null;
        try {
            boolean isInBitmapCache = imagePipeline.isInBitmapMemoryCache(imageRequest);
            if (isInBitmapCache) {
                return true;
            }

            dataSource = imagePipeline.isInDiskCache(imageRequest);
            // getResult is read at once without waiting, so a disk lookup that has not finished
            // yet gives null and the method returns false.
            Boolean result = dataSource.getResult();
            return (result != null && result);
        } finally {
            // dataSource is still null when the memory-cache hit returns early, so this closes
            // only a disk lookup that was actually started.
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }

    public static void loadResizedImage(SimpleDraweeView draweeView, String url, int width,
                                        int height) {
        // The url is not passed through resolveUrl here, so blank urls are not replaced with the
        // default icon.
        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = null;
        if (uri != null) {
            imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions
                            (width, height)).build();
        }

        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(draweeView.getController())
                        .build();
        draweeView.setController(controller);
    }

    public static void loadPostprocessedImage(String url, SimpleDraweeView draweeView,
                                              Postprocessor processor) {
        url = resolveUrl(url);
        Uri uri = parseUri(url);
        ImageRequest imageRequest = null;
        if (uri != null) {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            // The postprocessor runs on the decoded bitmap before it is cached and shown.
            imageRequestBuilder.setPostprocessor(processor);
            imageRequest = imageRequestBuilder.build();
        }

        PipelineDraweeController controller = (PipelineDraweeController) Fresco
            .newDraweeControllerBuilder()
            .setImageRequest(imageRequest)
            .setOldController(draweeView.getController())
            .build();
        draweeView.setController(controller);
    }

    public static void loadUri(Uri uri, SimpleDraweeView draweeView) {
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true).build();

        draweeView.setController(controller);
    }

    public static void loadUriAnimated(Uri uri, SimpleDraweeView draweeView) {
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true).build();

        draweeView.setController(controller);
    }

    /**
     * Auto-play is off, so animated images stay still until the listener or the caller starts the
     * Animatable.
     */
    public static void loadUriWithListener(
            Uri uri,
            SimpleDraweeView draweeView,
            ControllerListener listener) {

        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(false);
        controllerBuilder.setControllerListener(listener);
        com.facebook.drawee.interfaces.DraweeController controller = controllerBuilder.build();
        draweeView.setController(controller);
    }

    public static void loadCircleImage(String url, SimpleDraweeView draweeView, int borderColor,
                                       int borderWidth) {
        url = resolveUrl(url);
        Uri uri = parseUri(url);

        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setAutoPlayAnimations(true).build();

        // A new RoundingParams replaces any rounding already set on the hierarchy, so border and
        // other earlier settings are reset to this color and width.
        RoundingParams rp = new RoundingParams();
        rp.setRoundAsCircle(true);
        rp.setBorder(borderColor, borderWidth);

        draweeView.getHierarchy().setRoundingParams(rp);

        draweeView.setController(controller);
    }

    public static void loadCircleImageKeepHierarchy(String url, SimpleDraweeView draweeView) {
        url = resolveUrl(url);
        Uri uri = parseUri(url);

        AbstractDraweeController controller = Fresco
            .newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();

        // Reuses the existing rounding settings, such as a border from the layout, and only
        // switches on circle rounding.
        RoundingParams rp = draweeView.getHierarchy().getRoundingParams();
        if (null == rp) {
            rp = new RoundingParams();
        }

        rp.setRoundAsCircle(true);

        draweeView.getHierarchy().setRoundingParams(rp);

        draweeView.setController(controller);
    }

    public static void loadCircleUri(Uri uri, SimpleDraweeView draweeView) {
        RoundingParams rp = draweeView.getHierarchy().getRoundingParams();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true).build();

        if (null == rp) {
            rp = new RoundingParams();
        }
        rp.setRoundAsCircle(true);

        draweeView.getHierarchy().setRoundingParams(rp);

        draweeView.setController(controller);
    }

    public static void loadResourceImage(Context context, SimpleDraweeView draweeView, int resId) {
        String uriString = "res://" + context.getPackageName() + "/" + resId;
        draweeView.setImageURI(Uri.parse(uriString));
    }

    // Path of the file that the Fresco disk cache keeps for this uri.
    public static File getCacheFile(Uri sourceUri) {
        // The cache key is the whole uri string, so uris that differ only in a query string map to
        // different files.
        String cacheKey = sourceUri.toString();

        String hashName;
        try {
            // The file name is the Base64 SHA-1 of the key's UTF-8 bytes; if UTF-8 were
            // unavailable, the platform default charset is used instead.
            hashName = SecureHashUtil.makeSHA1HashBase64(cacheKey.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            hashName = SecureHashUtil.makeSHA1HashBase64(cacheKey.getBytes());
        }

        File baseDirectory = StorageDirs.getSubDirectory("frescocache/frescocache");
        // The version directory name is formatted from fixed values and must match the directory
        // layout the Fresco disk cache writes.
        File versionDirectory = new File(baseDirectory, String.format("%s.ols%d.%d", "v2", 100, 1));
        // Buckets by the hash name's hashCode modulo 100, which gives 0 to 99. For example, a
        // hashCode of -157 gives -57, and abs turns that into bucket 57.
        File cacheDirectory = new File(versionDirectory, String.valueOf(Math.abs(hashName.hashCode() % 100)));
        // The bucket directory is created even when no cached file exists yet, so merely asking
        // for a path has this side effect on disk.
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return new File(cacheDirectory, hashName + ".cnt");
    }

    public static File copyToCache(File sourceCacheFile, Uri sourceUri) throws IOException {
        // Returns null when the source is null or missing; otherwise it overwrites any existing
        // cache file and keeps the source's modification date.
        if (sourceCacheFile != null && sourceCacheFile.exists()) {
            File destCacheFile = getCacheFile(sourceUri);
            FileUtils.copyFile(sourceCacheFile, destCacheFile, true);
            return destCacheFile;
        } else {
            return null;
        }
    }

    public static void fetchBitmap(Uri uri, Context context, final ImageFetchCallback callback,
                                   Postprocessor postprocessor) {
        ImageRequest imageRequest;
        // Without a postprocessor, fromUri is used directly, so a null uri gives a null request
        // either way.
        if (postprocessor == null) {
            imageRequest = ImageRequest.fromUri(uri);
        } else {
            imageRequest = uri == null ?
                null :
                ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(postprocessor)
                    .build();
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, context);
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, not on
        // the main thread. The callback may be null.
        dataSource.subscribe(
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (callback != null) {
                            // BaseBitmapDataSubscriber releases the bitmap after onNewResultImpl
                            // returns, so a callback that keeps it must copy it.
                            callback.onBitmap(bitmap);
                        }
                    }

                    @Override
                    protected void onFailureImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (callback != null) {
                            callback.onError(dataSource.getFailureCause());
                        }
                    }

                    @Override
                    public void onCancellation(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }

                    @Override
                    public void onProgressUpdate(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (callback != null) {
                            callback.onProgress(dataSource.getProgress());
                        }
                    }
                }, CallerThreadExecutor.getInstance());
    }

    public static void loadResizedAutoRotate(Uri uri, int width, int height, SimpleDraweeView draweeView) {
        ImageRequest imageRequest = null;
        if (uri != null) {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
            // Auto-rotate turns JPEGs upright using their EXIF orientation before resizing.
            imageRequestBuilder.setAutoRotateEnabled(true);
            imageRequest = imageRequestBuilder.build();
        }

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
            .setOldController(draweeView.getController())
            .setImageRequest(imageRequest).build();
        draweeView.setController(controller);
    }

    public static void loadResourceId(int resourceId, SimpleDraweeView draweeView) {
        String packageName = draweeView.getContext().getApplicationContext().getPackageName();
        String resourceUriString = "res://" + packageName + "/";
        Uri resourceUri = MediaFiles.buildUri(resourceId, resourceUriString);
        loadUriAnimated(resourceUri, draweeView);
    }

    public static Uri getResourceUri(int resourceId, Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String resourceUriString = "res://" + packageName + "/";
        return MediaFiles.buildUri(resourceId, resourceUriString);
    }

    public static void loadResourceCircle(int resourceId, SimpleDraweeView draweeView,
                                          int borderColor, int borderWidth) {
        String packageName = draweeView.getContext().getApplicationContext().getPackageName();
        String resourceUriString = "res://" + packageName + "/";
        Uri resourceUri = MediaFiles.buildUri(resourceId, resourceUriString);

        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder().setUri(resourceUri)
                        .setAutoPlayAnimations(true).build();

        // As in loadCircleImage, a new RoundingParams replaces any earlier rounding, and the
        // border comes from the arguments.
        RoundingParams rp = new RoundingParams();
        rp.setRoundAsCircle(true);
        rp.setBorder(borderColor, borderWidth);

        draweeView.getHierarchy().setRoundingParams(rp);

        draweeView.setController(controller);
    }

    public static void loadTaggedImage(final String url, final SimpleDraweeView draweeView,
                                       ViewGroup.LayoutParams layoutParams) {
        // The view is tagged with its url once loaded, so the same url is not loaded twice.
        if (url != null && url.equals(draweeView.getTag())) {
            return;
        }

        // The tag check above compares the raw url, while loading uses the resolved one, so a null
        // url still loads the default icon.
        Uri uri = parseUri(resolveUrl(url));
        // Resizing is used only when both layout dimensions are positive. MATCH_PARENT and
        // WRAP_CONTENT are negative, so they skip it.
        ResizeOptions resizeOptions =
                layoutParams != null && layoutParams.height > 0 && layoutParams.width > 0 ?
                        new ResizeOptions(layoutParams.width, layoutParams.height) : null;

        ImageRequest imageRequest = null;
        if (uri != null) {
            ImageRequestBuilder irb = ImageRequestBuilder.newBuilderWithSource(uri);
            if (resizeOptions != null) {
                irb.setResizeOptions(resizeOptions);
            }

            imageRequest = irb.build();
        }

        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setControllerListener(new ControllerListener() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                            }

                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable
                                    animatable) {
                                onFinalImageTagged(id, (ImageInfo) imageInfo, animatable);
                            }

                            @Override
                            public void onIntermediateImageSet(String id, Object imageInfo) {
                                onIntermediateImageTagged(id, (ImageInfo) imageInfo);
                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                            }

                            @Override
                            public void onRelease(String id) {
                            }

                            void onFinalImageTagged(String id, ImageInfo imageInfo, Animatable
                                    animatable) {
                                // The tag is set only when the final image arrives. A failed or
                                // cancelled load leaves the old tag, so calling again with the
                                // same url retries it.
                                draweeView.setTag(url);
                            }

                            void onIntermediateImageTagged(String id, ImageInfo imageInfo) {
                            }
                        })
                        .setAutoPlayAnimations(true).build();

        RoundingParams rp = draweeView.getHierarchy().getRoundingParams();

        if (null == rp) {
            rp = new RoundingParams();
        }

        rp.setRoundAsCircle(true);

        draweeView.getHierarchy().setRoundingParams(rp);

        draweeView.setController(controller);
    }

    private static String resolveUrl(String url) {
        // Blank urls and urls ending in the default icon file name are both sent to the bundled
        // default_user_icon drawable, so the asset is never fetched remotely.
        if (StringUtils2.isBlank(url) || url.endsWith("default_user_icon.png")) {
            String packageName = AppGlobals.getContext().getPackageName();
            String resourceUriString = "res://" + packageName + "/";
            Uri resourceUri = MediaFiles.buildUri(R.drawable.default_user_icon, resourceUriString);
            url = resourceUri.toString();
        }

        return url;
    }

    public static File getCacheFileForUri(Uri uri) {
        // Plain delegate, kept so callers can use either name.
        return getCacheFile(uri);
    }

    public static File copyFileToCache(File fromCacheFile, Uri uri) throws IOException {
        return copyToCache(fromCacheFile, uri);
    }

    public static void loadImageDefault(String url, SimpleDraweeView draweeView) {
        // A size of 0x0 means no resize options, so the image decodes at full size.
        loadImageWithSize(url, draweeView, 0, 0);
    }

    public static void loadImageSized(String url, SimpleDraweeView draweeView,
                                      ViewGroup.LayoutParams layoutParams) {
        if (null != layoutParams) {
            // Negative layout sizes such as MATCH_PARENT fall through to the same no-resize path
            // in loadImageFull.
            loadImageWithSize(url, draweeView, layoutParams.width, layoutParams.height);
        } else {
            loadImageWithSize(url, draweeView, 0, 0);
        }
    }

    public static void loadImageWithSize(String url, SimpleDraweeView draweeView, int width, int
            height) {
        loadImageFull(url, draweeView, width, height, true, null);
    }

    public static void loadImageFull(String url, SimpleDraweeView draweeView, int width, int
            height, boolean autoPlayAnimations, ControllerListener controllerListener) {
        // An empty url returns without touching the view, so the previous image stays. This
        // differs from loaders that show the default icon.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ResizeOptions resizeOptions = null;
        // Both sides must be positive. For example, 200x0 decodes without resizing.
        if (width > 0 && height > 0) {
            resizeOptions = new ResizeOptions(width, height);
        }

        ImageRequest imageRequest = buildRequest(url, resizeOptions);

        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest).setAutoPlayAnimations(autoPlayAnimations);
        // The old controller is reused only when a listener is given, so calls without a listener
        // always build a new controller.
        if (null != controllerListener) {
            controllerBuilder.setOldController(draweeView.getController());
            controllerBuilder.setControllerListener(controllerListener);
        }
        com.facebook.drawee.interfaces.DraweeController controller = controllerBuilder.build();
        draweeView.setController(controller);
    }

    public static void loadImageWhenMeasured(final String url, final SimpleDraweeView draweeView) {
        ViewTreeObserver vto = draweeView.getViewTreeObserver();
        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so the load runs once, on the first pre-draw
                        // after layout.
                        draweeView.getViewTreeObserver().removeOnPreDrawListener(this);
                        loadImageWithSize(url, draweeView, draweeView.getMeasuredWidth(),
                                draweeView.getMeasuredHeight());
                        // Returning false cancels this one draw pass, so the view is not drawn
                        // with stale content before the request is set.
                        return false;
                    }
                });
    }

    public static void loadUriWhenMeasured(final Uri uri, final SimpleDraweeView draweeView) {
        ViewTreeObserver vto = draweeView.getViewTreeObserver();
        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        draweeView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Unlike the url version, animations do not auto-play here.
                        loadUriFull(uri, draweeView, draweeView.getMeasuredWidth(),
                                draweeView.getMeasuredHeight(), false, null);
                        return false;
                    }
                });
    }

    public static void loadUriFull(Uri uri, SimpleDraweeView draweeView, int width, int
            height, boolean autoPlayAnimations, ControllerListener controllerListener) {
        // A null uri leaves the view unchanged.
        if (uri == null) {
            return;
        }

        ResizeOptions resizeOptions = null;
        if (width > 0 && height > 0) {
            resizeOptions = new ResizeOptions(width, height);
        }

        ImageRequest imageRequest = buildRequestForUri(uri, resizeOptions);

        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest).setAutoPlayAnimations(autoPlayAnimations);
        if (null != controllerListener) {
            controllerBuilder.setOldController(draweeView.getController());
            controllerBuilder.setControllerListener(controllerListener);
        }
        com.facebook.drawee.interfaces.DraweeController controller = controllerBuilder.build();
        draweeView.setController(controller);
    }

    public static void loadCircleImageSized(String url, SimpleDraweeView draweeView,
                                            ViewGroup.LayoutParams layoutParams) {
        // An empty url returns here, but loadCircleImageWithSize alone would resolve a blank url
        // to the default icon.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (null != layoutParams) {
            loadCircleImageWithSize(url, draweeView, layoutParams.width, layoutParams.height);
        } else {
            loadCircleImageWithSize(url, draweeView, 0, 0);
        }
    }

    public static void loadCircleImageWithSize(String url, SimpleDraweeView draweeView, int
            width, int height) {
        ResizeOptions resizeOptions = null;
        if (width > 0 && height > 0) {
            resizeOptions = new ResizeOptions(width, height);
        }

        // buildRequest resolves the url, so a blank value shows the default icon, decoded in
        // RGB_565.
        ImageRequest imageRequest = buildRequest(url, resizeOptions);

        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest).setAutoPlayAnimations(true).build();

        // Keeps any existing rounding settings and only adds circle rounding, unlike the border
        // variants, which replace them.
        RoundingParams rp = draweeView.getHierarchy().getRoundingParams();
        if (null == rp) {
            rp = new RoundingParams();
        }

        rp.setRoundAsCircle(true);
        draweeView.getHierarchy().setRoundingParams(rp);
        draweeView.setController(controller);
    }

    public static void loadCircleImageWhenMeasured(final String url,
                                                   final SimpleDraweeView draweeView,
                                                   final int borderColor, final int borderWidth) {
        ViewTreeObserver vto = draweeView.getViewTreeObserver();
        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        draweeView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int measuredWidth = draweeView.getMeasuredWidth();
                        int measuredHeight = draweeView.getMeasuredHeight();
                        // A view measured at 0 in either direction loads without resizing, the
                        // same rule used in loadImageFull.
                        ResizeOptions resizeOptions = measuredWidth > 0 && measuredHeight > 0 ?
                                new ResizeOptions(measuredWidth, measuredHeight) : null;
                        ImageRequest imageRequest =
                                buildRequest(url, resizeOptions);

                        AbstractDraweeController controller =
                                Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(imageRequest).setAutoPlayAnimations(true)
                                        .build();

                        // The rounding and border are applied at draw time, which replaces
                        // whatever the hierarchy held when the listener was added.
                        RoundingParams rp = new RoundingParams();
                        rp.setRoundAsCircle(true);
                        rp.setBorder(borderColor, borderWidth);
                        draweeView.getHierarchy().setRoundingParams(rp);
                        draweeView.setController(controller);
                        return false;
                    }
                });
    }

    private static ImageRequest buildRequest(String url, ResizeOptions resizeOptions) {
        // Resolving before parsing means a null or blank url still gives a request for the default
        // icon rather than a null request.
        url = resolveUrl(url);
        Uri uri = parseUri(url);

        return buildRequestForUri(uri, resizeOptions);
    }

    private static ImageRequest buildRequestForUri(Uri uri, ResizeOptions resizeOptions) {
        ImageRequest imageRequest = null;
        if (uri != null) {
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas
            // do not survive decoding.
            ImageDecodeOptions decodeOptions = new ImageDecodeOptionsBuilder()
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageRequestBuilder irb = ImageRequestBuilder.newBuilderWithSource(uri);
            irb.setImageDecodeOptions(decodeOptions);
            if (resizeOptions != null) {
                irb.setResizeOptions(resizeOptions);
            }

            imageRequest = irb.build();
        }
        // Null when the uri is null; Fresco then shows only the placeholder or failure image.
        return imageRequest;
    }

    /**
     * Receives the results of fetchBitmap. Progress is the data source's fraction from 0 to 1, and
     * onError gets the failure cause.
     */
    public interface ImageFetchCallback {
        void onBitmap(Bitmap bitmap);

        void onCancelled();

        void onError(Throwable throwable);

        void onProgress(float progress);
    }
}
