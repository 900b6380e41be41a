/*
 * Animates three dots that rise, grow and fade in turn, as a waiting indicator. onMeasure derives
 * the dot unit and heights from the measured size, cancels any running animators and starts three
 * new ones. Each animator moves its dot from a rest position at mid-height (scale 1, alpha 255) to
 * a raised one at centerY (the scale field, alpha 50) and back, forever, with start delays of 0,
 * speed/2 and speed. onDraw turns each dot into a circle made of four cubic Bézier arcs through
 * setDotShape and fills it with that dot's alpha.
 */
package com.talnenia.directly.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CallLoadingView extends View {
    private Path path = new Path();
    private Paint paint = new Paint();

    /**
     * 单位大小
     */
    private float unit = 50;
    /**
     * 0.55191505 is the usual factor for approximating a quarter circle with one cubic Bézier.
     * setDotShape recomputes it for each radius, so this initial value is not used for drawing.
     */
    private float controlFactor = unit * 0.55191505f;

    /**
     * These three alphas, not the Dot alpha fields, set the paint; each update listener copies its
     * interpolated alpha here. alpha1 starts at 0, so the first dot is invisible until its
     * animator first updates.
     */
    private int alpha1;
    private int alpha2 = 255;
    private int alpha3 = 255;
    /**
     * Read only when the animators start, so setScale, like setSpeed, takes effect at the next
     * measure pass.
     */
    private float scale = 1.3f;

    private int width;
    private int height;
    private long speed = 500;
    /**
     * Read in every onDraw. The setter does not invalidate, so a new color shows at the next
     * redraw.
     */
    private int pointColor = Color.WHITE;

    /**
     * Scratch points for the circle being drawn, shared by all three dots: bottom, right, top and
     * left as x,y pairs.
     */
    private float[] anchorCoords = new float[8];
    /**
     * Two control points for each of the four arcs, in drawing order.
     */
    private float[] controlCoords = new float[16];

    private Dot dot1 = new Dot(0, 0, 0, 0);
    private Dot dot2 = new Dot(0, 0, 0, 0);
    private Dot dot3 = new Dot(0, 0, 0, 0);

    private float spacing = 0;
    /**
     * The raised y of each dot, height / 2.5, which lies above the rest position at height / 2.
     */
    private float centerY;

    private ValueAnimator firstAnimator;
    private ValueAnimator secondAnimator;
    private ValueAnimator thirdAnimator;

    public CallLoadingView(Context context) {
        super(context);
    }

    public CallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // Integer division: a width of 330 gives a unit of 20, not 20.625.
        unit = width / 16;
        centerY = height / 2.5f;

        // Every measure pass restarts the animation. Cancelling first keeps the old animators from
        // still replacing the dots.
        cancelAnimators();

        startFirstAnimation();
        startSecondAnimation();
        startThirdAnimation();
    }

    /**
     * 设置点的颜色
     *
     * @param color
     */
    public void setPointColor(int color) {
        this.pointColor = color;
    }

    public float getScale() {
        return scale;
    }

    /**
     * 设置缩放增量,默认1.3
     *
     * @param scale
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getSpeed() {
        return speed;
    }

    /**
     * 设置渐变动画的时间
     *
     * @param speed
     */
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * 定位点和半径,画圆
     *
     * @param dot
     */
    public void setDotShape(Dot dot, float radius) {
        // With radius 20, controlFactor is about 11.04 and the bottom anchor is (x, y + 20). The
        // first arc's controls are (x + 11.04, y + 20) and (x + 20, y + 11.04), bending toward the
        // right anchor (x + 20, y).
        float x = dot.getX();
        float y = dot.getY();

        controlFactor = 0.55191505f * radius;
        anchorCoords[0] = x + 0;
        anchorCoords[1] = y + radius;

        anchorCoords[2] = x + radius;
        anchorCoords[3] = y + 0;

        anchorCoords[4] = x + 0;
        anchorCoords[5] = y - radius;

        anchorCoords[6] = x - radius;
        anchorCoords[7] = y + 0;

        controlCoords[0] = anchorCoords[0] + controlFactor;
        controlCoords[1] = anchorCoords[1];

        controlCoords[2] = anchorCoords[2];
        controlCoords[3] = anchorCoords[3] + controlFactor;

        controlCoords[4] = anchorCoords[2];
        controlCoords[5] = anchorCoords[3] - controlFactor;

        controlCoords[6] = anchorCoords[4] + controlFactor;
        controlCoords[7] = anchorCoords[5];

        controlCoords[8] = anchorCoords[4] - controlFactor;
        controlCoords[9] = anchorCoords[5];

        controlCoords[10] = anchorCoords[6];
        controlCoords[11] = anchorCoords[7] - controlFactor;

        controlCoords[12] = anchorCoords[6];
        controlCoords[13] = anchorCoords[7] + controlFactor;

        controlCoords[14] = anchorCoords[0] - controlFactor;
        controlCoords[15] = anchorCoords[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until a measure pass has given a size.
        if (width == 0 || height == 0) return;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(pointColor);

        //画第一个圆
        paint.setAlpha(alpha1);
        // The radius is unit times the dot's current scale, for example 20 × 1.3 = 26 at the top
        // of the rise.
        setDotShape(dot1, unit * dot1.getScale());

        // The curves run from bottom to right, then to top, then to left, and back to bottom.
        path.moveTo(anchorCoords[0], anchorCoords[1]);
        path.cubicTo(controlCoords[0], controlCoords[1], controlCoords[2], controlCoords[3], anchorCoords[2],
                anchorCoords[3]);
        path.cubicTo(controlCoords[4], controlCoords[5], controlCoords[6], controlCoords[7], anchorCoords[4],
                anchorCoords[5]);
        path.cubicTo(controlCoords[8], controlCoords[9], controlCoords[10], controlCoords[11], anchorCoords[6],
                anchorCoords[7]);
        path.cubicTo(controlCoords[12], controlCoords[13], controlCoords[14], controlCoords[15], anchorCoords[0],
                anchorCoords[1]);
        canvas.drawPath(path, paint);
        path.reset();

        //画第二个圆
        setDotShape(dot2, unit * dot2.getScale());
        paint.setAlpha(alpha2);
        path.moveTo(anchorCoords[0], anchorCoords[1]);
        path.cubicTo(controlCoords[0], controlCoords[1], controlCoords[2], controlCoords[3], anchorCoords[2],
                anchorCoords[3]);
        path.cubicTo(controlCoords[4], controlCoords[5], controlCoords[6], controlCoords[7], anchorCoords[4],
                anchorCoords[5]);
        path.cubicTo(controlCoords[8], controlCoords[9], controlCoords[10], controlCoords[11], anchorCoords[6],
                anchorCoords[7]);
        path.cubicTo(controlCoords[12], controlCoords[13], controlCoords[14], controlCoords[15], anchorCoords[0],
                anchorCoords[1]);
        canvas.drawPath(path, paint);
        path.reset();

        //画第三个圆
        setDotShape(dot3, unit * dot3.getScale());
        paint.setAlpha(alpha3);
        path.moveTo(anchorCoords[0], anchorCoords[1]);
        path.cubicTo(controlCoords[0], controlCoords[1], controlCoords[2], controlCoords[3], anchorCoords[2],
                anchorCoords[3]);
        path.cubicTo(controlCoords[4], controlCoords[5], controlCoords[6], controlCoords[7], anchorCoords[4],
                anchorCoords[5]);
        path.cubicTo(controlCoords[8], controlCoords[9], controlCoords[10], controlCoords[11], anchorCoords[6],
                anchorCoords[7]);
        path.cubicTo(controlCoords[12], controlCoords[13], controlCoords[14], controlCoords[15], anchorCoords[0],
                anchorCoords[1]);
        canvas.drawPath(path, paint);

        // The path is cleared after each draw, so each circle and the next frame start empty.
        path.reset();
    }

    /**
     * 第一个点的动画
     */
    private void startFirstAnimation() {
        // Set here and read by the second and third starts, so this must run first. It reserves 6
        // units at scale 1.3, the width of the three dots at their largest, and splits the rest
        // into four gaps. Width 320 and unit 20 give (320 − 156) / 4 = 41, putting the centres at
        // x 61, 142 and 223. The 1.3 is fixed and does not follow the scale field.
        spacing = (width - unit * 6 * 1.3f) / 4;
        final Dot start = new Dot(unit + spacing, height / 2, 1f, 255);
        // With height 100 the dot moves from y 50 up to y 40 while growing to the scale field and
        // fading to alpha 50.
        final Dot end = new Dot(unit + spacing, centerY, scale, 50);

        firstAnimator = ValueAnimator.ofFloat(0, 1);
        firstAnimator.setInterpolator(new DecelerateInterpolator());
        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                //middle计算方式
                float x = start.getX() + percent * (end.getX() - start.getX());
                float y = start.getY() + percent * (end.getY() - start.getY());
                float scale = start.getScale() + percent * (end.getScale() - start.getScale());
                // Linear blend by the decelerated fraction: at 0.5, alpha is 255 + 0.5 × (50 −
                // 255) = 152.5, truncated to 152.
                int alpha = (int) (start.getAlpha() + percent * (end.getAlpha() - start.getAlpha()));

                // The Dot is replaced rather than mutated, and onDraw reads whatever dot1 holds at
                // draw time.
                dot1 = new Dot(x, y, scale, alpha);
                alpha1 = alpha;
                invalidate();
            }
        });
        firstAnimator.setDuration(speed);
        firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE repeats makes the dot rise and then sink, over and over.
        firstAnimator.setRepeatMode(ValueAnimator.REVERSE);
        firstAnimator.start();
    }

    /**
     * 第二个点的动画
     */
    private void startSecondAnimation() {
        final Dot start = new Dot(spacing + (spacing + unit * 3), height / 2, 1f, 255);
        final Dot end = new Dot(spacing + (spacing + unit * 3), centerY, scale, 50);
        // Shows the dot at rest during its start delay; alpha2 already starts at 255 to match.
        dot2 = start;

        secondAnimator = ValueAnimator.ofFloat(0, 1);
        secondAnimator.setInterpolator(new DecelerateInterpolator());
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                float x = start.getX() + percent * (end.getX() - start.getX());
                float y = start.getY() + percent * (end.getY() - start.getY());
                float scale = start.getScale() + percent * (end.getScale() - start.getScale());
                int alpha = (int) (start.getAlpha() + percent * (end.getAlpha() - start.getAlpha()));

                dot2 = new Dot(x, y, scale, alpha);
                alpha2 = alpha;
                invalidate();
            }
        });
        secondAnimator.setDuration(speed);
        // With speed 500 the three dots begin at 0, 250 and 500 ms, staggering their rises.
        secondAnimator.setStartDelay(speed / 2);
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAnimator.setRepeatMode(ValueAnimator.REVERSE);
        secondAnimator.start();

    }

    /**
     * 第三个点的动画
     */
    private void startThirdAnimation() {
        final Dot start = new Dot(spacing * 2 + (spacing + unit * 5), height / 2, 1f, 255);
        final Dot end = new Dot(spacing * 2 + (spacing + unit * 5), centerY, scale, 50);
        dot3 = start;
        thirdAnimator = ValueAnimator.ofFloat(0, 1);
        thirdAnimator.setInterpolator(new DecelerateInterpolator());
        thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                float x = start.getX() + percent * (end.getX() - start.getX());
                float y = start.getY() + percent * (end.getY() - start.getY());
                float scale = start.getScale() + percent * (end.getScale() - start.getScale());
                int alpha = (int) (start.getAlpha() + percent * (end.getAlpha() - start.getAlpha()));

                dot3 = new Dot(x, y, scale, alpha);
                alpha3 = alpha;
                invalidate();
            }
        });
        thirdAnimator.setDuration(speed);
        thirdAnimator.setStartDelay(speed);
        thirdAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thirdAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thirdAnimator.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates for a detached view. The animators restart only on the next measure pass.
        cancelAnimators();
    }

    private void cancelAnimators() {
        // Null before the first measure pass.
        if (firstAnimator != null) {
            firstAnimator.cancel();
        }

        if (secondAnimator != null) {
            secondAnimator.cancel();
        }

        if (thirdAnimator != null) {
            thirdAnimator.cancel();
        }
    }

    /**
     * Immutable position, scale and alpha for one dot at one moment.
     */
    class Dot {
        private float x;
        private float y;
        private float scale;
        private int alpha;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * @param x     X坐标
         * @param y     Y坐标
         * @param scale 初始扩散尺寸
         * @param alpha
         */
        public Dot(float x, float y, float scale, int alpha) {
            super();
            this.x = x;
            this.y = y;
            this.alpha = alpha;
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }

        public int getAlpha() {
            return alpha;
        }
    }
}
