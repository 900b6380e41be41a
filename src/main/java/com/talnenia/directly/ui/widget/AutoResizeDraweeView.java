/*
 * Loads images into a Fresco drawee with resize options taken from the view's own size, so the
 * decoded bitmap matches the view. Each image request passes through loadImage. Requests that
 * already have resize options go straight to applyController; for the rest the size comes from the
 * laid-out width and height or, before layout, from the layout params. When no usable size exists
 * yet, the request is parked and a pre-draw listener retries it with the laid-out size. All
 * controllers are built in applyController, and the public setController is refused.
 */
package com.talnenia.directly.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;

import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;

/**
 * Auto resize image view
 */
public class AutoResizeDraweeView extends SimpleDraweeView {

    private Point displaySize;
    /**
     * Holds the caller context as first and the builder as second. A later deferred load
     * overwrites an earlier one, so only the last is retried.
     */
    private Pair<Object, ImageRequestBuilder> pendingRequest;
    /**
     * Non-null while a listener is registered, which keeps repeated deferred loads from
     * registering more than one.
     */
    private AutoResizeDraweeView.PreDrawListener preDrawListener;
    /**
     * Read only when a controller is built, so a change shows from the next load on.
     */
    private boolean canAnim = true;

    public AutoResizeDraweeView(Context context) {
        super(context);
    }

    public AutoResizeDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoResizeDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AutoResizeDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * A null path is treated as an empty one.
     */
    @Override
    public void setImageURI(String path) {
        path = path == null ? "" : path;
        super.setImageURI(path);
    }

    /**
     * Loads the image, resized to the view's size once that size is known.
     */
    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        loadImage(ImageRequestBuilder.newBuilderWithSource(uri), callerContext);
    }

    public void setCanAnim(boolean canAnim) {
        this.canAnim = canAnim;
    }

    public void loadImage(ImageRequestBuilder imageRequestBuilder, Object callerContext) {
        // Resize options already given: load as is
        if (imageRequestBuilder.getResizeOptions() != null) {
            applyController(imageRequestBuilder.build(), callerContext);
            return;
        }

        int targetWidth = getViewWidthOrParam();
        int targetHeight = getViewHeightOrParam();

        // A MATCH_PARENT (-1) param before layout, or missing layout params, leaves the size
        // invalid and defers the load.
        if (!isValidSize(targetWidth) || !isValidSize(targetHeight)) {
            pendingRequest = new Pair<>(callerContext, imageRequestBuilder);
            if (preDrawListener == null) {
                preDrawListener = new PreDrawListener((this));
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }

        // Padding comes off each side: 300 px wide with 16 px start and end padding asks for 268.
        // A WRAP_CONTENT value is kept as is.
        targetWidth = (targetWidth != ViewGroup.LayoutParams.WRAP_CONTENT) ? targetWidth - ViewCompat.getPaddingStart(this) -
                ViewCompat.getPaddingEnd(this)
                : targetWidth;

        targetHeight = targetHeight != ViewGroup.LayoutParams.WRAP_CONTENT ? targetHeight - getPaddingTop() -
                getPaddingBottom()
                : targetHeight;

        applyController(imageRequestBuilder
                .setResizeOptions(new ResizeOptions(targetWidth, targetHeight))
                .build(), callerContext);
    }

    /**
     * You must call {@link AutoResizeDraweeView#setImageURI(String)} to set controller instead.
     */
    @Override
    public void setController(DraweeController draweeController) {
        // Refused so that no controller can be set without going through applyController, which
        // calls the superclass directly.
        throw new UnsupportedOperationException();
    }

    /**
     * Positive sizes and WRAP_CONTENT (-2) pass. Zero, as before layout, and MATCH_PARENT (-1) do
     * not.
     */
    private static boolean isValidSize(int size) {
        return (size > 0 || size == ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Fetch view's available height by <b>View's height</b> or <b>View's layout params height</b>
     */
    private int getViewHeightOrParam() {
        int height = getHeight();

        if (!isValidSize(height)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                height = resolveDimension(layoutParams.height, true);
            } else {
                // Without layout params the size is 0, which isValidSize rejects, so the load is
                // deferred.
                height = 0;
            }
        }
        return height;
    }

    /**
     * Fetch view's available width by <b>View's width</b> or <b>View's layout params width</b>
     */
    private int getViewWidthOrParam() {
        int width = getWidth();

        if (!isValidSize(width)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            if (layoutParams != null) {
                width = resolveDimension(layoutParams.width, false);
            } else {
                width = 0;
            }
        }

        return width;
    }

    /**
     * WRAP_CONTENT is replaced by the full display height or width. Exact sizes and MATCH_PARENT
     * come back unchanged.
     */
    private int resolveDimension(int dimension, boolean isHeigh) {
        if (dimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            Point point = getDisplayDimens();
            dimension = isHeigh ? point.y : point.x;
        }

        return dimension;
    }

    /**
     * Fetch the size of device display screen.
     */
    private Point getDisplayDimens() {
        // Looked up once per view and reused for every later WRAP_CONTENT resolution.
        if (displaySize != null) {
            return displaySize;
        }

        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        displaySize = new Point();
        display.getSize(displaySize);

        return displaySize;
    }

    /**
     * Runs from the pre-draw listener and removes it first, so it fires once per deferral. It uses
     * getWidth and getHeight with no padding taken off. If the size is still invalid, the request
     * stays pending with no listener registered, so it is not retried until loadImage runs again.
     */
    private void resizeToView() {
        removePreDrawListener();

        if (pendingRequest != null) {
            int targetWidth = getWidth();
            int targetHeight = getHeight();

            if (isValidSize(targetWidth) && isValidSize(targetHeight)) {
                ImageRequestBuilder builder = pendingRequest.second.setResizeOptions(new ResizeOptions
                        (targetWidth, targetHeight));
                applyController(builder.build(), pendingRequest.first);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void applyController(ImageRequest imageRequest, Object callerContext) {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setCallerContext(callerContext);

        // setOldController lets Fresco reuse the current controller instead of allocating a new
        // one for each load.
        PipelineDraweeControllerBuilder controllerBuilder = builder
                .setImageRequest(imageRequest)
                .setOldController(getController())
                .setAutoPlayAnimations(canAnim);

        super.setController(controllerBuilder.build());
    }

    void removePreDrawListener() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(preDrawListener);
        }
        // The field is cleared even when the observer is no longer alive, so the next deferral
        // registers a fresh listener.
        preDrawListener = null;
    }

    /**
     * Holds the view weakly, so a registered listener does not keep a detached view in memory.
     */
    static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private final WeakReference<AutoResizeDraweeView> viewRef;

        private PreDrawListener(AutoResizeDraweeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public boolean onPreDraw() {
            if (Log.isLoggable(AutoResizeDraweeView.class.getSimpleName(), Log.VERBOSE)) {
                Log.v(AutoResizeDraweeView.class.getSimpleName(), "OnGlobalLayoutListener called listener=" + this);
            }

            AutoResizeDraweeView autoResizeDraweeView = viewRef.get();
            if (autoResizeDraweeView != null) {
                autoResizeDraweeView.resizeToView();
            }

            // Returning true lets the current frame draw.
            return true;
        }
    }

    enum ScreenType {
        SMALL(100), NORMAL(180), LARGE(320);

        int value;

        ScreenType(int value) {
            this.value = value;
        }
    }


}
