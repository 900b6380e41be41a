/*
 * Draws the samples held in a FixedSizeQueue of size nine as rounded vertical bars centred on the
 * view's middle line. The width is split into nineteen slots and there is one bar in every other
 * slot. onLayout derives the slot width from the measured width, addSample pushes a value and
 * redraws, and reset and attach each push nine baseline values of 30. Mirrored mode counts slots
 * from the right edge instead of the left.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talnenia.directly.ui.widget.collection.FixedSizeQueue;

import java.util.Queue;

public class AudioWaveView extends View {
    private Queue<Integer> samples = new FixedSizeQueue<Integer>(9);
    private int sampleCount = 9;

    private int viewHeight = 100;
    private int viewWidth = 100;
    private int barSpacing = 2;

    private Paint paint = new Paint();

    private boolean mirrored = false;
    private int color = Color.parseColor("#fe6050");

    private RectF barRect = new RectF(0, 0, 0, 0);

    public AudioWaveView(Context context) {
        super(context);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBarColor(int color) {
        this.color = color;
        invalidate();
    }

    public void reset() {
        for(int index = 0; index < sampleCount; index++) {
            samples.add(30);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for(int index = 0; index < sampleCount; index++) {
            samples.add(30);
        }
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void addSample(int sample) {
        samples.add(sample);

        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // With bars at slots 0, 2 and so on up to 16, nine bars and eight gaps fill 17 of the 19
        // slots. A 190 px wide view gives 10 px slots, so bar i spans x 20i to 20i + 10.
        barSpacing = viewWidth / 19;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);

        int index = 0;
        for(Integer sample : samples) {
            // Heights below 30 are floored: a sample of 30 gives 15 and 65 gives 50. The bar's
            // half height is barHeight / 2.5, so 50 draws a bar 40 px tall about the middle.
            Integer barHeight = sample - 15 > 15 ? sample - 15 : 15;

            if(!mirrored){
                barRect.set(barSpacing * index, viewHeight/2 - barHeight/2.5f, barSpacing * (index + 1), viewHeight/2 + barHeight/2.5f);
                canvas.drawRoundRect(barRect, 5.0f, 5.0f, paint);
            }else{
                barRect.set(viewWidth - barSpacing * (index + 1), viewHeight/2 - barHeight/2.5f, viewWidth - barSpacing * index, viewHeight/2 + barHeight/2.5f);
                canvas.drawRoundRect(barRect, 5.0f, 5.0f, paint);
            }

            index += 2;
        }
    }
}
