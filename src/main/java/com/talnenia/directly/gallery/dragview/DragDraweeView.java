/*
 * Adds Fresco image loading to DragPhotoView, which draws a plain Bitmap and not a Drawee
 * hierarchy. A DraweeHolder is kept in step with the view's attach and detach callbacks. loadImage
 * sets a controller on the holder and also fetches the decoded image through the image pipeline.
 * When the controller reports the final image, the bitmap is taken from that fetch and passed to
 * setImageBitmap, and the view keeps a CloseableReference to it so the pixels are not released
 * while shown. Only one fetch is tracked at a time, and a new load closes the previous one.
 */
package com.talnenia.directly.gallery.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DragDraweeView extends DragPhotoView {

    /**
     * Built once per view by initHolder; its hierarchy holds the progress bar image and its
     * controller drives the load and its callbacks.
     */
    private DraweeHolder<GenericDraweeHierarchy> holder;

    /**
     * The fetch started by the latest loadImage; it is closed when a later load replaces it or
     * when the controller reports failure.
     */
    private DataSource<CloseableReference<CloseableImage>> currentDataSource;

    /**
     * Keeps the decoded image alive while its bitmap is shown; the previous reference is closed
     * each time a new bitmap replaces it.
     */
    private CloseableReference<CloseableImage> shownImageReference;

    public DragDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder(context);
    }

    public DragDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder(context);
    }

    public DragDraweeView(Context context) {
        super(context);
        initHolder(context);
    }

    private void initHolder(Context context) {
        // Guarded so that a repeated call keeps the first holder.
        if (holder == null) {
            holder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources())
                    .build(), context);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the holder lets Fresco release the controller's resources while the view is
        // off screen; the attach callbacks below reattach it.
        holder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        holder.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        holder.onAttach();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // The hierarchy's top-level drawable is accepted as well as the view's own drawables.
        return dr == holder.getHierarchy().getTopLevelDrawable() || super.verifyDrawable(dr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the touch first, and PhotoView's own zoom and drag handling runs only if
        // the holder does not consume it.
        return holder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void loadImage(Uri uri, ResizeOptions resizeOptions, ControllerListener listener) {
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions)
                        .build();

        // This fetch is separate from the controller's own; handleFinalImage reads its result to
        // get the Bitmap that DragPhotoView draws.
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // Closing the previous fetch cancels it if it is still running and releases its result; a
        // bitmap already on screen stays alive through shownImageReference.
        if (currentDataSource != null) {
            currentDataSource.close();
        }
        currentDataSource = dataSource;

        // setOldController lets the holder reuse its existing controller where possible instead of
        // building a new one for each load.
        AbstractDraweeController pipelineController = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.getController())
                .setImageRequest(request).setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim){
                        handleFinalImage(id, imageInfo, anim);
                    }

                    public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);

                        CloseableReference<CloseableImage>
                                imageReference = null;

                        try {
                            // getResult gives a new reference that the caller must close, or null
                            // if the fetch has not finished, in which case this callback shows
                            // nothing.
                            imageReference = dataSource.getResult();

                            if (imageReference != null) {
                                CloseableImage image = imageReference.get();

                                // Only static bitmaps are shown; for any other image type the view
                                // is left unchanged and the caller's listener is not told of the
                                // final image.
                                if (image != null && image instanceof CloseableStaticBitmap) {
                                    CloseableStaticBitmap closeableStaticBitmap =
                                            (CloseableStaticBitmap) image;
                                    Bitmap bitmap =
                                            closeableStaticBitmap.getUnderlyingBitmap();
                                    if (bitmap != null) {
                                        setImageBitmap(bitmap);
                                        // The old reference is closed only after the new bitmap is
                                        // set, and imageReference is nulled so the finally block
                                        // does not close the one now kept.
                                        CloseableReference.closeSafely(shownImageReference);
                                        shownImageReference = imageReference;
                                        imageReference = null;
                                        setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        if (listener != null){
                                            listener.onFinalImageSet(id, imageInfo, animatable);
                                        }
                                    }
                                }
                            }

                        } finally {
                            // The reference is closed unless it now backs the shown bitmap. The
                            // data source stays open for a later final-image callback and is
                            // closed on failure or on the next load.
                            CloseableReference.closeSafely(imageReference);
                        }

                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                        if (listener != null){
                            listener.onSubmit(id, callerContext);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // The fetch is closed at once on failure; currentDataSource still points
                        // at it until the next loadImage replaces it.
                        dataSource.close();
                        if (listener != null){
                            listener.onFailure(id, throwable);
                        }
                    }


                }).build();

        // The controller's own request starts once the holder is attached with this controller in
        // place.
        holder.setController(pipelineController);

    }

    /**
     * The hierarchy shows this drawable while the controller's request is in progress.
     */
    public void setProgressBarImage(Drawable drawable) {
        holder.getHierarchy().setProgressBarImage(drawable);
    }
}
