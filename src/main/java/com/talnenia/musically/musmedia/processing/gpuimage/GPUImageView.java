/*
 * Hosts a GL surface that renders an image through a filter program with GPUImage. It can read the
 * drawn frame back into a bitmap, save it as a PNG, and replace the surface with an ImageView that
 * shows the result with rounded corners. setFilter registers this view as the render listener.
 * After that, each onRender call starts a SaveBitmapTask while no bitmap has been kept yet. The
 * task reads the frame on a worker thread, writes the file, and then calls showBitmap on the UI
 * thread. capture and readFrame block their caller on semaphores that the UI thread and the GL
 * thread release, so they must run off the UI thread. The shared size field forces the inner
 * surface's measured size while a capture runs.
 */
package com.talnenia.musically.musmedia.processing.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import app.media.GlFilterProgram;
import media.RenderListener;

/**
 * A FrameLayout hosting a GLSurfaceView that renders through GPUImage.
 */
public class GPUImageView extends FrameLayout implements RenderListener {

    /**
     * Target directory for the saves started by onRender, computed once when the class loads.
     */
    private static final String filterDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "filter";
    /**
     * When non-null, SizedSurfaceView measures to exactly this size. Only capture sets it, and
     * capture resets it to null afterwards.
     */
    public Size size = null;
    private GLSurfaceView glSurfaceView;
    private GPUImage gpuImage;
    /**
     * 0 leaves the parent's measure specs unchanged. Any other value fits the largest box of this
     * width-to-height ratio inside them.
     */
    private float ratio = 0f;
    private GlFilterProgram filter;
    /**
     * Set by readFrame when a frame holds more than one pixel value, and cleared at the start of
     * each read.
     */
    private boolean hasContent = false;
    /**
     * Last frame kept by SaveBitmapTask. While it is null, every render starts another save, so a
     * blank frame, which reads as null, leads to another attempt on the next render.
     */
    private Bitmap bitmap;
    private String fileName;
    /**
     * Converts the 5 dp corner radius in roundCorners to pixels.
     */
    private float density;
    /**
     * Layout params for the ImageView added by displayResult. When null, that ImageView matches
     * the parent in both directions.
     */
    private ViewGroup.LayoutParams layoutParams;

    public GPUImageView(final Context context) {
        super(context);
        init(context, null);
    }

    public GPUImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        density = context.getResources().getDisplayMetrics().density;
        // The sized subclass lets capture override the surface's measured size.
        glSurfaceView = new SizedSurfaceView(context, attrs);
        glSurfaceView.setZOrderOnTop(true);
        addView(glSurfaceView);
        gpuImage = new GPUImage(getContext());
        // The GPUImage must be bound to the surface before any image or filter set through this
        // view can be drawn.
        gpuImage.setGLSurfaceView(glSurfaceView);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (ratio != 0f) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // With ratio 16f/9f and a 1080x1920 spec, 1080 / 1.778 is about 607.5, which is less
            // than 1920, so the height becomes 608 and the width stays 1080. When the
            // width-derived height would not fit, the width shrinks instead.
            if (width / ratio < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }

