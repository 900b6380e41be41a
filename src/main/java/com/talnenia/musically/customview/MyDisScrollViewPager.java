/*
 * A ViewPager whose swiping can be switched off, and which reports the current page once to each
 * non-null page change listener it is given.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyDisScrollViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    private boolean shouldSendPageSelected = true;

    public MyDisScrollViewPager(Context context) {
        super( context );
    }

    public MyDisScrollViewPager(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, the pager neither handles nor intercepts touches, so its children
        // still receive them and no swipe starts.
        if (pagingEnabled) {
            return super.onTouchEvent( event );
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent( event );
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setShouldSendPageSelected(boolean shouldSend) {
        shouldSendPageSelected = shouldSend;
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        super.setOnPageChangeListener( listener );
        // The call is posted, so it runs after the current work finishes.
        // setShouldSendPageSelected must be called before this method to have any effect, and a
        // null listener gets nothing.
        if (shouldSendPageSelected && listener != null) {
            post( new Runnable() {
                @Override
                public void run() {
                    listener.onPageSelected( getCurrentItem() );
                }
            } );
        }
    }
}
