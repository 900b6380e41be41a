/*
 * Header layout that rotates its image while the user pulls, then spins it continuously during
 * refresh. onLoadedDrawable records the pivot, onPull turns the image around it through the image
 * matrix, onRefreshing starts the spin, and onReset clears both so the next pull begins at zero
 * degrees.
 */
package com.talnenia.musically.musuikit.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {

    private final Matrix matrix;

    private final Animation rotateAnimation;

    private final boolean rotateWhilePulling;

    private float pivotX;

    private float pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // The image matrix only takes effect with matrix scaling, so without this line onPull's
        // rotation would not show.
        headerImage.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        headerImage.setImageMatrix(matrix);

        // 记录一个Animation
        rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Two full turns every 1200 ms, repeating until onReset clears the animation.
        rotateAnimation.setInterpolator(animationInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadedDrawable(Drawable loadedDrawable) {
        if (loadedDrawable != null) {
            // Pivot is the drawable's centre in its own pixels; a 48x48 drawable gives 24,24. A
            // null drawable keeps the previous pivot.
            pivotX = Math.round(loadedDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(loadedDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPullStart() {
    }

    @Override
    protected void onPull(float scaleOfLayout) {
        float angle;
        if (rotateWhilePulling) {
            // Grows with the pull with no upper limit; a scale of 0.5 gives 45 degrees.
            angle = 90f * scaleOfLayout;
        } else {
            // Stays at 0 until half the pull, then climbs to 180 at full pull; a scale of 0.75
            // gives 270 - 180 = 90.
            angle = Math.max(0f, Math.min(180f, 360f * scaleOfLayout - 180f));
        }

        matrix.setRotate(angle, pivotX, pivotY);
        headerImage.setImageMatrix(matrix);
    }

    @Override
    protected void onRefreshing() {
        headerImage.startAnimation(rotateAnimation);
    }

    @Override
    protected void onReleased() {

    }

    @Override
    protected void onReset() {
        headerImage.clearAnimation();
        resetMatrix();
    }

    private void resetMatrix() {
        if (matrix != null) {
            matrix.reset();
            headerImage.setImageMatrix(matrix);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }
}
