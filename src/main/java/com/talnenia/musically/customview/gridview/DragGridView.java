package com.talnenia.musically.customview.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items can be reordered by hand: a long press lifts the item, a copy of it
 * follows the finger, and each time it passes over another cell OnChangeListener.onChange(from,
 * to) is called so the adapter can move the item there. Releasing (or cancelDrag) drops it.
 * Long-press dragging can be switched off with setCanDrag(false).
 */
public class DragGridView extends GridView {

    public interface OnChangeListener {
        void onChange(int from, int to);
    }

    public interface OnDragStartListener {
        void onDragStart();
    }

    public interface OnDragEndListener {
        void onDragEnd();
    }

    private static final float LIFTED_ALPHA = 0.8f;

    private final int touchSlop;

    private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private OnChangeListener onChangeListener;
    private OnDragStartListener onDragStartListener;
    private OnDragEndListener onDragEndListener;

    private boolean canDrag = true;
    private boolean dragging = false;
    private int downPosition = AdapterView.INVALID_POSITION;
    private int dragPosition = AdapterView.INVALID_POSITION;
    private float downX, downY;
    private float lastX, lastY;
    private float touchOffsetX, touchOffsetY;
    private Bitmap dragBitmap;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(Math.round(255 * LIFTED_ALPHA));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void setOnDragStartListener(OnDragStartListener listener) {
        onDragStartListener = listener;
    }

    public void setOnDragEndListener(OnDragEndListener listener) {
        onDragEndListener = listener;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        if (!canDrag) {
            removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Drops a lifted item where it is now; does nothing when no item is lifted.
     */
    public void cancelDrag() {
        removeCallbacks(longPressRunnable);
        if (dragging) {
            endDrag();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                if (canDrag && downPosition != AdapterView.INVALID_POSITION) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                lastY = event.getY();
                if (!dragging && (Math.abs(lastX - downX) > touchSlop
                        || Math.abs(lastY - downY) > touchSlop)) {
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startDrag() {
        View child = getChildAt(downPosition - getFirstVisiblePosition());
        if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(dragBitmap));
        touchOffsetX = downX - child.getLeft();
        touchOffsetY = downY - child.getTop();
        dragPosition = downPosition;
        dragging = true;
        // The grid's own press and click handling of this gesture is cancelled.
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (onDragStartListener != null) {
            onDragStartListener.onDragStart();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                lastY = event.getY();
                int position = pointToPosition((int) lastX, (int) lastY);
                if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
                    int from = dragPosition;
                    dragPosition = position;
                    if (onChangeListener != null) {
                        onChangeListener.onChange(from, position);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        dragPosition = AdapterView.INVALID_POSITION;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        if (onDragEndListener != null) {
            onDragEndListener.onDragEnd();
        }
        invalidate();
    }

    /**
     * The cell of the lifted item stays empty while it is dragged.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (dragging && getPositionForView(child) == dragPosition) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, lastX - touchOffsetX, lastY - touchOffsetY, dragPaint);
        }
    }
}
