// Stand-in for WaveSideBar: a vertical index bar that draws its items and reports the touched one to its listener.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {
    /** Listener for the selected index item (obfuscated name a, as the callers write it). */
    public interface a {
        void a(String index);
    }

    private String[] indexItems = new String[0];
    private a listener;
    private int currentIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setIndexItems(String... items) {
        indexItems = items == null ? new String[0] : items.clone();
        currentIndex = -1;
        invalidate();
    }

    public void setOnSelectIndexItemListener(a listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexItems.length == 0) {
            return;
        }
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexItems.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < indexItems.length; i++) {
            float baseline = getPaddingTop() + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2f;
            paint.setFakeBoldText(i == currentIndex);
            canvas.drawText(indexItems[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexItems.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) * indexItems.length / height);
                index = Math.max(0, Math.min(indexItems.length - 1, index));
                if (index != currentIndex) {
                    currentIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.a(indexItems[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
