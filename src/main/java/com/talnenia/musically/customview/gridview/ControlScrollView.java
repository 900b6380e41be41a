/*
 * ScrollView that can keep scrolling on its own while a drag stays outside its top or bottom edge,
 * active only when inControl is false. An outside move queues a message with what 1 whose arg1
 * sign gives the direction. The handler scrolls by scrollStep and re-posts a copy every 10 ms. A
 * move back inside, a release or cancel, or detaching from the window removes those messages and
 * stops the loop. The optional listener is told whether the finger is inside the bounds and when
 * it is lifted.
 */
package com.talnenia.musically.customview.gridview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.media.ScreenUtils;

public class ControlScrollView extends ScrollView {
    private boolean inControl = true;
    /**
     * Given in dp and turned into pixels once per constructor, so at density 3 each tick scrolls
     * 15 px.
     */
    private int scrollStep = 5;
    private final int minSpeed = 1;
    private final int scrollDelay = 10;
    private ScrollControlListener scrollStateListener;
    // Keeps scrolling in the message's direction, re-posting itself until removed.
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ControlScrollView.this.smoothScrollBy(0, scrollStep * (message.arg1 > 0 ? 1 : -1));
            // A new Message is built because the one being handled still belongs to the looper
            // during dispatch.
            Message message2 = new Message();
            message2.what = message.what;
            message2.arg1 = message.arg1;
            ControlScrollView.this.scrollHandler.sendMessageDelayed(message2, 10);
        }
    };

    public ControlScrollView(Context context) {
        super(context);
        initScrollStep();
    }

    public ControlScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScrollStep();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollStateListener != null) {
                    scrollStateListener.onTouchRelease();
                }
                // Ending the touch always stops any running auto-scroll.
                scrollHandler.removeMessages(1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inControl) {
                    // A negative y means the finger is above the view's top edge, so arg1 -1
                    // scrolls up.
                    if (motionEvent.getY() < 0.0F) {
                        // Without this check, every move event outside the edge would start
                        // another loop and multiply the scroll speed.
                        if (!scrollHandler.hasMessages(1)) {
                            Message message = new Message();
                            message.arg1 = -1;
                            message.what = 1;
                            scrollHandler.sendMessageDelayed(message, 10);
                        }
                        if (scrollStateListener != null) {
                            scrollStateListener.onScrollControlChanged(false);
                        }
                        break;
                    } else if (motionEvent.getY() > ((float) getHeight())) {
                        if (!scrollHandler.hasMessages(1)) {
                            Message message2 = new Message();
                            message2.arg1 = 1;
                            message2.what = 1;
                            scrollHandler.sendMessageDelayed(message2, 10);
                        }
                        if (scrollStateListener != null) {
                            scrollStateListener.onScrollControlChanged(false);
                        }
                        break;
                    } else {
                        // Back inside the bounds, the listener gets true and the loop is stopped
                        // below.
                        if (scrollStateListener != null) {
                            scrollStateListener.onScrollControlChanged(true);
                        }
                    }
                    scrollHandler.removeMessages(1);
                    break;
                }
                // With inControl true, moves never start a loop and any leftover one is removed.
                scrollHandler.removeMessages(1);
                break;
        }
        // Every event still reaches the ScrollView, so normal drag scrolling keeps working beside
        // the auto-scroll.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-re-posting messages so they do not keep scrolling a view that has left
        // the window.
        scrollHandler.removeMessages(1);
    }

    private void initScrollStep() {
        scrollStep = ScreenUtils.dpToPxInContext(getContext(), scrollStep);
    }

    public ScrollControlListener getScrollState() {
        return scrollStateListener;
    }

    public void setScrollState(ScrollControlListener scrollControlListener) {
        scrollStateListener = scrollControlListener;
    }

    /**
     * Passing false enables edge auto-scroll for later move events.
     */
    public void setInControl(boolean z) {
        inControl = z;
    }

    public interface ScrollControlListener {
        void onScrollControlChanged(boolean z);

        void onTouchRelease();
    }
}
