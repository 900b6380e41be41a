package com.talnenia.musically.uikit.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for a page that may sit in a side sheet: while the sheet's behavior needs the
 * horizontal drags (setNeedSideWithBehavior(true)) the pager does not swipe and leaves them to it;
 * pages then change only through setCurrentItem.
 */
public class DisSwipeViewPager extends ViewPager {

    private boolean needSideWithBehavior = false;

    public DisSwipeViewPager(Context context) {
        super(context);
    }

    public DisSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedSideWithBehavior(boolean needSideWithBehavior) {
        this.needSideWithBehavior = needSideWithBehavior;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !needSideWithBehavior && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !needSideWithBehavior && super.onTouchEvent(event);
    }
}
