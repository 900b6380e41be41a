/*
 * Custom view that draws a ring and a progress arc, with the percentage in the middle and an
 * optional hint line below. Colors, sizes, max and style come from the CircleProgressBar styleable
 * at construction; afterwards only setProgress triggers a redraw, while setMax and the appearance
 * setters take effect on the next draw. Style 0 draws a stroked arc with the percent text and
 * style 1 a filled wedge without it. LoadingView drives it through setProgress, getProgress,
 * getTextSize and setHintText.
 */
package com.talnenia.musically.musuikit.loadingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musuikit.R;

public class ProgressLoadingView extends View {

    private int circleColor;

    private int circleProgressColor;

    private int textColor;

    private float textSize;

    private float circleWidth;

    private int max;

    private int progress;

    private boolean textIsDisplayable;

    private int style;

    private String hintText;

    private Paint paint = new Paint();

    public ProgressLoadingView(Context context) {
        this(context, null);
    }

    public ProgressLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The one- and two-argument constructors arrive here with null attrs and 0, so the
        // declared defaults apply; the getDimension defaults of 15 are raw pixels, not dp. recycle
        // returns the TypedArray to the pool and must follow the last read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar);

        circleColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleColor, Color.TRANSPARENT);
        circleProgressColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleProgressColor, Color.WHITE);
        textColor = mTypedArray.getColor(R.styleable.CircleProgressBar_percentTextColor, Color.WHITE);
        textSize = mTypedArray.getDimension(R.styleable.CircleProgressBar_percentTextSize, 15);
        circleWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_percentCircleWidth, 15);
        max = mTypedArray.getInteger(R.styleable.CircleProgressBar_percentMax, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.CircleProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.CircleProgressBar_style, 0);
        mTypedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The same value serves as both x and y of the centre, so the ring is centred only in a
        // square view, which LoadingView.setHintString keeps.
        int centre = getWidth()/2; //获取圆心的x坐标
        // The radius comes from the minimum width, not the laid-out size: a minimum width of 200
        // with circleWidth 15 gives 100 - 7.5 - 20 = 72.5, truncated to 72; without a minimum
        // width it turns negative and Canvas draws no circle.
        int radius = (int) (getMinimumWidth()/2 - circleWidth/2 - 20); //圆环的半径
        paint.setColor(circleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);

        // Computed in float and truncated, so progress 33 of max 200 gives 16.
        int percent = (int)((float)progress*100.0f/(float)max);

        // Skipped at 0 percent, in style 1 and when textIsDisplayable is false; the baseline at
        // centre plus half the text size roughly centres the text vertically.
        if(textIsDisplayable && percent != 0 && style == 0){
            String showText = percent + "%";
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
            float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(showText, centre - textWidth/2, centre + textSize/2, paint);
        }

        // The hint reuses whatever paint state is left: in style 0 with a nonzero percent it gets
        // the text color and size set above, otherwise circleColor and the ring's stroke settings.
        // Its baseline sits getMinimumHeight()/2 + 35 px below the centre.
        if (percent != 0 && !StringHelper.isBlank(hintText)) {
            String showText =  hintText;
            paint.setTypeface(Typeface.DEFAULT); //设置字体
            float textWidth = paint.measureText(hintText);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(showText, centre - textWidth/2, getMinimumHeight()/2 + centre + 35, paint);
        }

        paint.setStrokeWidth(circleWidth); //设置圆环的宽度
        paint.setColor(circleProgressColor);  //设置进度多的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case 0:{
                paint.setStyle(Paint.Style.STROKE);
                // Angles run clockwise from three o'clock, so -90 starts at twelve; the sweep uses
                // integer math, so progress 33 of max 100 gives 11880 / 100 = 118 degrees.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case 1:{
                // Style 1 draws a filled wedge from the centre and skips it at zero progress; any
                // style other than 0 or 1 draws no arc.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress != 0) {
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                }
                break;
            }
        }

    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Lowering max neither clamps the current progress nor redraws.
     */
    public synchronized void setMax(int max) {
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * @param progress 进度的数
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw; values above max are clamped, so 150 with max 100 stores 100.
        // postInvalidate may be called off the UI thread and is issued only while this view's own
        // visibility flag is VISIBLE, so progress set while hidden shows on the next redraw.
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            if(getVisibility() == View.VISIBLE)
                postInvalidate();
        }

    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Like the other color and size setters, this does not invalidate; the change shows on the
     * next draw.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getCircleWidth() {
        return circleWidth;
    }

    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    @Override
    public String toString() {
        // hintText is not included in this string.
        return "CircleProgressBar{" +
                "circleColor=" + circleColor +
                ", circleProgressColor=" + circleProgressColor +
                ", textColor=" + textColor +
                ", textSize=" + textSize +
                ", circleWidth=" + circleWidth +
                ", max=" + max +
                ", progress=" + progress +
                ", textIsDisplayable=" + textIsDisplayable +
                ", style=" + style +
                '}';
    }
}
