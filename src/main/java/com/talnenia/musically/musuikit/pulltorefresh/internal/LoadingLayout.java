package com.talnenia.musically.musuikit.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;

/**
 * The indicator shown above (pull from start) or below (pull from end) the refreshable view while
 * it is pulled. Subclasses animate headerImage through the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final Interpolator animationInterpolator = new LinearInterpolator();

    protected final ImageView headerImage;

    protected final PullToRefreshBase.Mode mode;

    protected final PullToRefreshBase.Orientation scrollDirection;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;

        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        headerImage = new ImageView(context);
        int size = dp(28);
        // The start indicator sits at the edge nearest the content, which is its bottom.
        int gravity = (mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM)
                | Gravity.CENTER_HORIZONTAL;
        addView(headerImage, new LayoutParams(size, size, gravity));

        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        setLoadingDrawable(drawable);
        reset();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public final void setLoadingDrawable(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
        onLoadedDrawable(drawable);
    }

    /**
     * The distance the view must be pulled for this indicator to be fully shown.
     */
    public final int getContentSize() {
        if (scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
            return getWidth();
        }
        return getHeight();
    }

    public final void pullToRefresh() {
        onPullStart();
    }

    public final void releaseToRefresh() {
        onReleased();
    }

    public final void refreshing() {
        onRefreshing();
    }

    public final void reset() {
        onReset();
    }

    /**
     * @param scaleOfLayout the pulled distance over the content size (1 when fully shown)
     */
    public final void pull(float scaleOfLayout) {
        onPull(scaleOfLayout);
    }

    public abstract void onLoadedDrawable(Drawable loadedDrawable);

    protected abstract void onPullStart();

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void onRefreshing();

    protected abstract void onReleased();

    protected abstract void onReset();

    protected abstract int getDefaultDrawableResId();
}
