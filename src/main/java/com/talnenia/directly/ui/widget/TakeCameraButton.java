/*
 * Turns touches into either a short click or a long press, reporting them to a listener and
 * driving the inherited ring animation. A press becomes long once held 250 ms, detected by a
 * delayed runnable or by a move event after that time, whichever comes first. checkLongPress
 * starts the long press once per touch, and the up event ends it only if it started.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TakeCameraButton extends PressRecodeView implements View.OnTouchListener {
    private TakeCameraListener listener;
    private boolean longPressed;
    /**
     * Created on the constructing thread, so the delayed runnable runs on that thread's looper.
     */
    private Handler handler = new Handler();

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            checkLongPress();
        }
    };
    private long pressTime;
    private float downX;
    private float downY;

    public TakeCameraButton(Context context) {
        super(context);
        initTouch();
    }

    public TakeCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    public TakeCameraButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouch();
    }

    private void initTouch() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                longPressed = false;
                handler.removeCallbacks(longPressRunnable);
                handler.postDelayed(longPressRunnable, 250);
                break;
            case MotionEvent.ACTION_MOVE:
                checkLongPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                // A touch counts as a click only if released within 250 ms and within 50 px of the
                // down point on both axes, e.g. 120 ms and 10 px gives onShortClick. Outside those
                // limits the ring release and end callback fire only if a long press started, so a
                // quick 60 px swipe reports nothing. CANCEL is handled like UP.
                if (System.currentTimeMillis() - pressTime > 250 || Math.abs(event.getX() - downX) > 50 || Math.abs(event.getY() - downY) > 50) {
                    if (longPressed) {
                        onRelease();
                        if (listener != null) {
                            listener.onLongPressEnd();
                        }
                    }
                } else if (listener != null) {
                    listener.onShortClick();
                }
                break;
        }

        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    private void checkLongPress() {
        long releaseTime = System.currentTimeMillis();
        if (releaseTime - pressTime >= 250 && !longPressed) {
            handler.removeCallbacks(longPressRunnable);
            longPressed = true;
            onPress();
            if (listener != null) {
                listener.onLongPressStart();
            }
        }
    }

    public interface TakeCameraListener {
        void onLongPressStart();

        void onLongPressEnd();

        void onShortClick();
    }


    public void setTakeCameraListener(TakeCameraListener listener) {
        this.listener = listener;
    }
}
