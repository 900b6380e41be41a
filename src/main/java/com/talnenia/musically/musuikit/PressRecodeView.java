/*
 * Draws a centered record icon with a white stroked ring around it, and animates both from the
 * state set by the caller. Four value animators share the flags released and expanding: press-in
 * shrinks the icon once, while grow and shrink restart each other from their end listeners so the
 * ring pulses until release stops the loop. The release animation then eases the ring radius and
 * icon size back to their resting values. Positions come from fixed dp sizes rather than the
 * measured view size.
 */
package com.talnenia.musically.musuikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.media.CoarseCubicBezierInterpolator;
import app.media.ScreenUtils;

/**
 * This view draws a ring that keeps growing and shrinking around an image in the center, used as
 * the record button. Behaviour by state:
 *     recording: the center image shrinks and the ring pulses
 *     back to idle from recording: backward animation
 *     state change: the center image will change
 */
public class PressRecodeView extends View {

    private Paint ringPaint;

    /**
     * Sizes are dp values halved into radii, so the ratios below come out near 102/80, 92/80 and
     * 64/72 after rounding to pixels.
     */
    private int pressedRadius = ScreenUtils.dpToPxInContext(getContext(), 102 ) / 2;
    private int normalRadius = ScreenUtils.dpToPxInContext(getContext(), 80 ) / 2;
    private int expandedRadius = ScreenUtils.dpToPxInContext(getContext(), 92 ) / 2;
    private int fullSize = ScreenUtils.dpToPxInContext(getContext(), 72 ); // for image draw
    private int minSize = ScreenUtils.dpToPxInContext(getContext(), 64); // for image draw

    private int pressedIconRes = R.drawable.ic_record_pressed;
    private int normalIconRes = R.drawable.ic_record_normal;
    private int pausedIconRes = R.drawable.ic_record_paused;

    private Drawable normalDrawable;
    private Drawable pressedDrawable;
    private Drawable pausedDrawable;

    public static final int RECORD_STATUS_IDLE = 0;
    public static final int RECORD_STATUS_RECORDING = 1;
    public static final int RECORD_STATUS_PAUSED = 2;

    private Drawable currentDrawable;
    private float currentRadius;
    private float baseRadius;
    private float releaseScale;

    private Rect bounds;
    private boolean released = false;
    /**
     * The first grow starts from the resting radius; every later grow starts from the smaller
     * expanded radius reached by shrink.
     */
    private boolean expanding = true;

    private int centerX;
    private int centerY;
    private int diameter;
    private int currentState = RECORD_STATUS_IDLE;