            // Both sizes are passed as EXACTLY, so children are measured against the fitted box.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /**
     * Sets the ratio of width to height, for example 16f/9f.
     *
     * @param ratio the ratio of width to height, 0 for default
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        glSurfaceView.requestLayout();
        gpuImage.deleteImage();
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        gpuImage.setScaleType(scaleType);
    }

    public void setRotation(Rotation rotation) {
        gpuImage.setRotation(rotation);
        requestRender();
    }

    public void setFilter(GlFilterProgram filter) {
        this.filter = filter;
        gpuImage.setFilter(filter);
        // Registering the listener here means every later render reaches onRender.
        updateFilter();
        requestRender();
    }

    public void updateFilter() {
        gpuImage.setRenderListener(this);
    }

    public GlFilterProgram getFilter() {
        return filter;
    }

    public void setImage(final Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    /**
     * Makes a full-size copy and recycles the input when createBitmap returned a distinct object,
     * so callers must not use bm afterwards. It draws the copy through a clamped shader into a
     * rounded rectangle: at density 3 the radius is 15 px. The copy is then recycled and a new
     * bitmap with the same config is returned.
     */
    public Bitmap roundCorners(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap copy = Bitmap.createBitmap(bm, 0, 0, width, height);
        if (copy != bm) {
            bm.recycle();
        }
        Bitmap output = Bitmap.createBitmap(width, height, copy.getConfig());
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(copy, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), 5 * density, 5 * density, paint);
        copy.recycle();
        return output;
    }

    /**
     * Replaces the content of this view with an ImageView showing the bitmap with rounded corners.
     *
     * @param bmp the image to display
     * @param l   the layout params of the ImageView
     */
    public void showBitmap(Bitmap bmp, ViewGroup.LayoutParams l) {
        // Removes every child, including the GL surface, so rendering no longer shows in this view
        // after the call.
        removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(l);
        addView(imageView);
        imageView.bringToFront();
        bmp = roundCorners(bmp);
        imageView.setImageBitmap(bmp);
    }

    /**
     * Sets the image on which the GPUImage transformations should run.
     *
     * @param uri the URI of the image
     */
    public void setImage(Uri uri) {
        gpuImage.setImage(uri);
    }

    /**
     * Sets the image on which the GPUImage transformations should run.
     *
     * @param file the image to display
     */
    public void setImage(final File file) {
        gpuImage.setImage(file);
    }

    /**
     * Request the view to render a frame.
     */
    public void requestRender() {
        glSurfaceView.requestRender();
    }

    public void saveImage(final String dirPath, final String filePath,
                          Callback callback) {
        // The short constructor passes width and height 0, so the task reads the frame at the
        // surface's current size instead of calling capture.
        new SaveBitmapTask(dirPath, filePath, callback).execute();
    }

    /**
     * Render a screenshot with a specified size.
     * <p/>
     * This method must not be called on the UI thread and blocks until the screenshot has completed.
     */
    public Bitmap capture(final int width,
                          final int height) throws InterruptedException {
        // Blocking here would deadlock, because the layout listener and the posted requestLayout
        // both run on the UI thread that would be waiting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call this method from the UI thread!");
        }

        // Set before the layout request so that SizedSurfaceView measures to it in that pass.
        size = new Size(width, height);
        final Semaphore semaphore = new Semaphore(0);

        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the only name available before API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                semaphore.release();
            }
        };

        // Wait for view to finish layout.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // The listener is registered before the layout request is posted, so the layout pass it
        // waits for cannot be missed.
        post(new Runnable() {
            @Override
            public void run() {
                glSurfaceView.requestLayout();
            }
        });
        // Returns once the global layout has fired, which means the surface has been measured at
        // the requested size.
        semaphore.acquire();

        // Wait for renderer to finish one frame.
        gpuImage.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                semaphore.release();
            }
        });
        requestRender();
        // Returns only after the runnable queued on the GL thread has run.
        semaphore.acquire();

        // readFrame uses the surface's measured size, which now equals the requested size.
        Bitmap res = readFrame();

        // Reset.
        size = null;
        // size is cleared first so that this layout pass returns the surface to the size given by
        // its parent.
        post(new Runnable() {
            @Override
            public void run() {
                glSurfaceView.requestLayout();
            }
        });
        requestRender();
        return res;
    }

    /**
     * glReadPixels returns rows bottom-up, so source row i goes to row height-i-1. With height 4,
     * row 0 lands in row 3. Returns null when every pixel equals the one before it in scan order,
     * meaning a single-color frame.
     */
    public Bitmap readFrame(
    ) throws InterruptedException {
        final Semaphore semaphore = new Semaphore(0);
        // Measured on the calling thread and captured by the runnable, so the GL read uses the
        // same width and height as the bitmap.
        final int width = glSurfaceView.getMeasuredWidth();
        final int height = glSurfaceView.getMeasuredHeight();
        final int pixels[];
        pixels = new int[width * height];
        gpuImage.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                IntBuffer ib = IntBuffer.allocate(width * height);
                // copyPixelsFromBuffer later copies these ints as raw memory, so the RGBA byte
                // order from glReadPixels reaches the ARGB_8888 bitmap unchanged.
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
                int[] mArray = ib.array();
                hasContent = false;
                int last = mArray[0];
                // Flip the image vertically; any differing pixel marks the frame as having content.
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int t = mArray[i * width + j];
                        pixels[(height - i - 1) * width + j] = t;
                        if (t != last) {
                            hasContent = true;
                        }
                        last = t;
                    }
                }
                semaphore.release();
            }
        });
        requestRender();
        // The semaphore's release on the GL thread and acquire here make pixels and hasContent,
        // written by the runnable, visible to this thread.
        semaphore.acquire();
        Bitmap result;
        if (!hasContent) {
            result = null;
        } else {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
        }
        return result;
    }

    @Override
    public void onRender() {
        // The save runs with filterDir, fileName and a callback that has no methods.
        if (bitmap == null) {
            saveImage(filterDir, fileName, new Callback() {
            });
        }
    }

    public interface Callback {
    }

    /**
     * The fields are package-private so that SizedSurfaceView can read them when measuring.
     */
    public static class Size {
        int width;
        int height;

        public Size(final int width,
                    final int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * doInBackground reads and saves the frame on a worker thread; onPostExecute shows the result
     * on the UI thread.
     */
    class SaveBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private final String dirPath;
        private final String filePath;
        private final int width;
        private final int height;
        private final Callback callback;

        public SaveBitmapTask(final String dirPath, final String filePath, final Callback callback) {
            this(dirPath, filePath, 0, 0, callback);
        }

        public SaveBitmapTask(final String dirPath, final String filePath,
                              final int width, final int height,
                              final Callback callback) {
            this.dirPath = dirPath;
            this.filePath = filePath;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        protected Bitmap renderBitmap(Void... params) {
            try {
                // A width of 0 selects readFrame at the current size. Any other width forces
                // capture at width by height.
                if (width != 0) {
                    // Writes the outer field, which stops onRender from starting more saves once
                    // it holds a non-null frame.
                    bitmap = capture(width, height);
                } else {
                    bitmap = readFrame();
                }
                saveToFile(dirPath, filePath, bitmap);
                return bitmap;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void displayResult(Bitmap data) {
            if (data != null) {
                showBitmap(data, layoutParams != null ? layoutParams
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return renderBitmap(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            displayResult(bitmap);
        }

        /**
         * filePath is opened as given, independently of dirPath. PNG is lossless, so the quality
         * value 100 has no effect on the output.
         */
        private void saveToFile(String dirPath, String filePath, Bitmap bitmap) {
            OutputStream os = null;
            // A null bitmap, from a blank frame, or a null path writes nothing.
            if (bitmap != null && filePath != null) {
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    // mkdir creates only the last path segment, so parent directories must already
                    // exist. Its result is not checked.
                    dir.mkdir();
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Honours the size override that capture sets, and otherwise measures normally.
     */
    class SizedSurfaceView extends GLSurfaceView {

        public SizedSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            if (size != null) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
