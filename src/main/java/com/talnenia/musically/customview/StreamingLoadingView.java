/*
 * Draws a looping loading indicator of two white bars: one grows from the left edge and one from
 * the right, each fading in and out. Two 740 ms animators share the view's state and start each
 * other: past 0.6 of a run, the other animator is started if it is idle, and the canStart flags
 * allow one start per pass. onMeasure supplies the sizes that the animators and onDraw use. stop
 * hides the view at once, while reset lets the current runs finish so the view hides itself at the
 * end.
 */
package com.talnenia.musically.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StreamingLoadingView extends View {

    /**
     * Fraction of a run over which a bar grows to full width; 2/3 of 740 ms is about 493 ms.
     */
    private static final float FIRST_STEP_DURATION = 0.6666667f;

    /**
     * Bar opacities, peaking near 216 of 255 at 0.42 of a run.
     */
    private int leftAlpha;
    private int rightAlpha;
    private Paint paint;

    private int viewWidth;
    private int viewHeight;

    /**
     * Right edge of the left bar and left edge of the right bar, in pixels.
     */
    private int leftRectRight;
    private int rightRectLeft;

    boolean isStopped = false;

    ValueAnimator firstAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(740);
    ValueAnimator secondAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(740);

    boolean canStartSecond = true;
    boolean canStartFirst = true;


    public StreamingLoadingView(Context context) {
        this(context, null);
    }

    public StreamingLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamingLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);

        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) firstAnimator.getAnimatedValue();
                if (value < 0.42f) {
                    // Alpha rises linearly to 0.85 of 255 at 0.42, then falls to 0 at 1, since
                    // 0.58 is the rest of the run; at 0.21 it is about 108.
                    leftAlpha = (int) (255 * 0.85f * (value / 0.42f));
                } else {
                    leftAlpha = (int)(255 * 0.85f * ((1 - value) / 0.58000004f));
                }
                if (value <= FIRST_STEP_DURATION) {
                    // With viewWidth 300, a value of 1/3 gives 150, and from 2/3 on the bar spans
                    // the whole width.
                    leftRectRight = (int)(viewWidth * (value / FIRST_STEP_DURATION));
                } else {
                    leftRectRight = viewWidth;
                }
                invalidate();

                // Past 0.6 (about 444 ms), the second bar starts, but only if it sits idle at its
                // end value 1, or at 0 before its first run. The flags allow one start per pass.
                if(!isStopped && value > 0.6f && canStartSecond && !secondAnimator.isRunning() && ((Float) secondAnimator.getAnimatedValue() == 1f || (Float) secondAnimator.getAnimatedValue() == 0f)){
                    canStartSecond = false;
                    secondAnimator.start();
                    canStartFirst = true;
                }
                if(value == 1 && isStopped && !secondAnimator.isRunning()){
                    setVisibility(GONE);
                }
            }
        });

        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) secondAnimator.getAnimatedValue();
                if (value < 0.42f) {
                    rightAlpha = (int)(255 * 0.85f * (value / 0.42f));
                } else {
                    rightAlpha = (int)(255 * 0.85f * ((1 - value) / 0.58000004f));
                }

                if (value <= FIRST_STEP_DURATION) {
                    // Mirrors the left bar: the left edge moves from viewWidth at 0 to 0 at 2/3,
                    // so the bar widens leftward from the right edge.
                    rightRectLeft = (int)(viewWidth * ((FIRST_STEP_DURATION - value) / FIRST_STEP_DURATION));
                } else {
                    rightRectLeft = 0;
                }
                // While the first animator runs, its own listener already invalidates every frame.
                if(!firstAnimator.isRunning()){
                    invalidate();
                }

                // The first animator restarts only when it is idle at its end value 1, which gives
                // the alternation left, right, left.
                if(!isStopped && value > 0.6f && canStartFirst && !firstAnimator.isRunning() && (Float) firstAnimator.getAnimatedValue() == 1f){
                    canStartFirst = false;
                    firstAnimator.start();
                    canStartSecond = true;
                }
                if(value == 1 && isStopped && !firstAnimator.isRunning()){
                    setVisibility(GONE);

                }
            }
        });
    }

    public void start() {
        isStopped = false;
        setVisibility(View.VISIBLE);
        // If a run is still going, clearing isStopped alone lets the chain continue.
        if(!firstAnimator.isRunning() && !secondAnimator.isRunning()){
            leftRectRight = 0;
            rightRectLeft = viewWidth;
            firstAnimator.start();
        }
    }

    public void stop() {
        setVisibility(View.GONE);
        // Set before the end() calls below, so the final updates they deliver see isStopped and
        // start nothing new.
        isStopped = true;
        // end() forces the animators' end values to be applied
        secondAnimator.end();
        firstAnimator.end();
        canStartSecond = true;
        canStartFirst = true;
        leftRectRight = 0;
        rightRectLeft = viewWidth;
    }

    public void reset() {
        // Unlike stop, this leaves running animators alone; the view hides itself when the last
        // run reaches 1.
        isStopped = true;
        canStartSecond = true;
        canStartFirst = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha(leftAlpha);
        canvas.drawRect( 0, 0, leftRectRight, viewHeight ,paint);
        paint.setAlpha(rightAlpha);
        canvas.drawRect(rightRectLeft,0, viewWidth,viewHeight,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the first measure these stay 0, so a start() before layout begins with zero-width
        // bars.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }
}
