/*
 * Scroll view that tells a listener when the vertical offset leaves 0 or returns to it, tracking
 * the position in atTop.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollChangeView extends ScrollView {

    public interface OnScrollPositionListener {
        public void onScrollToTop();

        public void onScrollAwayFromTop();
    }

    private boolean atTop = true;

    private OnScrollPositionListener listener;

    public ScrollChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollChangeView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // Covers reaching the top through an overscroll; it reports the top but leaves atTop
        // unchanged.
        if (listener != null && scrollY == 0 && !atTop) {
            listener.onScrollToTop();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only crossings of offset 0 count, e.g. 0 to 12 reports away and 12 to 0 reports top,
        // while 12 to 30 reports nothing. With no listener set, atTop is not updated either.
        if (listener != null) {
            if (oldt == 0 && t > 0) {
                atTop = false;
                listener.onScrollAwayFromTop();
            } else if (oldt > 0 && t == 0) {
                atTop = true;
                listener.onScrollToTop();
            }
        }
    }

    public void setOnScrollDownListener(OnScrollPositionListener listener) {
        this.listener = listener;
    }
}
