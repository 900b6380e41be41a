package com.talnenia.musically.uikit.loadingview.circleloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The common loading view spread over the whole screen: while it is shown it takes every touch, so
 * the screen under it cannot be used until the work is done.
 */
public class MusFullScreenLoadingView extends MuseCommonLoadingView {

    public MusFullScreenLoadingView(Context context) {
        super(context);
    }

    public MusFullScreenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusFullScreenLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return getVisibility() == VISIBLE || super.onTouchEvent(event);
    }
}
