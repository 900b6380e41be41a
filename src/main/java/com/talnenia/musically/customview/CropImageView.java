/*
 * A custom View that loads an image from a file path, lets the user pan and pinch-zoom it behind a
 * crop frame, and writes the framed part out as a JPEG. Each load goes through loadBitmapWithExif,
 * which corrects EXIF orientation. Then onBitmapDecodeComplete, or restoreCroppedImage for an
 * already cropped image, builds cropMatrix, the bitmap-to-view mapping that onDraw draws through.
 * Touch handling edits cropMatrix or cropRect, and updateImageRect keeps imageRect and the
 * matrixValues cache in step with the matrix. saveImage reads both to map cropRect back into
 * bitmap pixels, and loading waits until a view size and a file path are both set, in either
 * order.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.media.MediaFiles;
import app.media.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageView extends View
{
    private static final String TAG = "CropImageView";

    /**
     * Alpha 180 of 255, so the mask is a mostly opaque black.
     */
    private static final int maskColor = Color.argb(180, 0, 0, 0);

    /**
     * Touch-mode bits. ACTION_POINTER_DOWN ORs HIT_IMAGE and HIT_RECT together, giving 3, which
     * means two-finger zoom.
     */
    private static final int HIT_RECT = 0x0002;

    private static final int HIT_IMAGE = 0x0001;

    // 裁剪框边角拖动模式
    private static final int CROP_LEFT = 101;

    /**
     * The CROP_* handle modes run from 101 to 108, above the hit bits, so onTouchEvent can detect
     * them with one range check.
     */
    private static final int CROP_LEFT_TOP = 102;

    private static final int CROP_TOP = 103;

    private static final int CROP_RIGHT_TOP = 104;

    private static final int CROP_RIGHT = 105;

    private static final int CROP_RIGHT_BOTTOM = 106;

    private static final int CROP_BOTTOM = 107;

    private static final int CROP_LEFT_BOTTOM = 108;

    /**
     * Fallback output size, used when setOutputSize gets a non-positive dimension.
     */
    private static final int OUTPUT_SIZE = 4;

    /**
     * The source is decoded again from this path by every showNewImage and rotateImage call.
     */
    private String imageFilePath;
    // 存放图片的Matrix
    private Matrix initialMatrix;

    /**
     * Saved rotation that restoreCroppedImage applies when isCropped is set.
     */
    private int initialRotation;

    /**
     * 0 makes rotateImage turn by +90 degrees; any other value turns by -90.
     */
    private int rotateDirection = 0;

    /**
     * The view owns this bitmap and recycles it before each new load.
     */
    private Bitmap originBitmap;

    private Paint maskPaint = new Paint();

    private Paint borderPaint = new Paint();

    private Paint handlePaint = new Paint();

    // 图片范围
    private RectF bitmapRect = new RectF();

    /**
     * Screen-space bounds of the bitmap under cropMatrix. Panning, zooming and saving read it, so
     * it must be refreshed by updateImageRect after every matrix change.
     */
    private RectF imageRect = new RectF();

    // 控件范围
    private RectF viewRect = new RectF();
    // 选择框移动范围
    private RectF limitRect = new RectF();

    /**
     * The crop frame in view coordinates. Each load resets it to limitRect's size, centred in the
     * view.
     */
    private RectF cropRect = new RectF();

    /**
     * Maps bitmap pixels to view pixels. loadBitmapWithExif and the rotation paths also use it as
     * a scratch matrix before it is rebuilt.
     */
    private Matrix cropMatrix = new Matrix();

    /**
     * Upper bound on the saved crop width in bitmap pixels. setViewSize sets it to the view width.
     */
    private int outputWidth = OUTPUT_SIZE;

    private int outputHeight = OUTPUT_SIZE;

    /**
     * Cumulative rotation in degrees that rotateImage applies to the freshly decoded file.
     */
    private int rotationDegree = 0;

    /**
     * Pixel sizes converted from dp in initPaints. minFrameSize is the smallest width or height a
     * crop-frame resize may leave.
     */
    private float handleSize;

    private float minEdge;

    private float minFrameSize;

    /**
     * One of 0 (idle), HIT_IMAGE, HIT_RECT, their OR, or a CROP_* handle mode.
     */
    private int touchMode = 0x000;

    /**
     * Pan deltas are taken between successive raw positions in lastPoint. pivotPoint is the zoom
     * centre, fixed at the crop frame's centre when the second finger lands.
     */
    private PointF downPoint = new PointF();

    private PointF lastPoint = new PointF();

    private PointF pivotPoint = new PointF();

    /**
     * Cache filled by updateImageRect. saveImage reads entries 0 and 4, the x and y scale, from
     * here, not from the matrix itself.
     */
    private float[] matrixValues = new float[9];

    /**
     * Finger spacing at the last applied zoom step. It is not updated when a step is refused.
     */
    private float lastZoomDistance;
    
    /**
     * Chooses between restoring a saved matrix and laying the image out fresh on the next load.
     */
    private boolean isCropped = false;

    /**
     * The degree argument is not read here. Example for a 1000x800 view and a 2000x1000 bitmap:
     * fit-to-view gives scale 0.5 and an image of 1000x500. It is shorter than the 1000x800 frame,
     * so it is scaled by max(1, 1.6) = 1.6 to 1600x800. It is then centred at left = (1000-1600)/2
     * = -300.
     */
    private void onBitmapDecodeComplete(Bitmap bitmap, int degree) {
        this.originBitmap = bitmap;
        if (bitmap != null) {
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageRect.set(bitmapRect);
            // limitRect equals viewRect after setViewSize, so the frame starts out covering the
            // whole view.
            float frameWidth = limitRect.width();
            float frameHeight = limitRect.height();
            float x = (viewRect.width() - frameWidth) / 2;
            float y = (viewRect.height() - frameHeight) / 2;
            cropRect.set(x, y, x + frameWidth, y + frameHeight);

            Log.i(TAG, "onBitmapDecodeComplete view(" + viewRect.width() + ", " + viewRect.height() + ") bitamap("
                    + bitmap.getWidth() + ", " + bitmap.getHeight() + ")" + " chooseFrame=" + cropRect.toString() + " outPutWidth="
                    + outputWidth + " outputHeight=" + outputHeight);
            cropMatrix.reset();
            // Only a bitmap larger than the view in both dimensions is scaled down, keeping its
            // aspect ratio and centred. Any other bitmap keeps its pixel size at this step.
            if (bitmapRect.width() > viewRect.width() && bitmapRect.height() > viewRect.height()) {
                cropMatrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);
                updateImageRect();
            }
            // Scales up by the larger ratio, so the image covers the frame in both dimensions and
            // the frame never shows anything outside the bitmap.
            if (imageRect.width() < cropRect.width() || imageRect.height() < cropRect.height()) {
                float scaleW = cropRect.width() / imageRect.width();
                float scaleH = cropRect.height() / imageRect.height();
                float s = Math.max(scaleW, scaleH);
                cropMatrix.postScale(s, s);
                updateImageRect();
            }

            // postTranslate is applied after the scales, so the offset is worked out from the
            // already scaled imageRect.
            float centerX = (viewRect.width() - imageRect.width()) / 2;
            float centerY = (viewRect.height() - imageRect.height()) / 2;
            cropMatrix.postTranslate(centerX - imageRect.left, centerY - imageRect.top);
            updateImageRect();
        }
        // Runs for a null bitmap too, so a failed decode clears the old image from the screen.
        invalidate();
    }

    // 已裁剪过的图片：按保存的角度旋转并恢复保存的Matrix
    private void restoreCroppedImage(Bitmap bitmap, int degree) {
        // setRotate replaces whatever the scratch matrix held. The unrotated bitmap is recycled
        // because createBitmap returned a new one.
        if (degree != 0) {
            cropMatrix.setRotate(degree);
            Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), cropMatrix,
                    true);
            bitmap.recycle();
            bitmap = bitmapRotated;
        }
        this.originBitmap = bitmap;
        if (bitmap != null) {
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float frameWidth = limitRect.width();
            float frameHeight = limitRect.height();
            float x = (viewRect.width() - frameWidth) / 2;
            float y = (viewRect.height() - frameHeight) / 2;
            cropRect.set(x, y, x + frameWidth, y + frameHeight);
        }
        // The saved pan and zoom from setCropMatrix replaces the layout, with no fit or cover
        // step. The frame and image bounds are whatever that matrix produces.
        cropMatrix = new Matrix(initialMatrix);
        updateImageRect();
        invalidate();
    }

    public CropImageView(Context context)
    {
        super(context);
        // Each constructor sets up the paints. The dp sizes depend on display density.
        initPaints(context);
    }

    public CropImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context)
    {
        borderPaint.setColor(Color.WHITE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example at density 3: border 6px, handles 24px, minEdge 90px, and minFrameSize 4*90 =
        // 360px.
        float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        minEdge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
        minFrameSize = 4 * minEdge;
        borderPaint.setStrokeWidth(borderWidth);

        borderPaint.setStyle(Paint.Style.STROKE);

        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(maskColor);

        handlePaint.setColor(Color.GREEN);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Drawing a recycled bitmap throws, and recycle() or a failed reload can leave the field
        // recycled or null.
        if (originBitmap != null && !originBitmap.isRecycled())
        {
            canvas.drawBitmap(originBitmap, cropMatrix, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged onBitmapDecodeComplete w=" + w + " h=" + h);
        // The first layout and every resize reset the frame and reload the image from the file,
        // discarding pan and zoom.
        setViewSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false when no image is loaded lets the gesture pass to other views.
        if (originBitmap == null || originBitmap.isRecycled())
            return false;

        // Raw screen coordinates are used only for differences between successive events, so the
        // view's own position does not matter.
        float x = event.getRawX();
        float y = event.getRawY();
        float distance;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            touchMode = HIT_IMAGE;
            downPoint.set(x, y);
            lastPoint.set(downPoint);
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            lastZoomDistance = getFingerSpacing(event);
            touchMode = HIT_IMAGE | HIT_RECT;
            // Zooming stays centred on the crop frame, not on the point between the fingers.
            pivotPoint.set(cropRect.centerX(), cropRect.centerY());
            break;
        case MotionEvent.ACTION_MOVE:
            // updateImageRect runs after invalidate, but before the next draw, so moveImage on the
            // next move sees the new bounds.
            if (touchMode == HIT_IMAGE) {
                moveImage(x - lastPoint.x, y - lastPoint.y);
                lastPoint.set(x, y);
                invalidate();
                updateImageRect();
            } else if (touchMode == HIT_RECT) {
                moveCropRect(x - lastPoint.x, y - lastPoint.y);
                lastPoint.set(x, y);
                invalidate();
            } else if (touchMode == (HIT_IMAGE | HIT_RECT)) {
                distance = getFingerSpacing(event);
                // Spacings of 10px or less are skipped, so a collapsed pinch cannot drive the
                // scale ratio toward zero.
                if (distance > 10) {
                    if (scaleImage(distance)) {
                        updateImageRect();
                        // scaleImage can push an edge inside the frame when zooming about the
                        // pivot. constrainImage pulls it back, and it needs the fresh imageRect
                        // computed just before.
                        constrainImage();
                        invalidate();
                    }
                }
            } else if (touchMode >= CROP_LEFT && touchMode <= CROP_LEFT_BOTTOM) {
                resizeCropRect(x - lastPoint.x, y - lastPoint.y);
                lastPoint.set(x, y);
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            // Any finger lifting ends the gesture. A finger still down does nothing until a new
            // ACTION_DOWN, so the image does not jump.
            touchMode = 0x000;
            break;
        }
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must have at least two pointers.
     * Offsets of 3 and 4 give 5.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Clamps each axis so no image edge moves inside the crop frame. Example: left -50, frame left
     * 0, dx 80 gives -50+80 = 30 >= 0, so dx becomes 50 and the image stops flush at 0.
     */
    private void moveImage(float dx, float dy) {
        // 防止移出外部
        if (dx > 0 && imageRect.left + dx >= cropRect.left) {
            dx = cropRect.left - imageRect.left;
        }
        if (dx < 0 && imageRect.right + dx <= cropRect.right) {
            dx = cropRect.right - imageRect.right;
        }
        if (dy > 0 && imageRect.top + dy >= cropRect.top) {
            dy = cropRect.top - imageRect.top;
        }
        if (dy < 0 && imageRect.bottom + dy <= cropRect.bottom) {
            dy = cropRect.bottom - imageRect.bottom;
        }
        cropMatrix.postTranslate(dx, dy);
    }

    /**
     * Keeps the frame inside limitRect. One side per axis is checked, which is enough while the
     * frame is no bigger than limitRect.
     */
    private void moveCropRect(float dx, float dy) {
        if (cropRect.left + dx < limitRect.left) {
            dx = limitRect.left - cropRect.left;
        } else if (cropRect.right + dx > limitRect.right) {
            dx = limitRect.right - cropRect.right;
        }
        if (cropRect.top + dy < limitRect.top) {
            dy = limitRect.top - cropRect.top;
        } else if (cropRect.bottom + dy > limitRect.bottom) {
            dy = limitRect.bottom - cropRect.bottom;
        }
        cropRect.offset(dx, dy);
    }

    /**
     * Reads only translate and scale, so it assumes cropMatrix holds no rotation or skew. Example:
     * scale 0.5, translate (100,20), bitmap 2000x1000 gives (100,20,1100,520).
     */
    private void updateImageRect() {
        cropMatrix.getValues(matrixValues);
        imageRect.left = matrixValues[Matrix.MTRANS_X];
        imageRect.top = matrixValues[Matrix.MTRANS_Y];
        imageRect.right = imageRect.left + bitmapRect.width() * matrixValues[Matrix.MSCALE_X];
        imageRect.bottom = imageRect.top + bitmapRect.height() * matrixValues[Matrix.MSCALE_Y];
    }

    /**
     * On each axis at most one side is corrected, left and top first. An image narrower than the
     * frame ends up aligned to the frame's left or top edge.
     */
    private void constrainImage() {
        if (imageRect.left > cropRect.left) {
            cropMatrix.postTranslate(cropRect.left - imageRect.left, 0);
        } else if (imageRect.right < cropRect.right) {
            cropMatrix.postTranslate(cropRect.right - imageRect.right, 0);
        }
        if (imageRect.top > cropRect.top) {
            cropMatrix.postTranslate(0, cropRect.top - imageRect.top);
        } else if (imageRect.bottom < cropRect.bottom) {
            cropMatrix.postTranslate(0, cropRect.bottom - imageRect.bottom);
        }
        updateImageRect();
    }

    private boolean scaleImage(float currentZoomDistance) {
        boolean needScale = true;
        // Ratio of the new spacing to the spacing at the last applied step. Above 1 zooms in,
        // below 1 zooms out.
        float scale = currentZoomDistance / lastZoomDistance;
        if (currentZoomDistance > lastZoomDistance) {
            // Shift binds tighter than the comparison, so zooming in is allowed while the image is
            // under 4x the bitmap's width, or while it is still smaller than the frame.
            needScale = imageRect.width() < (int) bitmapRect.width() << 2 || imageRect.width() < cropRect.width()
                    || imageRect.height() < cropRect.height();
        } else {
            // Zooming out stops once either image side is at or below the frame. A step that would
            // undershoot is cut so the image just covers the frame.
            if (imageRect.width() <= cropRect.width() || imageRect.height() <= cropRect.height()) {
                needScale = false;
            } else {
                float scaleW = imageRect.width() * scale;
                float scaleH = imageRect.height() * scale;
                if (scaleW < cropRect.width() || scaleH < cropRect.height()) {
                    // Example: image 1200x900, frame 1000x800, ratio 0.8 gives 960x720, which is
                    // too small. The scale becomes max(0.833, 0.889) = 0.889, so the image is
                    // 1067x800.
                    float scaleX = cropRect.width() / imageRect.width();
                    float scaleY = cropRect.height() / imageRect.height();
                    scale = Math.max(scaleX, scaleY);
                }

            }

        }
        if (needScale) {
            cropMatrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
            lastZoomDistance = currentZoomDistance;
        }
        return needScale;
    }

    /**
     * Recycles the displayed bitmap and decodes the file again, so rotation always starts from the
     * source pixels. The layout is rebuilt from scratch, and the pan and zoom are reset.
     */
    public void rotateImage() {
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
            originBitmap = null;
            Log.e(TAG, "showNewImage recycle old image");
        }
        try {
            if (rotateDirection == 0) {
                rotationDegree = (rotationDegree + 90) % 360;
            } else {
                // Java's remainder keeps the sign, so counter-clockwise steps give 0, -90, -180,
                // -270, then 0. Matrix rotation accepts negative angles.
                rotationDegree = (rotationDegree - 90) % 360;
            }
            cropMatrix.reset();
            Bitmap bitmap = loadBitmapWithExif(imageFilePath);
            if (rotationDegree != 0) {
                cropMatrix.setRotate(rotationDegree);
                Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), cropMatrix,
                        true);
                bitmap.recycle();
                // If decoding fails, the catch below leaves originBitmap null, so the view draws
                // nothing and ignores touches until the next load.
                onBitmapDecodeComplete(bitmapRotated, 0);
            } else {
                onBitmapDecodeComplete(bitmap, 0);
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "show NewImage OutOfMemoryError: " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "show NewImage Exception e=" + e.toString());
        }
    }

    /**
     * 设置输出尺寸
     */
    public void setOutputSize(int width, int height) {
        // Non-positive values fall back to OUTPUT_SIZE instead of being stored.
        this.outputWidth = width > 0 ? width : OUTPUT_SIZE;
        this.outputHeight = height > 0 ? height : OUTPUT_SIZE;
    }

    public boolean saveImage(String savePath)
    {
        boolean saveSuccess = false;
        if (originBitmap != null && !originBitmap.isRecycled())
        {
            Bitmap tempBitmap = null;
            Bitmap bitmap = null;
            FileOutputStream fos = null;
            // Read before the file is overwritten. In the finally block, only a positive value
            // leads to setting the new file's time.
            long lastModifyTime = MediaFiles.getFileLastModified(savePath);
            try
            {
                // Maps the frame into bitmap pixels. Example: x scale 0.5, imageRect.left -300,
                // frame left 0 gives (0+300)/0.5 = 600.
                float left = (cropRect.left - imageRect.left) / matrixValues[0];
                float top = (cropRect.top - imageRect.top) / matrixValues[4];
                // Crop size is the bitmap size times the share of the image the frame covers, e.g.
                // 2000 * 1000/1600 = 1250.
                float width = originBitmap.getWidth() * cropRect.width() / imageRect.width();
                float height = originBitmap.getHeight() * cropRect.height() / imageRect.height();
                Log.d(TAG, "saveImage (" + left + "," + top + "," +  width + "," + height + ") " + matrixValues[0] + " recycle=" + originBitmap.isRecycled() + " path=" + savePath);
                Matrix bitmapZoomMatrix = null;
                // A crop wider than the outputWidth field is scaled down to that width, using the
                // field before the locals below shadow it.
                if (width > outputWidth)
                {
                    float scale = outputWidth / width;
                    bitmapZoomMatrix = new Matrix();
                    bitmapZoomMatrix.setScale(scale, scale);
                }
                // These locals are the source region size in bitmap pixels, not the output size.
                // The matrix alone decides any downscaling.
                int outputWidth = (int)width;
                int outputHeight = (int)height;
                if(left < 0)
                {
                    left = 0;
                }
                if(top < 0)
                {
                    top = 0;
                }
                // Filtering is only turned on when a scaling matrix is present.
                tempBitmap = Bitmap.createBitmap(originBitmap, (int)left, (int)top, outputWidth, outputHeight, bitmapZoomMatrix, bitmapZoomMatrix != null);
                bitmapZoomMatrix = null;
                // 宽高取4的倍数，高度不超过1536
                int restoreWidth = tempBitmap.getWidth() - tempBitmap.getWidth() % 4;
                int restoreHeight = tempBitmap.getHeight() - tempBitmap.getHeight() % 4;
                float scale = 1;
                if(restoreHeight > (float)(4 * 384))
                {
                    scale = (4 * 384) / (float) restoreHeight;
                    if (bitmapZoomMatrix == null)
                    {
                        bitmapZoomMatrix = new Matrix();
                    }
                    bitmapZoomMatrix.setScale(scale, scale);
                }
                bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, restoreWidth, restoreHeight, bitmapZoomMatrix, bitmapZoomMatrix != null);
                fos = new FileOutputStream(savePath);
                // JPEG at quality 70. The method's result is the compress result, and it stays
                // false on any caught error.
                boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                Log.i(TAG, "compressSuccess" + ret + bitmap.getWidth() + "x" + bitmap.getHeight());
                fos.flush();
                saveSuccess = ret;
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "saveImage OutOfMemoryError:" + e.toString());
            } catch (IOException e) {
                Log.e(TAG, "saveImage IOException " + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "saveImage Exception " + e.toString());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (lastModifyTime > 0)
                    {
                        File file = new File(savePath);
                        // Sets the new file's time to one second past its previous modification
                        // time.
                        file.setLastModified(lastModifyTime + 1000);
                    }
                }
                // Both intermediate bitmaps are freed here. originBitmap is left loaded, so the
                // view keeps working after a save.
                if (tempBitmap != null)
                {
                    tempBitmap.recycle();
                }
                if (bitmap != null)
                {
                    bitmap.recycle();
                }
            }

        }
        return saveSuccess;
    }

    /**
     * Each clamp helper returns a delta that keeps the moved edge inside limitRect and the frame
     * at least minFrameSize on that axis. Example: frame 0..500, minFrameSize 360, dx 200 makes
     * the width 300, so dx becomes 500-360-0 = 140.
     */
    private float clampLeftDelta(float dx) {
        float left = cropRect.left + dx;
        if (left < limitRect.left) {
            dx = limitRect.left - cropRect.left;
        } else if (cropRect.right - left < minFrameSize) {
            dx = cropRect.right - minFrameSize - cropRect.left;
        }
        return dx;
    }

    private float clampTopDelta(float dy) {
        float top = cropRect.top + dy;
        if (top < limitRect.top) {
            dy = limitRect.top - cropRect.top;
        } else if (cropRect.bottom - top < minFrameSize) {
            dy = cropRect.bottom - minFrameSize - cropRect.top;
        }
        return dy;
    }

    private float clampRightDelta(float dx) {
        float right = cropRect.right + dx;
        if (right > limitRect.right) {
            dx = limitRect.right - cropRect.right;
        } else if (right - cropRect.left < minFrameSize) {
            dx = cropRect.left + minFrameSize - cropRect.right;
        }
        return dx;
    }

    private float clampBottomDelta(float dy) {
        float bottom = cropRect.bottom + dy;
        if (bottom > limitRect.bottom) {
            dy = limitRect.bottom - cropRect.bottom;
        } else if (bottom - cropRect.top < minFrameSize) {
            dy = cropRect.top + minFrameSize - cropRect.bottom;
        }
        return dy;
    }

    private void resizeCropRect(float dx, float dy) {
        // Corner handles move two edges, each through its own clamp helper. Unknown modes change
        // nothing.
        switch (touchMode) {
            case CROP_LEFT:
                dx = clampLeftDelta(dx);
                cropRect.left += dx;
                break;
            case CROP_LEFT_BOTTOM:
                dx = clampLeftDelta(dx);
                dy = clampBottomDelta(dy);
                cropRect.left += dx;
                cropRect.bottom += dy;
                break;
            case CROP_BOTTOM:
                dy = clampBottomDelta(dy);
                cropRect.bottom += dy;
                break;
            case CROP_RIGHT_BOTTOM:
                dx = clampRightDelta(dx);
                dy = clampBottomDelta(dy);
                cropRect.right += dx;
                cropRect.bottom += dy;
                break;
            case CROP_RIGHT:
                dx = clampRightDelta(dx);
                cropRect.right += dx;
                break;
            case CROP_RIGHT_TOP:
                dx = clampRightDelta(dx);
                dy = clampTopDelta(dy);
                cropRect.right += dx;
                cropRect.top += dy;
                break;
            case CROP_TOP:
                dy = clampTopDelta(dy);
                cropRect.top += dy;
                break;
            case CROP_LEFT_TOP:
                dx = clampLeftDelta(dx);
                dy = clampTopDelta(dy);
                cropRect.left += dx;
                cropRect.top += dy;
                break;
            default:
                break;
        }
        // The final intersect keeps the frame within limitRect.
        cropRect.intersect(limitRect);
    }

    /**
     * 设置裁剪框显示区域
     */
    public void setViewSize(int width, int height)
    {
        // The crop limit and the output width cap both follow the view size. Then the image is
        // reloaded for the new size.
        viewRect.set(0, 0, width, height);
        limitRect.set(viewRect);
        setOutputSize(width, height);
        showNewImage();
    }

    /**
     * Returns the live matrix, not a copy. Changes made by a caller affect drawing and saving.
     */
    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    /**
     * The bitmap may later be recycled by this view, on reload, rotate, recycle() or
     * setOriginBitmap.
     */
    public Bitmap getOriginBitmap() {
        return originBitmap;
    }
    
    /**
     * @return the degree that image is rotated.
     */
    public int getRotationDegree()
    {
        return rotationDegree;
    }

    public void setCropMatrix(Matrix cropMatrix)
    {
        // Copies the matrix, and restoreCroppedImage uses the copy for the next load with
        // isCropped set. It must be set before that load to take effect.
        this.initialMatrix = new Matrix(cropMatrix);
    }

    public void setImageFilePath(String imageFilePath)
    {
        // Loads at once if the view size is already known. Otherwise the load happens in
        // onSizeChanged.
        this.imageFilePath = imageFilePath;
        showNewImage();
    }
    
    private void showNewImage()
    {
        // Waits until a positive size and a path are both set. Without a size, decodeScaledBitmap
        // would get zero target dimensions.
        if(viewRect.width() > 0 && viewRect.height() > 0 && imageFilePath != null)
        {
            if (originBitmap != null && !originBitmap.isRecycled()) {
                originBitmap.recycle();
                originBitmap = null;
                Log.e(TAG, "showNewImage recycle old image");
            }
            try {
                Bitmap bitmap = loadBitmapWithExif(imageFilePath);
                if(isCropped)
                {
                    restoreCroppedImage(bitmap, initialRotation);
                }
                else
                {
                    onBitmapDecodeComplete(bitmap, 0);
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "show NewImage OutOfMemoryError: " + e.toString());
            } catch (Exception e) {
                Log.e(TAG, "show NewImage Exception e=" + e.toString());
            }
        }
    }

    /**
     * Sets both the restore angle and the running rotate angle. Call it before the image loads.
     */
    public void setRotationDegree(int rotationDegree)
    {
        this.initialRotation = rotationDegree;
        this.rotationDegree = rotationDegree;
    }
    
    /**
     * Read only inside showNewImage, so it must be set before the path or size triggers a load.
     */
    public void setIsCropped(boolean isCropped)
    {
        this.isCropped = isCropped;
    }
    
    public void recycle()
    {
        // The field keeps the recycled bitmap. onDraw and onTouchEvent check isRecycled and then
        // skip it.
        if (originBitmap != null) {
            originBitmap.recycle();
        }
    }
    
    private Bitmap loadBitmapWithExif(String path) throws Exception
    {
        // Decodes at a size tied to the view's dimensions. Then EXIF orientation is read, with
        // ORIENTATION_UNDEFINED as the default.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(path, (int)viewRect.width(), (int)viewRect.height());
        ExifInterface exifInterface = new ExifInterface(path);
        int exifOrientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            // cropMatrix is used here as a scratch matrix, so any pan or zoom it held is lost.
            // Every caller rebuilds or resets it afterwards. Rotated and flipped EXIF orientations
            // are corrected; every other value returns the bitmap as decoded.
            cropMatrix.reset();
            cropMatrix.postRotate(90);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), cropMatrix, true);
            bitmap.recycle();
            Log.d(TAG, "getSDcardPic Rotate_90 bitmap=" + bitmap.isRecycled() + " bitmapRotated=" + tempBitmap.isRecycled());
            bitmap = tempBitmap;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            cropMatrix.reset();
            cropMatrix.postRotate(-90);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), cropMatrix, true);
            bitmap.recycle();
            Log.d(TAG, "getSDcardPic Rotate_270 bitmap=" + bitmap.isRecycled() + " bitmapRotated=" + tempBitmap.isRecycled());
            bitmap = tempBitmap;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180
                || exifOrientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || exifOrientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || exifOrientation == ExifInterface.ORIENTATION_TRANSPOSE
                || exifOrientation == ExifInterface.ORIENTATION_TRANSVERSE)
        {
            cropMatrix.reset();
            // FLIP_VERTICAL is built as a 180 rotation followed by the horizontal mirror below.
            // TRANSPOSE and TRANSVERSE are a ±90 rotation plus that mirror. FLIP_HORIZONTAL is the
            // mirror alone.
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180
                    || exifOrientation == ExifInterface.ORIENTATION_FLIP_VERTICAL)
            {
                cropMatrix.postRotate(180);
            }
            else if (exifOrientation == ExifInterface.ORIENTATION_TRANSPOSE)
            {
                cropMatrix.postRotate(90);
            }
            else if (exifOrientation == ExifInterface.ORIENTATION_TRANSVERSE)
            {
                cropMatrix.postRotate(-90);
            }
            if (exifOrientation != ExifInterface.ORIENTATION_ROTATE_180)
            {
                cropMatrix.postScale(-1, 1);
            }
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), cropMatrix, true);
            bitmap.recycle();
            bitmap = tempBitmap;
        }
        return bitmap;
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        // Recycles the current bitmap first, so one must already be loaded. bitmapRect and
        // imageRect are not recomputed, and the new bitmap is drawn through the existing
        // cropMatrix.
        this.originBitmap.recycle();
        this.originBitmap = originBitmap;
        invalidate();
    }

    public void setRotateDirection(int rotateDirection) {
        // Only rotateImage reads this value: 0 turns clockwise by 90, anything else turns by -90.
        this.rotateDirection = rotateDirection;
    }
}
