package app.media;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports press, move, release and cancel, and a click when the finger is
 * lifted no farther than the click range from where it went down. Moving beyond the range
 * cancels the press.
 */
public class ClickRangeHandler implements View.OnTouchListener {

    public interface ClickRangeCallback {
        void onDown(View v);

        void onUp(View v);

        void onCancel(View v);

        void onMove(View v);

        void onClick(View v);
    }

    private final int clickRange;
    private ClickRangeCallback callback;
    private float downX;
    private float downY;
    private boolean pressed;

    public ClickRangeHandler(int clickRange, ClickRangeCallback callback) {
        this.clickRange = clickRange;
        this.callback = callback;
    }

    private boolean inRange(MotionEvent event) {
        return Math.abs(event.getX() - downX) <= clickRange && Math.abs(event.getY() - downY) <= clickRange;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (callback == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pressed = true;
                callback.onDown(v);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    if (inRange(event)) {
                        callback.onMove(v);
                    } else {
                        pressed = false;
                        callback.onCancel(v);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    callback.onUp(v);
                    if (inRange(event)) {
                        callback.onClick(v);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    callback.onCancel(v);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drops the callback, so later touches are no longer handled.
     */
    public void release() {
        callback = null;
    }
}
