/*
 * A ViewPager whose swiping can be turned off. While pagingEnabled is false, both touch methods
 * return false without calling ViewPager, so no drag starts and touches reach the page's children.
 * Both constructors turn paging on.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChatDisScrollViewPager extends ViewPager {
    private boolean pagingEnabled;

    public ChatDisScrollViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public ChatDisScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
