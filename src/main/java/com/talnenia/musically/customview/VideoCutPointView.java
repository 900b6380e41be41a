/*
 * Draws a bar with rounded ends, centred across the width of the view, sized by a dimension
 * resource and coloured from a color resource. The bar width is read once after inflation and
 * reused on every draw.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.R;

public class VideoCutPointView extends View
{
    private RectF cutPointRect = new RectF();
    private Paint paint = new Paint();
    /**
     * Stays 0 until onFinishInflate runs, which happens only when the view is inflated from a
     * layout file. A view built in code draws a bar of zero width.
     */
    private int cutPointWidth;

    public VideoCutPointView(Context context)
    {
        super(context);
    }

    public VideoCutPointView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoCutPointView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        cutPointWidth = getContext().getResources().getDimensionPixelSize(R.dimen.cut_point_internal_w);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.setColor(getContext().getResources().getColor(R.color.cut_point_internal_color));
        int height = getHeight();
        int width = getWidth();

        // left: (w - intrinsic) / 2
        // right: left + intrinsic
        // top and bottom: 23% and 77% of the height

        float left = (width - cutPointWidth) >> 1;
        // Example: a width of 100 with cutPointWidth 10 gives left 45 and right 55, and a height
        // of 200 gives top 46 and bottom 154.
        float right = left + cutPointWidth;
        float top = height * 0.23F;
        float bottom = height * 0.77F;

        cutPointRect.set(left, top, right, bottom);
        // Half the bar width is used as both corner radii, which rounds the ends into semicircles.
        // A width of 10 gives a radius of 5.
        canvas.drawRoundRect(cutPointRect, cutPointWidth >> 1, cutPointWidth >> 1, paint);
    }
}
