package com.talnenia.musically.uikit.swipe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an Activity's content and lets the user drag it away from the left edge. Released past a
 * third of the width (or flung right) the content slides out and the Activity finishes; otherwise
 * it slides back. A dimming scrim is drawn beside the content while it is dragged.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Share of the width past which a release finishes the Activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    private static final int FULL_SCRIM_ALPHA = 0x99;

    private static final int OVERSCROLL_DISTANCE = 10;

    public interface SwipeListener {
        /**
         * @param state one of the ViewDragHelper STATE_ values (0 idle, 1 dragging, 2 settling)
         */
        void onScrollStateChange(int state, float scrollPercent);

        void onScrollOverThreshold();

        /**
         * @param edgeFlag the ViewDragHelper edge the drag started from (1 for the left edge)
         * @param direction 1 while the content moves right
         */
        void onEdgeDragStarted(int edgeFlag, int direction);

        void onEdgeTouch(int edgeFlag);

        /** The content has come back to its place after a drag or a reset. */
        void onSwipeReset();
    }

    private final ViewDragHelper dragHelper;

    private final List<SwipeListener> listeners = new ArrayList<>();

    private final Rect tmpRect = new Rect();

    private Activity activity;

    private View contentView;

    private View scrollChild;

    private boolean enableGesture = true;

    private boolean pageTranslucent;

    private boolean inLayout;

    private boolean overThresholdNotified;

    private int contentLeft;

    private float scrollPercent;

    private float scrimOpacity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the Activity's content from its decor view into this layout, and puts this layout in
     * its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public boolean getEnableGesture() {
        return enableGesture;
    }

    public void setPageTranslucent(boolean translucent) {
        pageTranslucent = translucent;
    }

    public boolean isPageTranslucent() {
        return pageTranslucent;
    }

    /**
     * A child that scrolls sideways itself: while it can still scroll towards the left, a drag is
     * left to it.
     */
    public void setScrollChild(View scrollChild) {
        this.scrollChild = scrollChild;
    }

    public int getContentLeft() {
        return contentLeft;
    }

    /**
     * Puts the content back in place at once and tells the listeners.
     */
    public void reset() {
        dragHelper.abort();
        contentLeft = 0;
        scrollPercent = 0;
        scrimOpacity = 0;
        overThresholdNotified = false;
        if (contentView != null) {
            ViewCompat.offsetLeftAndRight(contentView, -contentView.getLeft());
        }
        invalidate();
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onSwipeReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        if (scrollChild != null && scrollChild.canScrollHorizontally(-1)) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawContent = child == contentView;
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (drawContent && scrimOpacity > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (FULL_SCRIM_ALPHA * scrimOpacity);
            child.getHitRect(tmpRect);
            canvas.save();
            canvas.clipRect(0, 0, tmpRect.left, getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        scrimOpacity = 1 - scrollPercent;
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            boolean edgeTouched = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edgeTouched) {
                overThresholdNotified = false;
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
                }
            }
            return view == contentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onEdgeDragStarted(ViewDragHelper.EDGE_LEFT, 1);
                }
            }
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onScrollStateChange(state, scrollPercent);
            }
            if (state == ViewDragHelper.STATE_IDLE && contentLeft == 0) {
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onSwipeReset();
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            int width = contentView.getWidth();
            scrollPercent = width > 0 ? Math.abs((float) left / width) : 0;
            invalidate();
            if (scrollPercent >= SCROLL_THRESHOLD && !overThresholdNotified
                    && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                overThresholdNotified = true;
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onScrollOverThreshold();
                }
            }
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int left = (xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD))
                    ? width + OVERSCROLL_DISTANCE : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
