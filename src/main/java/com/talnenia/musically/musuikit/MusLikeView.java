/*
 * Circular like button drawn in three layers: a ring background, a red filled circle whose size
 * shows the liked state, and a heart icon on top. setLiked either snaps the red circle to full or
 * zero size, or animates the change. Liking shrinks the heart, then springs it back with an
 * overshooting curve while the red circle grows; unliking shrinks the red circle to nothing. All
 * sizes come from the first measured width, and every bounds change goes through computeRect,
 * which centres a scaled rectangle on the view centre.
 */
package com.talnenia.musically.musuikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.media.CoarseCubicBezierInterpolator;
import app.media.ScreenUtils;

public class MusLikeView extends View{

    private boolean liked;

    private Drawable redBackground;

    private Drawable cycleBackground;

    private Drawable heartIcon;

    /**
     * Field initializers run after the View constructor has stored the context, so getContext
     * works here. These defaults are replaced on the first measure.
     */
    private int iconWidth = ScreenUtils.dpToPxInContext(getContext(), 24.0f);

    private int iconHeight = ScreenUtils.dpToPxInContext(getContext(), 22.0f);

    private int measuredWidth = 0;

    private Rect iconBounds;
    private Rect backgroundBounds;
    private int centerX;
    private int centerY;

    private int verticalOffset = ScreenUtils.dpToPxInContext(getContext(), 1.0f);

    /**
     * Durations are in milliseconds: the red circle grows in 50 and shrinks in 120, and the heart
     * shrinks in 60 and regrows in 160.
     */
    ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(50);
    ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(120);
    ValueAnimator pulseDownAnimator = ValueAnimator.ofFloat(1f, 0.217391304f).setDuration(60);
    ValueAnimator pulseUpAnimator = ValueAnimator.ofFloat(0.217391304f, 1f).setDuration(160);
    /**
     * A second control point with y above 1 makes the curve overshoot, so the heart briefly grows
     * past full size before settling.
     */
    CoarseCubicBezierInterpolator interpolator = new CoarseCubicBezierInterpolator(0.37f, 0.00f, 0.44f, 2.36f);

    public MusLikeView(Context context) {
        this(context, null);
    }

    public MusLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        redBackground = getResources().getDrawable(R.drawable.background_cycle_red);

        cycleBackground = getResources().getDrawable(R.drawable.drawable_background_cycle);

        heartIcon = getResources().getDrawable(R.drawable.btn_icon_heart);

        initPulseListeners();
        initUpdateListeners();
        initShrinkListener();

        iconBounds = new Rect(0, 0, iconWidth, iconHeight);
        backgroundBounds = new Rect(0, 0, ScreenUtils.dpToPxInContext(getContext(), 48.0f), ScreenUtils.dpToPxInContext(getContext(), 48.0f));

        // centerX and centerY are still zero here, so this rectangle is centred on the origin
        // until onMeasure recomputes it.
        computeRect(1f, iconWidth, iconHeight, iconBounds, verticalOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes are fixed on the first measure that gives a positive width and are never
        // recomputed, and the view is treated as a square of that width. For a width of 144, the
        // heart is 72 by 66 and centred at (72, 72).
        if (measuredWidth <= 0) {
            measuredWidth = getMeasuredWidth();
            iconWidth = (measuredWidth) / 2;
            iconHeight = (measuredWidth) * 22/48;
            centerX = (measuredWidth) / 2;
            centerY = (measuredWidth) / 2;

            iconBounds = new Rect(0, 0, iconWidth, iconHeight);
            backgroundBounds = new Rect(0, 0, measuredWidth, measuredWidth);

            cycleBackground.setBounds(0, 0, measuredWidth, measuredWidth);

            // A like set before measurement could not size the red circle, so it is sized here
            // from the current state.
            if (liked) {
                redBackground.setBounds(0, 0, measuredWidth, measuredWidth);
            } else {
                redBackground.setBounds(0, 0, 0, 0);
            }

            computeRect(1f, iconWidth, iconHeight, iconBounds, verticalOffset);

            heartIcon.setBounds(iconBounds.left, iconBounds.top, iconBounds.right, iconBounds.bottom);
        }
    }

    private void initUpdateListeners() {

        pulseUpAnimator.setInterpolator(interpolator);

        pulseUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();

                computeRect(scale, iconWidth, iconHeight, iconBounds, verticalOffset);
                heartIcon.setBounds(iconBounds.left, iconBounds.top, iconBounds.right, iconBounds.bottom);
                invalidate();
            }
        });

        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();

                computeRect(scale, measuredWidth, measuredWidth, backgroundBounds, 0);

                redBackground.setBounds(backgroundBounds.left, backgroundBounds.top, backgroundBounds.right, backgroundBounds.bottom);
                invalidate();
            }
        });
    }

    private void initPulseListeners() {

        pulseDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();

                computeRect(scale, iconWidth, iconHeight, iconBounds, verticalOffset);
                heartIcon.setBounds(iconBounds.left, iconBounds.top, iconBounds.right, iconBounds.bottom);

                invalidate();
            }
        });

        pulseDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The delay is applied again before each start. The red circle grows only if the
                // view is still liked at this point, so an unlike during the pulse skips it.
                pulseUpAnimator.setStartDelay(20);
                if (liked) {
                    expandAnimator.start();
                }
                pulseUpAnimator.start();
            }
        });
    }

    private void initShrinkListener() {
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                computeRect(scale, measuredWidth, measuredWidth, backgroundBounds, 0);
                redBackground.setBounds(backgroundBounds.left, backgroundBounds.top, backgroundBounds.right, backgroundBounds.bottom);
                invalidate();
            }
        });
    }

    /**
     * For a 72 by 66 heart at scale 1 with a 1 px offset, the half sizes are 36 and 33, giving
     * left 36, right 108, top 40 and bottom 106.
     */
    private void computeRect(float scaleFactor, int originalWidth, int originalHeight, Rect bounds, int verticalOffset) {
        int width = (int) (originalWidth * scaleFactor / 2);
        int height = (int) (originalHeight * scaleFactor / 2);

        bounds.left = centerX - width;
        bounds.right = centerX + width;

        bounds.top = centerY - height + verticalOffset;
        bounds.bottom = centerY + height + verticalOffset;
    }

    public void setLiked(boolean liked, boolean animate) {
        // Setting the same state again does nothing, so no animation replays. Before the first
        // measure, measuredWidth is zero, so a non-animated like leaves the red circle with no
        // size until onMeasure.
        if (this.liked != liked) {
            this.liked = liked;

            if (animate) {

                if (liked) {
                    // Only liking pulses the heart; unliking animates just the red circle.
                    if (pulseDownAnimator != null) {
                        pulseDownAnimator.start();
                    }
                } else {
                    if (shrinkAnimator != null) {
                        shrinkAnimator.start();
                    }
                }

            } else {

                if (liked) {
                    redBackground.setBounds(0, 0, measuredWidth, measuredWidth);
                } else {
                    redBackground.setBounds(0, 0, 0, 0);
                }

                invalidate();
            }

        }
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);

        // A handled press dims the button to 60 percent opacity. Any other action except a move,
        // such as up, cancel or an unhandled down, restores full opacity.
        if (handled && event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.6f);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            setAlpha(1.0f);
        }

        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in this order so the red circle covers the ring and the heart sits on top.
        cycleBackground.draw(canvas);

        redBackground.draw(canvas);

        heartIcon.draw(canvas);
    }

}
