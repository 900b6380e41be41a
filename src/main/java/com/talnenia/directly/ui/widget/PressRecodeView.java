/*
 * Draws a white 8 dp stroked ring whose radius animates in response to onPress and onRelease,
 * called by a subclass. A press grows the ring from its base radius to the maximum, then the
 * expand and shrink animators restart each other so it pulses between the middle and maximum
 * radii. A release raises the cancelled flag, which silences and unchains both, and animates the
 * ring from its current size back to the base. The centre is fixed at 60 dp, not taken from the
 * view's measured size.
 */
package com.talnenia.directly.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.CubicBezierInterpolator;
import app.media.ScreenUtils;

public class PressRecodeView extends View {

    private Paint ringPaint;
    private float currentRadius;
    private int maxRadius;
    private int minRadius;
    private int midRadius;
    private float baseRadius;
    private float expandScale;
    private float shrinkScale;
    private float releaseStartScale;
    private int centerY;
    private int centerX;
    /**
     * When true, the expand and shrink listeners do nothing; set by onRelease and cleared only
     * when the release animation ends.
     */
    private boolean cancelled;
    /**
     * True for the first expansion after a press, which starts from the base radius; later
     * expansions start from the middle radius.
     */
    private boolean expanding;
    ValueAnimator expandAnimator;
    ValueAnimator shrinkAnimator;
    ValueAnimator releaseAnimator;

    CubicBezierInterpolator expandInterpolator = new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f);
    CubicBezierInterpolator shrinkInterpolator = new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f);

    public PressRecodeView(Context context) {
        this(context, null, 0);
    }

    public PressRecodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxRadius = ScreenUtils.dpToPxInContext(getContext(), 112.0F) / 2;
        minRadius = ScreenUtils.dpToPxInContext(getContext(), 80.0F) / 2;
        midRadius = ScreenUtils.dpToPxInContext(getContext(), 92.0F) / 2;
        cancelled = false;
        expanding = true;

        expandAnimator = ValueAnimator.ofFloat(0,1f).setDuration(400);
        shrinkAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(400);
        releaseAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(400);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ScreenUtils.dpToPxInContext(context, 8.0F));
        ringPaint.setStyle(Paint.Style.STROKE);
        // Radii become scales of baseRadius: with maxRadius 56, minRadius 40 and midRadius 46 px,
        // expandScale is 56/40 - 1 = 0.4 and shrinkScale 46/40 - 1 = 0.15.
        expandScale = maxRadius * 1.0f / (minRadius) - 1;
        shrinkScale = midRadius * 1.0f / (minRadius) - 1;
        baseRadius = minRadius;
        currentRadius = baseRadius;
        initInterpolators();
        initExpandListeners();
        initShrinkListeners();
        initReleaseListeners();
        centerX = ScreenUtils.dpToPxInContext(getContext(), 120.0F) / 2;
        centerY = centerX;
    }

    public PressRecodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initShrinkListeners() {
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!cancelled) {
                    float value = (float) animation.getAnimatedValue();
                    // value runs from 1 to 0, so with the example scales the radius falls from 56
                    // to 46 px.
                    currentRadius = baseRadius * (1f + shrinkScale + value * (expandScale - shrinkScale));
                    invalidate();
                }
            }
        });

        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    expandAnimator.start();
                }
            }
        });
    }

    private void initExpandListeners() {

        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!cancelled) {
                    float value = (float) animation.getAnimatedValue();
                    // With the example scales the first expansion goes from 40 to 56 px and later
                    // ones from 46 to 56 px.
                    if (expanding) {
                        currentRadius = baseRadius * (1f + value * (expandScale));
                    }
                    else {
                        currentRadius = baseRadius * (1f + shrinkScale + value * (expandScale - shrinkScale));
                    }
                    invalidate();
                }
            }
        });

        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    expanding = false;
                    shrinkAnimator.start();
                }
            }
        });
    }

    private void initReleaseListeners() {
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Scales from the radius captured at release back to baseRadius; no interpolator
                // is set, so ValueAnimator's default applies.
                currentRadius = baseRadius * (1f + value * releaseStartScale);
                invalidate();
            }
        });

        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag re-enables the expand and shrink listeners for the next press.
                cancelled = false;
                invalidate();
            }
        });
    }

    private void initInterpolators() {
        expandAnimator.setInterpolator(expandInterpolator);
        shrinkAnimator.setInterpolator(shrinkInterpolator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, currentRadius, ringPaint);
    }

    protected void onRelease() {
        // Setting cancelled before end() matters: end() jumps each animator to its final value and
        // fires its end listener, and the flag stops those callbacks from changing the radius or
        // starting the other animator. Resetting expanding makes the next press start from the
        // base radius.
        cancelled = true;
        expanding = true;
        releaseStartScale = currentRadius * 1.0f / baseRadius - 1;
        shrinkAnimator.end();
        expandAnimator.end();
        releaseAnimator.start();
    }

    protected void onPress() {
        expandAnimator.start();
    }
}
