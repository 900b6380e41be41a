/*
 * Extends PhotoView with a swipe-down-to-close gesture and with enter and exit animations tied to
 * a thumbnail elsewhere on screen. At PhotoView scale 1, a mostly vertical move shifts the image,
 * shrinks it and fades the black backdrop. On release, the image either springs back or exits: it
 * flies to the thumbnail rect from the ViewInfoResolver, or fades out if none is found. A tap with
 * no movement exits the same way after a delay, and a quick second tap cancels that exit. onDraw
 * reads the offset, scale and alpha fields that every animation writes.
 */
package com.talnenia.directly.gallery.dragview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.media.ViewInfo;
import app.media.ViewInfoResolver;

import uk.co.senab.photoview.PhotoView;

public class DragPhotoView extends PhotoView {

    /**
     * direction is MODE_UNKNOWN until a move after a down is classified, and it is reset on each
     * up or cancel.
     */
    public static int MODE_UNKNOWN = -1;
    public static int DIRECTION_HORIZONTAL = 0;
    public static int DIRECTION_VERTICAL = 1;

    private Bitmap mBitmap;
    private float offsetX;
    private float offsetY;

    /**
     * scale, offsetX, offsetY and alpha describe the current frame for onDraw; downX and downY are
     * both the touch origin and the pivot for scaling.
     */
    private float scale = 1.0f;
    /**
     * The lower bound for scale during a drag; it is replaced by the thumbnail's width ratio
     * whenever a thumbnail rect is set.
     */
    private float minScale = 0.3f;
    private int alpha = 255;
    private float downX;
    private float downY;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    /**
     * Reset to half the view height on each touch down, and a drag past it ends in an exit; 500
     * applies only before the first down.
     */
    private int dragDistance = 500;

    /**
     * The translation from this view's center to the thumbnail's center and the thumbnail-to-view
     * size ratios, filled by setThumbnailTransform.
     */
    private float thumbX = 0;
    private float thumbY = 0;
    private float thumbScale = 1.0f;
    private float thumbScaleY = 1.0f;

    private int direction = MODE_UNKNOWN;

