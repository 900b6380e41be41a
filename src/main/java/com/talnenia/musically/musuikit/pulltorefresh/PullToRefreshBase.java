package com.talnenia.musically.musuikit.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.pulltorefresh.internal.LoadingLayout;
import com.talnenia.musically.musuikit.pulltorefresh.internal.RotateLoadingLayout;

/**
 * A vertical container around a scrollable view T. When T cannot scroll further towards an edge
 * that the mode allows, pulling past that edge shows a loading indicator; pulled far enough and
 * released, the view enters the refreshing state and calls its listener. onRefreshComplete() ends
 * the refresh and scrolls the indicator away.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;

    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH,
        MANUAL_REFRESH_ONLY;

        /** The older name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        /** The older name of PULL_FROM_END. */
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING,
        OVERSCROLLING
    }

    /**
     * Called when a pull from the start (down) or from the end (up) is released far enough.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    /**
     * A pull from the start refreshes; a pull from the end loads more.
     */
    public interface OnRefreshAndLoadListener {
        void onRefresh(PullToRefreshBase refreshView);

        void onLoadMore(PullToRefreshBase refreshView);
    }

    public interface OnPullListener extends OnRefreshAndLoadListener {
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private int touchSlop;
    private float lastMotionX, lastMotionY;
    private float initialMotionX, initialMotionY;
    private boolean isBeingDragged = false;

    private State state = State.RESET;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode;

    T refreshableView;
    private FrameLayout refreshableViewWrapper;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshAndLoadListener onRefreshAndLoadListener;
    private OnPullEventListener<T> onPullEventListener;

    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(refreshableViewWrapper, -1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();

        updateUIForMode();
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new RotateLoadingLayout(context, mode, Orientation.VERTICAL, attrs);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /**
     * Creates the view that scrolls inside this one. The attributes are those given to this view.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the refreshable view shows its first content at its top edge
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return true when the refreshable view shows its last content at its bottom edge
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshAndLoadListener = null;
    }

    public final void setOnRefreshListener(OnRefreshAndLoadListener listener) {
        onRefreshAndLoadListener = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * Ends a refresh: the indicators are reset and scrolled out of sight.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * Shows the refreshing state from code, as if the user had pulled, and calls the listener.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            currentMode = mode.showHeaderLoadingLayout() || mode == Mode.DISABLED
                    ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    final void setState(State state, final boolean... params) {
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params.length == 0 || params[0]);
                break;
            case OVERSCROLLING:
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, this.state, currentMode);
        }
    }

    private LoadingLayout currentLayout() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void onReset() {
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0, new Runnable() {
            @Override
            public void run() {
                headerLayout.setVisibility(View.INVISIBLE);
                footerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void onRefreshing(boolean doScroll) {
        final LoadingLayout layout = currentLayout();
        layout.setVisibility(View.VISIBLE);
        layout.refreshing();
        Runnable callListener = new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        };
        if (doScroll) {
            int target = currentMode == Mode.PULL_FROM_END
                    ? footerLayout.getContentSize() : -headerLayout.getContentSize();
            smoothScrollTo(target, callListener);
        } else {
            callListener.run();
        }
    }

    private void callRefreshListener() {
        boolean fromStart = currentMode != Mode.PULL_FROM_END;
        if (onRefreshListener != null) {
            if (fromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        } else if (onRefreshAndLoadListener != null) {
            if (fromStart) {
                onRefreshAndLoadListener.onRefresh(this);
            } else {
                onRefreshAndLoadListener.onLoadMore(this);
            }
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff = y - lastMotionY;
                    final float oppositeDiff = x - lastMotionX;
                    final float absDiff = Math.abs(diff);
                    if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f
                                && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshAndLoadListener != null)) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Scrolls by half the distance pulled, and moves between the pull and release states when
     * the indicator becomes fully shown or hidden again.
     */
    private void pullEvent() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        final int newScrollValue;
        final LoadingLayout layout = currentLayout();
        if (currentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        layout.setVisibility(View.VISIBLE);
        scrollTo(0, newScrollValue);

        int itemDimension = layout.getContentSize();
        if (newScrollValue != 0 && itemDimension > 0) {
            float scale = Math.abs(newScrollValue) / (float) itemDimension;
            layout.pull(scale);
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void smoothScrollTo(int target, final Runnable onDone) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        int current = getScrollY();
        if (current == target) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(current, target);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onDone != null) {
                    onDone.run();
                }
            }
        });
        scrollAnimator.start();
    }

    /**
     * Puts the header above and the footer below the content, each hidden behind a negative
     * padding of its own height, as the mode asks.
     */
    protected void updateUIForMode() {
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, lp);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, new LinearLayout.LayoutParams(lp));
        }
        refreshLoadingViewsSize();
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    private void refreshLoadingViewsSize() {
        int top = mode.showHeaderLoadingLayout() ? -headerLayout.getMeasuredHeight() : 0;
        int bottom = mode.showFooterLoadingLayout() ? -footerLayout.getMeasuredHeight() : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerLayout.measure(childSpec, unspecified);
        footerLayout.measure(childSpec, unspecified);
        refreshLoadingViewsSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Children added in XML go into the refreshable view when it is a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException(
                    "Refreshable View is not a ViewGroup so can't addView");
        }
    }
}
