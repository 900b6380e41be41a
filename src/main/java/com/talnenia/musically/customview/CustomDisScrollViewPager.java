package com.talnenia.musically.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, and which also stops swiping while a seek bar is
 * shown over its page, so dragging the seek bar does not change the page. setCurrentItem still
 * works either way.
 */
public class CustomDisScrollViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    private boolean seekBarVisible = false;

    public CustomDisScrollViewPager(Context context) {
        super(context);
    }

    public CustomDisScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setSeekBarVisible(boolean visible) {
        seekBarVisible = visible;
    }

    private boolean canPage() {
        return pagingEnabled && !seekBarVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canPage() && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canPage() && super.onInterceptTouchEvent(event);
    }
}
