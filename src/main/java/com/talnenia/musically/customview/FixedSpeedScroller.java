/*
 * Both startScroll overloads pass the duration field to Scroller, so the caller's duration
 * argument is dropped.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that always scrolls with a fixed duration, ignoring the requested one.
 */
public class FixedSpeedScroller extends Scroller {

    private int duration = 1200;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The parameter named duration shadows the field, so this.duration is needed to select the
        // field's 1200 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
