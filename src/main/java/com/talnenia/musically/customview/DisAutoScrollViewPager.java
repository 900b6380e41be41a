/*
 * ViewPager that moves to the next page after a delay, 10000 ms by default. A ScrollHandler
 * holding only a weak reference to the pager receives message 0 and advances one item.
 * startAutoScroll clears pending messages and queues a fresh one, and every scroll state change
 * calls it, so the delay counts from the last drag or settle. The scroller is swapped by
 * reflection for a FixedSpeedScroller, and detaching from the window cancels the pending advance.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class DisAutoScrollViewPager extends CustomDisScrollViewPager {

    private Handler handler;
    /**
     * Milliseconds between the last scroll state change and the next automatic advance.
     */
    private int delay = 10000;

    public DisAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler =new ScrollHandler(DisAutoScrollViewPager.this);
        initScroller();
        addOnPageChangeListener(new PageChangeListener());
    }

    public DisAutoScrollViewPager(Context context) {
        this(context, null);
    }

    public void setDelay(int delay) {
        // Zero or negative values are ignored and leave both the delay and any pending timer as
        // they were; a positive value restarts the timer at once.
        if (delay > 0) {
            this.delay = delay;
            startAutoScroll();
        }
    }

    // replace the ViewPager's scroller through reflection
    private void initScroller() {
        Field mField = null;
        try {
            // The private ViewPager field mScroller is replaced. Each failure only prints a stack
            // trace, leaving the default scroller in use.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(this, new FixedSpeedScroller(getContext()));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
                // Every state, including those caused by the handler's own setCurrentItem,
                // restarts the timer. This is what queues the next advance and keeps the loop
                // going.
                startAutoScroll();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A detached pager stops advancing; reattaching does not restart it unless
        // startAutoScroll, setDelay or a scroll state change runs.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void startAutoScroll(){
        // Cancelling first ensures that repeated calls never leave more than one pending message.
        stopAutoScroll();
        handler.sendEmptyMessageDelayed(0, delay);
    }

    public void stopAutoScroll(){
        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public static class ScrollHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the pager alive; once it is
         * cleared, message 0 does nothing.
         */
        WeakReference<DisAutoScrollViewPager> pagerRef;
        public ScrollHandler(DisAutoScrollViewPager pager) {
            pagerRef = new WeakReference<DisAutoScrollViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (pagerRef != null) {
                        DisAutoScrollViewPager pager = pagerRef.get();
                        if (pager != null) {
                            int currentItem = pager.getCurrentItem();
                            // On the last page, currentItem + 1 is past the end; ViewPager clamps
                            // it, so the pager stays on that page.
                            pager.setCurrentItem(currentItem + 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