    private int strokeWidth;
    private float shrinkRatio;
    private float growRatio;
    private float pressRatio;
    ValueAnimator growAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);
    ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1, 0).setDuration(400);
    ValueAnimator pressInAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);
    /**
     * The release animator is given no interpolator in setupInterpolators, so it keeps the
     * platform default.
     */
    ValueAnimator releaseAnimator = ValueAnimator.ofFloat(1, 0).setDuration(400);

    CoarseCubicBezierInterpolator growInterpolator = new CoarseCubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    CoarseCubicBezierInterpolator shrinkInterpolator = new CoarseCubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    CoarseCubicBezierInterpolator pressInterpolator = new CoarseCubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f);

    public PressRecodeView(Context context) {
        this(context, null);
    }

    public PressRecodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        diameter = fullSize;
        strokeWidth = ScreenUtils.dpToPxInContext(context, 8);
        // draw icons via drawables
        normalDrawable = getResources().getDrawable(normalIconRes);
        pressedDrawable = getResources().getDrawable(pressedIconRes);
        pausedDrawable = getResources().getDrawable(pausedIconRes);

        // draw a white ring
        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        // diameter must be set before this line, since bounds and updateBounds both scale from it.
        bounds = new Rect(0, 0, diameter, diameter);
        baseRadius = currentRadius = normalRadius;

        // Worked in dp: shrinkRatio = 1 - 64/72 ≈ 0.111, growRatio = 51/40 - 1 = 0.275, pressRatio
        // = 46/40 - 1 = 0.15.
        shrinkRatio = 1 - (minSize * 1.0f / fullSize);
        growRatio = (pressedRadius * 1.0f / normalRadius) - 1;
        pressRatio = (expandedRadius * 1.0f / normalRadius) - 1;

        setupInterpolators();
        setupPressInListeners();
        setupShrinkListeners();
        setupReleaseListeners();
        currentDrawable = normalDrawable;
        // The center is fixed at 55dp, half of 110dp, whatever size the view is laid out at.
        centerX = ScreenUtils.dpToPxInContext(getContext(), 110) / 2;
        centerY = centerX;
        updateBounds(1);
    }

    public PressRecodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Ignored while the view is disabled or when the state does not change.
     */
    public void setCurrentState(int newState) {
        if (!isEnabled()) {
            return;
        }
        if (currentState != newState) {
            switch (newState) {
                case RECORD_STATUS_RECORDING:
                    currentDrawable = pressedDrawable;
                    startPress();
                    break;
                case RECORD_STATUS_IDLE:
                    // Leaving recording, or a pause that kept the ring pulsing, runs the release
                    // animation, which switches to the normal image only when it ends. Otherwise
                    // the switch happens at once.
                    if (currentState == RECORD_STATUS_RECORDING
                            || growAnimator.isStarted() || shrinkAnimator.isStarted()) {
                        release();
                    } else {
                        currentDrawable = normalDrawable;
                        invalidate();
                    }
                    break;
                // Only the image changes; running animators keep pulsing, which is why the idle
                // branch also checks them.
                case RECORD_STATUS_PAUSED:
                    currentDrawable = pausedDrawable;
                    invalidate();
                    break;

            }
            // Stored after the switch so the idle branch can still see which state is being left.
            currentState = newState;
        }
    }

    private void setupShrinkListeners() {
        // shrink ring after growing is done, then grow again until released (shrink->grow->shrink->...)
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!released) {
                    float value = (float) animation.getAnimatedValue();
                    // The value runs from 1 to 0, taking the radius from (1+growRatio) to
                    // (1+pressRatio) times base: with a 40dp base, 51dp down to 46dp.
                    currentRadius = (1 + pressRatio + value * (growRatio - pressRatio)) * baseRadius;
                    invalidate();
                }
            }
        });

        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!released) {
                    // Starting grow here, and shrink from grow's end listener, forms the loop that
                    // runs until released is set.
                    growAnimator.start();
                }
            }
        });
    }

    private void setupPressInListeners() {
        // While pressing in, shrink the center image once
        pressInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!released) {
                    float value = (float) animation.getAnimatedValue();
                    // Scales the icon from full size down to 1 - shrinkRatio, about 64/72 of it,
                    // and stays there after this one pass.
                    updateBounds(1 - value * shrinkRatio);
                }
            }
        });

        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!released) {
                    float value = (float) animation.getAnimatedValue();
                    if (expanding) {
                        // The first pass grows from the resting 40dp to 51dp; later passes use the
                        // branch below and grow from 46dp to 51dp.
                        currentRadius = (1 + value * growRatio) * baseRadius;
                    } else {
                        currentRadius = (1 + pressRatio + value * (growRatio - pressRatio)) * baseRadius;
                    }

                    invalidate();
                }
            }
        });

        growAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!released) {
                    // From now on grows start at the expanded radius, until release sets this back
                    // to true.
                    expanding = false;
                    shrinkAnimator.start();
                }
            }
        });
    }

    private void setupReleaseListeners() {
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // releaseScale holds how far the ring was from base at release, so as the value
                // falls from 1 to 0 the radius returns from that size to base while the icon grows
                // from its minimum back to full.
                currentRadius = (1 + value * releaseScale) * baseRadius;
                updateBounds(1 - value * shrinkRatio);
                invalidate();
            }
        });

        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so the next press can drive the grow, shrink and press-in listeners
                // again.
                released = false;
                currentDrawable = normalDrawable;
                invalidate();
            }
        });
    }


    private void setupInterpolators() {
        growAnimator.setInterpolator(growInterpolator);
        shrinkAnimator.setInterpolator(shrinkInterpolator);
        pressInAnimator.setInterpolator(pressInterpolator);
    }

    private void updateBounds(float percent) {
        // Half the scaled diameter: at percent 1 with a 72dp diameter the offset is 36dp, so the
        // bounds span 19dp to 91dp around the 55dp center.
        int offset = (int) (percent * diameter / 2);
        bounds.left = centerX - offset;
        bounds.top = centerY - offset;
        bounds.right = centerX + offset;
        bounds.bottom = centerY + offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentDrawable != null) {
            // Bounds are copied on each draw because the animators change the shared rect between
            // frames.
            currentDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
            currentDrawable.draw(canvas);
        }
        // Drawn after the icon so the ring sits on top; the stroke is centered on currentRadius.
        canvas.drawCircle(centerX, centerY, currentRadius, ringPaint);
    }


    /**
     * released is set before end() is called, so the update and end listeners those calls trigger
     * skip their work: the radius is not overwritten and the pulse loop does not restart.
     */
    public void release() {
        released = true;
        expanding = true; // reset to default
        // Taken before the animators are ended, while currentRadius still holds the on-screen
        // size.
        releaseScale = currentRadius * 1.0f / baseRadius - 1;
        shrinkAnimator.end();
        growAnimator.end();
        releaseAnimator.start();
    }

    /**
     * Both start together, so the ring pulse and the icon shrink begin on the same frame.
     */
    private void startPress() {
        growAnimator.start();
        pressInAnimator.start();
    }
}
