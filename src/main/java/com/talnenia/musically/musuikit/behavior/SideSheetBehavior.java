/*
 * Lets a CoordinatorLayout child act as a sheet that slides horizontally from the right edge. It
 * reads the bottom-sheet layout attributes but moves the view along x only. onLayoutChild works
 * out expandedOffset and collapsedOffset from the parent width and the peek size, then shifts the
 * child for the current int state. onInterceptTouchEvent and onTouchEvent use swipe distances and
 * the StateCallback to decide whether to hand the view to a ViewDragHelper, whose dragCallback
 * clamps the movement and picks a target on release. startSettling or SettleRunnable animates the
 * sheet there, and setStateInternal then commits the state and notifies the callback.
 */
package com.talnenia.musically.musuikit.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.R;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.AbsSavedState;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;

public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Gets state changes and slide offsets, and gates touch handling: if isEnabled is false, both
     * touch methods decline, and if canDrag is false, interception needs a longer horizontal
     * swipe.
     */
    public static abstract class StateCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);

        public abstract boolean isEnabled();

        public abstract boolean canDrag();
    }

    private boolean hideableLocked = false;
    /**
     * Starts at 4. State 3 sits at expandedOffset, 4 at collapsedOffset, and 5 at parentWidth when
     * hideable. 1 is set when the drag helper starts dragging, 2 while settling, and 6 by a move
     * in state 4.
     */
    int state = 4;
    /**
     * The left position when fully shown: parentWidth minus the child width, never below 0.
     */
    int expandedOffset;
    int collapsedOffset;
    boolean hideable;
    /**
     * Set on down and cleared on up or cancel. While it is set, tryCaptureView refuses, so
     * dragging starts only through the explicit captureChildView in onTouchEvent.
     */
    boolean touchInProgress;
    int parentHeight;
    int parentWidth;
    private boolean skipCollapsed;
    ViewDragHelper viewDragHelper;
    private VelocityTracker velocityTracker;
    /**
     * -1 means no pointer is tracked.
     */
    int activePointerId;
    private int peekHeight;
    /**
     * When true, onLayoutChild computes the peek size from the parent's size instead of using
     * peekHeight; setPeekHeight(-1) turns it on.
     */
    private boolean fitToContents;
    private int minPeekHeight;
    /**
     * Null until the first onLayoutChild, which setState uses to tell whether layout has happened.
     * setStateInternal and dispatchOnSlide dereference it directly, so they need a layout first.
     */
    WeakReference<V> viewRef;
    WeakReference<View> scrollingChildRef;
    private SideSheetBehavior.StateCallback stateCallback;
    /**
     * When true, touches are left to the sheet's content and onTouchEvent returns false.
     */
    private boolean ignoreEvents = false;
    private int swipeStartY = 0, swipeStartX = 0;
    private int stateAtDown = 4;
    /**
     * Once a horizontal swipe is recognised, later moves in the same gesture skip the distance
     * checks.
     */
    private boolean swiping = false;
    private int dragStartY;

    private float maxFlingVelocity;

    /**
     * With these defaults peekHeight is 0, so collapsedOffset becomes parentWidth and a collapsed
     * sheet sits wholly past the right edge.
     */
    public SideSheetBehavior() {
    }

    public SideSheetBehavior(Context context, int peekHeight, boolean hideable) {
        this.maxFlingVelocity = (float) ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.setPeekHeight(peekHeight);
        this.setHideable(hideable);
        this.setSkipCollapsed(false);
    }

    public SideSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        TypedValue value = a.peekValue(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight);
        // A raw -1 asks for the automatic peek size and is passed as is, so setPeekHeight turns on
        // fitToContents. A missing attribute gives the default -1 below, with the same result.
        if (value != null && value.data == -1) {
            this.setPeekHeight(value.data);
        } else {
            this.setPeekHeight(a.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, -1));
        }

        this.setHideable(a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false));
        this.setSkipCollapsed(a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_skipCollapsed, false));
        a.recycle();
        this.maxFlingVelocity = (float) ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        // Only the state is saved, on top of the superclass state.
        return new SavedState(super.onSaveInstanceState(parent, child), this.state);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        // States 1 and 2 last only during a gesture or an animation, so they come back as 4; any
        // other value, 6 included, is restored as saved.
        if (ss.state != 1 && ss.state != 2) {
            this.state = ss.state;
        } else {
            this.state = 4;
        }

    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            ViewCompat.setFitsSystemWindows(child, true);
        }

        // The left edge is read before parent.onLayoutChild runs. For states 1 and 2 the child is then shifted
        // by the difference, which keeps an in-flight drag in place.
        int savedTop = child.getLeft();
        parent.onLayoutChild(child, layoutDirection);
        this.parentHeight = parent.getHeight();
        this.parentWidth = parent.getWidth();
        int peekWidth;
        if (this.fitToContents) {
            if (this.minPeekHeight == 0) {
                this.minPeekHeight = parent.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);
            }

            // Example: a parent of 1080 by 1920 gives max(minPeekHeight, 1080 - 1920*9/16) =
            // max(minPeekHeight, 0).
            peekWidth = Math.max(this.minPeekHeight, this.parentWidth - parent.getHeight() * 9 / 16);
        } else {
            peekWidth = this.peekHeight;
        }

        // Example: a parent 1080 wide with a child 400 wide gives expandedOffset 680. A peek of
        // 100 gives collapsedOffset max(980, 680) = 980, while a peek of 600 gives max(480, 680) =
        // 680, so collapsed then equals expanded.
        this.expandedOffset = Math.max(0, this.parentWidth - child.getWidth());
        this.collapsedOffset = Math.max(this.parentWidth - peekWidth, this.expandedOffset);
        // Each shift is added to the position that parent.onLayoutChild gave the child. State 6,
        // and state 5 when not hideable, get no shift.
        if (this.state == 3) {
            ViewCompat.offsetLeftAndRight(child, this.expandedOffset);
        } else if (this.hideable && this.state == 5) {
            ViewCompat.offsetLeftAndRight(child, this.parentWidth);
        } else if (this.state == 4) {
            ViewCompat.offsetLeftAndRight(child, this.collapsedOffset);
        } else if (this.state == 1 || this.state == 2) {
            ViewCompat.offsetLeftAndRight(child, savedTop - child.getLeft());
        }

        // Made only once, on the first layout, with sensitivity 0.5 and dragCallback.
        if (this.viewDragHelper == null) {
            this.viewDragHelper = ViewDragHelper.create(parent, 0.5F, this.dragCallback);
        }

        this.viewRef = new WeakReference<>(child);
        // Refreshed on each layout, since tryCaptureView and onNestedPreFling compare against the
        // scrolling child found here.
        this.scrollingChildRef = new WeakReference<>(this.findScrollingChild(child));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // If no callback is set, the callback is disabled, or the child is not shown, events are
        // marked ignored and not taken.
        if (stateCallback != null && stateCallback.isEnabled() && (child == null || child.isShown())) {
            int action = MotionEventCompat.getActionMasked(event);
            if (action == MotionEvent.ACTION_DOWN) {
                // Each gesture starts with a fresh tracker. The release also resets
                // activePointerId, which is then set again below.
                this.releaseVelocityTracker();
            }

            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }

            this.velocityTracker.addMovement(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    stateAtDown = getState();
                    int initialX = (int) event.getX();
                    this.dragStartY = (int) event.getY();
                    this.swipeStartX = (int) event.getX();
                    this.swipeStartY = (int) event.getY();
                    this.activePointerId = event.getPointerId(event.getActionIndex());
                    this.touchInProgress = true;
                    // A gesture starts ignored, so nothing is taken until a move passes one of the
                    // thresholds below.
                    this.ignoreEvents = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touchInProgress = false;
                    this.activePointerId = -1;
                    if (this.ignoreEvents) {
                        this.ignoreEvents = false;
                        swiping = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // An already recognised swipe stays taken, and control goes on to the final
                    // return.
                    if (swiping) {
                        ignoreEvents = false;
                        break;
                    }
                    // A mostly vertical move is left to the content.
                    if (Math.abs(this.swipeStartY - event.getY()) > 80) {
                        this.ignoreEvents = true;
                        break;
                    }
                    if (!stateCallback.canDrag()) {
                        // Without canDrag, a swipe in either direction must travel more than an
                        // eighth of parentWidth, which is 135 px on a parent 1080 wide.
                        if (Math.abs(this.swipeStartX - event.getX()) > this.parentWidth / 8) {
                            this.ignoreEvents = false;
                            swiping = true;
                            return true;
                        }
                        break;
                    }
                    // The swipe direction that counts depends on the state at touch down.
                    if (stateAtDown == 3 ? (this.swipeStartX - event.getX() < -50) : (this.swipeStartX - event.getX() > 50)) {
                        this.ignoreEvents = false;
                        swiping = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }

            // Also intercepts a non-ignored move whose vertical travel from the down point exceeds
            // viewDragHelper.getTouchSlop(), except in state 1.
            return this.viewDragHelper.shouldInterceptTouchEvent(event) && !this.ignoreEvents || action == MotionEvent.ACTION_MOVE && !this.ignoreEvents && this.state != 1 && Math.abs(dragStartY - event.getY()) > viewDragHelper.getTouchSlop();
        } else {
            this.ignoreEvents = true;
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (stateCallback != null && stateCallback.isEnabled() && child.isShown()) {
            // onInterceptTouchEvent clears only when ignoreEvents is set, so up and cancel are
            // handled here as well to end a swipe.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.ignoreEvents = false;
                    swiping = false;
            }

            int action = MotionEventCompat.getActionMasked(event);
            // The first taken move in state 4 switches to 6 through setStateInternal, which
            // notifies the callback.
            if (!this.ignoreEvents && this.state == 4 && action == MotionEvent.ACTION_MOVE) {
                this.setStateInternal(6);
            }

            // In state 1 a down is consumed without reaching the drag helper.
            if (!this.ignoreEvents && this.state == 1 && action == MotionEvent.ACTION_DOWN) {
                return true;
            } else {
                this.viewDragHelper.processTouchEvent(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    this.releaseVelocityTracker();
                }

                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }

                this.velocityTracker.addMovement(event);
                if (action == MotionEvent.ACTION_MOVE && !this.ignoreEvents) {
                    // Captures on each taken move, which bypasses tryCaptureView. For a move,
                    // getActionIndex gives index 0, so the first pointer drives the drag.
                    this.viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
                }

                return !this.ignoreEvents;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Bit 2 is the vertical axis in ViewCompat's scroll-axis flags. Accepting does not move
        // the sheet, because the pre-scroll and stop callbacks do nothing.
        return (nestedScrollAxes & 2) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        // A pre-fling is consumed only when it comes from the scrolling child found at layout, and
        // in state 3 only when super consumes it. It reads scrollingChildRef, so it needs a layout
        // first.
        return target == this.scrollingChildRef.get() && (this.state != 3 || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }

    public final void setPeekHeight(int peekHeight) {
        boolean layout = true;
        // Calling -1 again does not request another layout.
        if (peekHeight == -1) {
            if (!this.fitToContents) {
                this.fitToContents = true;
            } else {
                layout = false;
            }
        } else if (this.fitToContents || this.peekHeight != peekHeight) {
            this.fitToContents = false;
            // collapsedOffset is updated here and computed again on the next onLayoutChild.
            this.peekHeight = Math.max(0, peekHeight);
            this.collapsedOffset = this.parentWidth - peekHeight;
        } else {
            layout = false;
        }

        // A layout is requested only in state 4, the one state whose position depends on the peek
        // size.
        if (layout && this.state == 4 && this.viewRef != null) {
            View view = (View) this.viewRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }

    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    public void setStateChangeCallback(SideSheetBehavior.StateCallback behaviorCallback) {
        this.stateCallback = behaviorCallback;
    }

    /**
     * An unchanged state does nothing. Before the first layout, only 4, 3, or 5 when hideable are
     * recorded, and other values are dropped. Once laid out, settling is posted when the parent
     * has a layout pending and ViewCompat.isLaidOut(child) is true.
     */
    public final void setState(final int state) {
        if (state != this.state) {
            if (this.viewRef == null) {
                if (state == 4 || state == 3 || this.hideable && state == 5) {
                    this.state = state;
                }
            } else {
                final View child = (View) this.viewRef.get();
                if (child != null) {
                    ViewParent parent = child.getParent();
                    // Posting runs the settling after the pending layout, so it uses offsets from
                    // that layout.
                    if (parent != null && parent.isLayoutRequested() && ViewCompat.isLaidOut(child)) {
                        child.post(new Runnable() {
                            @Override
                            public void run() {
                                SideSheetBehavior.this.startSettling(child, state);
                            }
                        });
                    } else {
                        this.startSettling(child, state);
                    }

                }
            }
        }
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Notifies only on a real change. It needs viewRef to be set, so it may run only after a
     * layout.
     */
    void setStateInternal(int state) {
        if (this.state != state) {
            this.state = state;
            View bottomSheet = (View) this.viewRef.get();
            if (bottomSheet != null && this.stateCallback != null) {
                this.stateCallback.onStateChanged(bottomSheet, state);
            }

        }
    }

    private void releaseVelocityTracker() {
        this.activePointerId = -1;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            // Capture is refused during state 1 or while touchInProgress is set. In state 3, the
            // same pointer is refused when the scrolling child can still scroll up.
            if (SideSheetBehavior.this.state == 1 || SideSheetBehavior.this.touchInProgress) {
                return false;
            } else if (SideSheetBehavior.this.state == 3 && SideSheetBehavior.this.activePointerId == pointerId) {
                View scroll = SideSheetBehavior.this.scrollingChildRef.get();
                if (scroll != null && ViewCompat.canScrollVertically(scroll, -1)) {
                    return false;
                }
            }

            return SideSheetBehavior.this.viewRef != null && SideSheetBehavior.this.viewRef.get() == child;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // dispatchOnSlide is given the new left edge, since the sheet moves only along x.
            SideSheetBehavior.this.dispatchOnSlide(left);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Helper state 1 is ViewDragHelper.STATE_DRAGGING.
            if (state == 1) {
                SideSheetBehavior.this.setStateInternal(1);
            }

        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top;
            int targetState;
            // Any leftward velocity, however small, expands the sheet before any other check.
            if (xvel < 0.0F) {
                top = SideSheetBehavior.this.expandedOffset;
                targetState = 3;
            } else if (SideSheetBehavior.this.hideable && SideSheetBehavior.this.shouldHide(releasedChild, xvel)) {
                top = SideSheetBehavior.this.parentWidth;
                targetState = 5;
            } else if (Math.abs(releasedChild.getLeft() - SideSheetBehavior.this.parentWidth) > SideSheetBehavior.this.parentWidth * 0.7) {
                top = SideSheetBehavior.this.expandedOffset;
                targetState = 3;
            } else {
                top = SideSheetBehavior.this.collapsedOffset;
                targetState = 4;
            }

            // When the helper call returns false, the target state is committed at once.
            if (SideSheetBehavior.this.viewDragHelper.settleCapturedViewAt(top, releasedChild.getTop())) {
                SideSheetBehavior.this.setStateInternal(2);
                ViewCompat.postOnAnimation(releasedChild, new SideSheetBehavior.SettleRunnable(releasedChild, targetState));
            } else {
                SideSheetBehavior.this.setStateInternal(targetState);
            }

        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The vertical position stays where it is, and the zero vertical range below keeps the
            // helper from treating drags as vertical.
            return child.getTop();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With the example offsets, a drag is held between 680 and 980, or between 680 and
            // 1080 when hideable.
            return SideSheetBehavior.this.clamp(left, expandedOffset, hideable ? parentWidth : collapsedOffset);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 0;
        }
    };

    boolean shouldHide(View child, float yvel) {
        // With skipCollapsed set, a hideable sheet released without leftward velocity is always
        // hidden.
        if (this.skipCollapsed) {
            return true;
        } else if (child.getLeft() < this.collapsedOffset) {
            return false;
        } else {
            // Hide only when the sheet is within 200px of the right edge.
            return this.parentWidth - child.getLeft() < 200;
        }
    }

    /**
     * Reposts itself while viewDragHelper.continueSettling(true) returns true. Once that returns false, or the
     * helper is null, it commits targetState.
     */
    class SettleRunnable implements Runnable {
        private final View targetView;
        private final int targetState;

        SettleRunnable(View view, int state) {
            this.targetView = view;
            this.targetState = state;
        }

        @Override
        public void run() {
            if (SideSheetBehavior.this.viewDragHelper != null && SideSheetBehavior.this.viewDragHelper.continueSettling(true)) {
                // Runs again on the next animation frame until the helper reports the move is
                // done.
                ViewCompat.postOnAnimation(this.targetView, this);
            } else {
                SideSheetBehavior.this.setStateInternal(this.targetState);
            }

        }
    }

    /**
     * Searches depth-first and returns the first NestedScrollingChild found, checking the view itself before its
     * children. Returns null if there is none.
     */
    private View findScrollingChild(View view) {
        if (!(view instanceof NestedScrollingChild)) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();

                for (int i = 0; i < count; ++i) {
                    View scrollingChild = this.findScrollingChild(group.getChildAt(i));
                    if (scrollingChild != null) {
                        return scrollingChild;
                    }
                }
            }

            return null;
        }

        return view;
    }

    void startSettling(View child, int state) {
        int top;
        if (state == 4) {
            top = this.collapsedOffset;
        } else if (state == 3) {
            top = this.expandedOffset;
        } else {
            // Any other value, including 1, 2, 6, or 5 when not hideable, returns without a
            // change.
            if (!this.hideable || state != 5) {
                return;
            }

            top = this.parentWidth;
        }

        // Marks settling before the animation starts. If smoothSlideViewTo reports there is no
        // distance to move, the target is committed at once.
        this.setStateInternal(2);
        if (this.viewDragHelper.smoothSlideViewTo(child, top, child.getTop())) {
            ViewCompat.postOnAnimation(child, new SideSheetBehavior.SettleRunnable(child, state));
        } else {
            this.setStateInternal(state);
        }

    }

    void dispatchOnSlide(int top) {
        View bottomSheet = (View) this.viewRef.get();
        if (bottomSheet != null && this.stateCallback != null) {
            // Example with parentWidth 1080, collapsedOffset 980 and expandedOffset 680: left 1030
            // gives (980 - 1030) / 100 = -0.5, and left 830 gives 150 / 300 = 0.5. The offset is 0
            // when collapsed, 1 when expanded and -1 at the right edge.
            if (top > this.collapsedOffset) {
                this.stateCallback.onSlide(bottomSheet, (float) (this.collapsedOffset - top) / (float) (this.parentWidth - this.collapsedOffset));
            } else {
                this.stateCallback.onSlide(bottomSheet, (float) (this.collapsedOffset - top) / (float) (this.collapsedOffset - this.expandedOffset));
            }
        }

    }

    int clamp(int value, int min, int max) {
        // Values below min give min and values above max give max. min is checked first.
        return value >= min ? (value > max ? max : value) : min;
    }

    /**
     * Stores the state int after the superclass state. The parcel constructor must read fields in
     * the same order writeToParcel writes them.
     */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        });
        final int state;

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            this.state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.state);
        }
    }
}