    public DragPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setColor(Color.BLACK);
    }

    /**
     * Pending-tap flag: it is toggled on each down and cleared 418 ms after a down and 300 ms
     * after an up; if the up check still sees it set with no offset, the touch counts as a single
     * tap.
     */
    private boolean dragging = false;

    private OnDragRestoreListener tapListener;
    /**
     * The key given to the resolver to find the matching thumbnail's on-screen rect.
     */
    private String imageKey;
    private ViewInfoResolver thumbnailCache;

    public DragPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPhotoView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setAlpha(alpha);
        // The backdrop is drawn before the canvas transform, so it always covers the whole view
        // and only its alpha changes; at alpha 0 whatever is behind shows through.
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        canvas.translate(offsetX, offsetY);
        // Scaling pivots on the touch point, so the image shrinks toward the finger; the
        // animations move the pivot to the view center.
        canvas.scale(scale, scale, downX, downY);

        // The image is drawn only once a bitmap has been set through setImageBitmap and while it
        // is not recycled; otherwise only the backdrop shows.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drag gestures are handled only at PhotoView scale 1; once the image is zoomed, every
        // event goes straight to PhotoView.
        if (getScale() == 1.0f) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Refreshing the thumbnail rect on each down also resets minScale to its width
                    // ratio before the drag starts.
                    loadThumbnailRect();
                    recordTouchDown(ev);
                    // A quick second tap turns the pending single-tap exit off again
                    dragging = !dragging;
                    scheduleDragReset();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once a move is classed vertical it stays vertical until up or cancel.
                    // Otherwise each move is re-tested against the down point. Returning true
                    // keeps PhotoView from panning as well.
                    if (direction == DIRECTION_VERTICAL || detectVerticalDrag(ev)) {
                        applyDragMove(ev);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    direction = MODE_UNKNOWN;
                    animateBackToCenter();
                    break;
                case MotionEvent.ACTION_UP:
                    direction = MODE_UNKNOWN;
                    if (ev.getPointerCount() == 1) {
                        finishDrag();
                    }
                    // Checked 300 ms later: if the image was not moved and no second down toggled
                    // the flag off, the touch was a single tap and the view exits to the
                    // thumbnail.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dragging && offsetY == 0 && offsetX == 0) {
                                showFromThumbnail();
                            }
                            dragging = false;
                        }
                    }, 300);
                    break;
            }
        }
        // Every event except a vertical drag move still reaches PhotoView, so taps and horizontal
        // swipes keep their usual handling.
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    private void scheduleDragReset() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dragging = false;
            }
        }, 418);
    }

    private void recordTouchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        // For example, a 1920 px tall view needs a drag of more than 960 px to exit.
        dragDistance = (int) (getHeight() * 0.5);
    }

    private boolean detectVerticalDrag(MotionEvent ev) {
        float moveX = ev.getX() - downX;
        float moveY = ev.getY() - downY;
        // A tie counts as horizontal; dx 30 with dy 40 is vertical, while dx 40 with dy 40 is not.
        boolean vertical = (Math.abs(moveX) < Math.abs(moveY));
        direction = vertical ? DIRECTION_VERTICAL : DIRECTION_HORIZONTAL;
        return vertical;
    }

    private void applyDragMove(MotionEvent ev) {
        float yMove = ev.getY();
        float xMove = ev.getX();
        offsetX = xMove - downX;
        offsetY = yMove - downY;
        // set scale
        float percent = offsetY / dragDistance;
        if (scale >= minScale && scale <= 1) {
            scale = 1 - percent;
            alpha = (int) (255 * (1 - percent));
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
        }

        // Clamps scale to [minScale, 1]; alpha is clamped separately, so the backdrop keeps fading
        // after the image reaches its minimum size.
        if (scale < minScale) {
            scale = minScale;
        } else if (scale > 1) {
            scale = 1;
        }
        invalidate();
    }

    /**
     * Springs back over 300 ms: scale and alpha rise linearly to 1 and 255, the offsets fall to 0,
     * and the pivot moves from the touch point to the view center.
     */
    private void animateBackToCenter() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        final float scaleDelta = 1.0f - scale;
        final float startScale = scale;
        final float startOffsetX = offsetX;
        final float startOffsetY = offsetY;
        final float centerDeltaX = viewWidth / 2 - downX;
        final float startDownX = downX;
        final float centerDeltaY = viewHeight / 2 - downY;
        final float startDownY = downY;
        final int startAlpha = alpha;
        final int alphaDelta = 255 - alpha;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                scale = startScale + (scaleDelta * percent);
                offsetX = startOffsetX * (1 - percent);
                offsetY = startOffsetY * (1 - percent);
                alpha = startAlpha + (int) (alphaDelta * percent);
                downX = startDownX + (centerDeltaX * percent);
                downY = startDownY + (centerDeltaY * percent);

                invalidate();
            }
        });
        animator.start();
    }

    private void animateDismiss() {
        //set thumb scale
        thumbScale = scale * 0.9f;

        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300);
        final float scaleRange = scale - thumbScale;
        final float startAlpha = alpha;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                scale = thumbScale + (scaleRange * percent);
                alpha = (int) (startAlpha * percent);
                invalidate();
            }
        });
        animator.start();

        // The end listener is added after start() and still fires, because the animation ends on a
        // later frame.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tapListener.onDragRestored();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * The entry animation grows the image from the thumbnail's position and width ratio to full
     * size while the backdrop fades in. If no rect was ever found, thumbScale stays 1 and thumbX
     * and thumbY stay 0, so the image only fades in.
     */
    public void animateInFromThumbnail() {
        loadThumbnailRect();

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        final float scaleRange = 1 - thumbScale;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float) animation.getAnimatedValue();
                offsetX = thumbX * (1 - ratio);
                offsetY = thumbY * (1 - ratio);

                downX = viewWidth / 2;
                downY = viewHeight / 2;

                scale = thumbScale + scaleRange * ratio;
                alpha = (int) (255 * ratio);
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Exit for a single tap: flies to the thumbnail if the resolver returns one, else fades out in
     * place.
     */
    public void showFromThumbnail() {
        final ViewInfo thumbInfo = thumbnailCache.resolveViewInfo(imageKey);
        if (thumbInfo == null) {
            animateDismiss();
        } else {
            setThumbnailRect(thumbInfo.getLeft(), thumbInfo.getTop(), thumbInfo.getWidth(), thumbInfo.getHeight());
            animateToThumbnail();
        }
    }

    public void animateToThumbnail() {
        // percent runs from 1 to 0, so each frame moves from the current offset, pivot, scale and
        // alpha toward the thumbnail translation, the view center, thumbScale and 0.
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300);
        final float scaleRange = scale - thumbScale;
        final float startAlpha = alpha;
        final float offsetXDelta = offsetX - thumbX;
        final float offsetYDelta = offsetY - thumbY;
        final float downXDelta = downX - viewWidth / 2;
        final float downYDelta = downY - viewHeight / 2;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                offsetX = thumbX + offsetXDelta * percent;
                offsetY = thumbY + offsetYDelta * percent;
                downX = viewWidth / 2 + downXDelta * percent;
                downY = viewHeight / 2 + downYDelta * percent;
                scale = thumbScale + (scaleRange * percent);
                alpha = (int) (startAlpha * percent);
                invalidate();
            }
        });
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tapListener.onDragRestored();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * thumbLeft and thumbTop must be screen coordinates, as this view's position comes from
     * getLocationOnScreen. For example, a 1080x1920 view at (0,0) and a 216x384 thumbnail at
     * (100,200) give a translation of (208-540, 392-960) = (-332, -568) and scales of 0.2 and 0.2.
     */
    public void setThumbnailRect(int thumbLeft, int thumbTop, int thumbWidth, int thumbHeight) {
        int[] drawPosition = new int[2];
        getLocationOnScreen(drawPosition);
        float topLeftX = drawPosition[0];
        float topLeftY = drawPosition[1];
        float centerX = topLeftX + getWidth() / 2;
        float centerY = topLeftY + getHeight() / 2;

        setThumbnailTransform(
                (thumbLeft + thumbWidth / 2f - centerX),
                (thumbTop + thumbHeight / 2f - centerY),
                thumbWidth / ((float) getWidth()),
                thumbHeight / ((float) getHeight()));
    }

    public void setThumbnailTransform(float translateX, float translateY, float scaleX, float scaleY) {
        this.thumbX = translateX;
        this.thumbY = translateY;
        this.thumbScale = scaleX;
        this.thumbScaleY = scaleY;
        // minScale follows the thumbnail's width ratio, so a drag can shrink the image down to
        // thumbnail size but no further.
        this.minScale = scaleX;
    }

    /**
     * Must be called before the first touch or exit, since every touch down and every exit queries
     * the resolver.
     */
    public void setThumbnailSource(String identity, ViewInfoResolver cache) {
        this.imageKey = identity;
        this.thumbnailCache = cache;
    }

    private void loadThumbnailRect() {
        ViewInfo thumbInfo = thumbnailCache.resolveViewInfo(imageKey);
        if (thumbInfo != null) {
            setThumbnailRect(thumbInfo.getLeft(), thumbInfo.getTop(),
                    thumbInfo.getWidth(), thumbInfo.getHeight());
        }
    }

    private void finishDrag() {
        // Exits when the image is dragged down past dragDistance or scale is within 0.01 of
        // minScale; an upward drag has negative offsetY and a scale clamped at 1, so it springs
        // back.
        if (offsetY > dragDistance || scale <= (minScale + 0.01f)) {
            ViewInfo thumbInfo = thumbnailCache.resolveViewInfo(imageKey);
            if (thumbInfo == null) {
                animateDismiss();
            } else {
                setThumbnailRect(thumbInfo.getLeft(), thumbInfo.getTop(),
                        thumbInfo.getWidth(), thumbInfo.getHeight());
                animateToThumbnail();
            }
        } else {
            animateBackToCenter();
        }
    }

    /**
     * True only when no drag offset or shrink remains; PhotoView's own zoom is not checked.
     */
    public boolean isAtOriginalState() {
        return scale == 1.0f && offsetY == 0 && offsetX == 0;
    }

    public void setOnTapListener(OnDragRestoreListener listener) {
        this.tapListener = listener;
    }

    /**
     * Called when an exit animation finishes, whether it flew to the thumbnail or faded out; it is
     * not called after a spring-back.
     */
    public interface OnDragRestoreListener {

        void onDragRestored();
    }

}
