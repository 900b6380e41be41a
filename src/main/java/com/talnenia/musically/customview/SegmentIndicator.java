/*
 * Draws a bar filling one third of the view's width in one color. position chooses the third: 0
 * the left, 1 the middle, any other value the right. setPosition and setColor only store values,
 * which take effect the next time the view is drawn.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SegmentIndicator extends View {

    int color = Color.WHITE;
    int position = 0;

    public SegmentIndicator(Context context) {
        super(context);
    }

    public SegmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentIndicator(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        getDrawingRect(rect);

        // Thirds use integer division. For width 100 from left 0, the bars span 0–33, 33–66 and
        // 66–100, so the right third absorbs the remainder.
        Rect rect1 = new Rect(rect.left, rect.top, rect.left + rect.width() / 3, rect.bottom);
        Rect rect2 = new Rect(rect.left + rect.width() / 3, rect.top, rect.left + rect.width() * 2 / 3, rect.bottom);
        Rect rect3 = new Rect(rect.left + rect.width() * 2 / 3, rect.top, rect.right, rect.bottom);

        // A new Paint is built on each draw; its default fill style paints the whole rectangle.
        Paint paint = new Paint();
        paint.setColor(color);

        if (position == 0) {
            canvas.drawRect(rect1, paint);
        } else if (position == 1) {
            canvas.drawRect(rect2, paint);
        } else {
            canvas.drawRect(rect3, paint);
        }

    }
}
