/*
 * Snackbar-style bar that inflates a message text, action button, shadow and container into
 * itself, and lets the user swipe it up to dismiss. onMeasure caps the width and chooses whether
 * the action sits beside or below the message from the line count and button width, re-measuring
 * only when that choice changes the container. dispatchTouchEvent turns vertical drags into
 * scrolling of the whole content, and on release a Scroller, stepped by computeScroll, either
 * finishes hiding it or returns it to rest. Layout, attach and swipe events go to optional
 * listeners.
 */
package com.talnenia.musically.musuikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.talnenia.musically.musuikit.R;

import android.support.v4.view.ViewCompat;

public class SnackbarLayout extends FrameLayout
{
    private TextView messageText;
    private Button actionButton;
    private int maxWidth;
    private int maxActionInlineWidth;

    private View shadowView;
    private LinearLayout container;

    private Scroller scroller;
    VelocityTracker velocityTracker;
    private int minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity() * 10;
    private int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();

    private LayoutListener layoutListener;
    private AttachStateListener attachStateListener;
    private SwipeListener swipeListener;

    private View customView;

    public SnackbarLayout(Context context) {
        this(context, null);
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SnackbarLayout);
        // The -1 defaults turn off the width cap and the stacked layout, since onMeasure checks
        // each for greater than zero.
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.SnackbarLayout_android_maxWidth, -1);
        maxActionInlineWidth = typedArray.getDimensionPixelSize(R.styleable.SnackbarLayout_maxActionInlineWidth, -1);
        if (typedArray.hasValue(R.styleable.SnackbarLayout_elevation)) {
            ViewCompat.setElevation(this, typedArray.getDimensionPixelSize(R.styleable.SnackbarLayout_elevation, 0));
        }
        typedArray.recycle();
        // Being clickable makes the bar consume touches instead of passing them to views behind
        // it.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_snackbar_layout_include, this);
        messageText = (TextView) findViewById(R.id.snackbar_text);
        actionButton = (Button) findViewById(R.id.snackbar_action);
        shadowView = findViewById(R.id.snackbar_shadow);
        container = (LinearLayout) findViewById(R.id.snackbar_container);
        // A polite live region lets accessibility services announce content changes.
        ViewCompat.setAccessibilityLiveRegion(this, View.ACCESSIBILITY_LIVE_REGION_POLITE);
        ViewCompat.setImportantForAccessibility(this, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    public void showShadow() {
        shadowView.setVisibility(VISIBLE);
    }

    public void setCustomView(int layoutId) {
        if (container != null) {
            container.removeAllViews();
            container.setBackground(null);
            // With these null, onMeasure skips the message layout logic for the custom content.
            messageText = null;
            actionButton = null;
            // Inflated without a parent, so its size comes from the params given to addView: full
            // width, wrapped height.
            customView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            container.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getCustomView() {
        return customView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (messageText == null) {
            return;
        }
        // Too wide: measure again at exactly maxWidth.
        if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        final int multiLineVPadding = getResources().getDimensionPixelSize(R.dimen.design_snackbar_padding_vertical_2lines);
        final int singleLineVPadding = getResources().getDimensionPixelSize(R.dimen.design_snackbar_padding_vertical);
        final boolean isMultiLine = messageText.getLayout().getLineCount() > 1;
        boolean remeasure = false;
        // Multi-line text with a button wider than maxActionInlineWidth stacks vertically; top
        // padding is the two-line value and bottom the difference, e.g. 24 and 14 give 24 and 10.
        if (isMultiLine && maxActionInlineWidth > 0 && actionButton.getMeasuredWidth() > maxActionInlineWidth) {
            if (updateLayout(LinearLayout.VERTICAL, multiLineVPadding, multiLineVPadding - singleLineVPadding)) {
                remeasure = true;
            }
        } else {
            // Otherwise side by side, with equal top and bottom padding picked by line count.
            final int messagePadding = isMultiLine ? multiLineVPadding : singleLineVPadding;
            if (updateLayout(LinearLayout.HORIZONTAL, messagePadding, messagePadding)) {
                remeasure = true;
            }
        }
        // A second pass only when updateLayout changed orientation or padding.
        if (remeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener hears only layouts that changed the bounds.
        if (changed && layoutListener != null) {
            layoutListener.onLayoutChanged(SnackbarLayout.this, left, top, right, bottom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachStateListener != null) {
            attachStateListener.onViewAttached(SnackbarLayout.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachStateListener != null) {
            attachStateListener.onViewDetached(SnackbarLayout.this);
        }
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setAttachStateListener(AttachStateListener attachStateListener) {
        this.attachStateListener = attachStateListener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private boolean swiped;

    /**
     * Reports whether orientation or padding had to change, so onMeasure can avoid a needless
     * re-measure.
     */
    private boolean updateLayout(int orientation, int messagePaddingTop, int messagePaddingBottom) {
        boolean changed = false;
        if (orientation != container.getOrientation()) {
            container.setOrientation(orientation);
            changed = true;
        }
        if (messageText.getPaddingTop() != messagePaddingTop || messageText.getPaddingBottom() != messagePaddingBottom) {
            setViewPadding(messageText, messagePaddingTop, messagePaddingBottom);
            changed = true;
        }
        return changed;
    }

    /**
     * Keeps the horizontal padding, using start and end when the view has relative padding and
     * left and right otherwise.
     */
    private static void setViewPadding(View view, int topPadding, int bottomPadding) {
        if (ViewCompat.isPaddingRelative(view)) {
            ViewCompat.setPaddingRelative(view, ViewCompat.getPaddingStart(view), topPadding, ViewCompat.getPaddingEnd(view), bottomPadding);
        } else {
            view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), bottomPadding);
        }
    }

    private int lastX, lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // After a dismiss, or before the container has any height, every event is refused, so
        // children get none.
        if (swiped || container.getHeight() == 0) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int dy;
        int dx;
        // offset is how far the content sits below rest; the clamp below keeps it at most 0, so
        // negative values measure the upward swipe.
        int offset = -getScrollY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (swipeListener != null) {
                    swipeListener.onSwipeStart(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dx = x - lastX;
                dy = y - lastY;
                lastX = x;
                lastY = y;
                // Only mostly vertical moves drag; horizontal ones go on to the children.
                if (Math.abs(dy) > Math.abs(dx)) {
                    // Clamps the drag so the content never moves below its rest position.
                    if (offset + dy > 0) {
                        dy = -offset;
                    }
                    // Drags that still leave part of the container showing scroll the content and
                    // are consumed; reaching the full height marks it swiped, e.g. height 100,
                    // offset -90 and dy -15 give -105.
                    if (offset + dy > -container.getHeight()) {
                        scrollBy(0, -dy);
                        return true;
                    } else if (offset + dy <= -container.getHeight()) {
                        swiped = true;
                        if (swipeListener != null) {
                            swipeListener.onSwipeMove(event, true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Released past 38% of the height, e.g. 38 px of 100, it scrolls on until scrollY
                // equals the height; otherwise it scrolls back to 0.
                if (offset <= -container.getHeight() * 0.38f) {
                    scroller.startScroll(getScrollX(), getScrollY(), getScrollX(), container.getHeight() - getScrollY());
                    swiped = true;
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(event, true);
                    }
                } else {
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(event, false);
                    }
                    scroller.startScroll(getScrollX(), getScrollY(), getScrollX(), -getScrollY());
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Invalidating makes computeScroll start stepping the Scroller.
                invalidate();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves to the Scroller's position and asks for another until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public static interface LayoutListener {
        void onLayoutChanged(View child, int left, int top, int right, int buttom);
    }

    public static interface AttachStateListener {
        void onViewAttached(View child);

        void onViewDetached(View child);
    }

    /**
     * onSwipeStart fires on touch down, onSwipeMove with true once a drag covers the full height,
     * and onSwipeEnd on release or cancel with whether the bar goes on to hide.
     */
    public static interface SwipeListener {
        void onSwipeStart(MotionEvent event);

        void onSwipeMove(MotionEvent event, boolean dismissing);

        void onSwipeEnd(MotionEvent event, boolean dismissed);
    }

}
