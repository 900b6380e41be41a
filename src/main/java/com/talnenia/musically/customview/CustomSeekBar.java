/*
 * Seek bar that adds side effects to every touch event it dispatches. While a finger is down or
 * moving, it stops its parent from intercepting the gesture and reports false to a host context
 * that implements LoadStateListener. On press it posts IndexedValue(context, 1); on release or any
 * other action it reports true and posts IndexedValue(context, 2). The event is then passed on
 * unchanged to normal seek bar handling.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.media.EventDispatcher;
import app.media.IndexedValue;
import app.media.LoadStateListener;

public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // ACTION_UP, ACTION_CANCEL and every other action fall into the default branch, so a
        // cancelled gesture also turns loading back on and posts the value 2.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //disable parent touch event
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if(getContext()instanceof LoadStateListener)
                    ((LoadStateListener)getContext()).onLoadingChanged(false);
                EventDispatcher.getInstance().post(new IndexedValue(getContext(),1));
                break;
            case MotionEvent.ACTION_MOVE:
                // The disallow request is repeated on each move, so the parent keeps leaving the
                // drag to this bar for the whole gesture.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if(getContext()instanceof LoadStateListener)
                    ((LoadStateListener)getContext()).onLoadingChanged(false);
                break;
            default:
                if(getContext()instanceof LoadStateListener)
                    ((LoadStateListener)getContext()).onLoadingChanged(true);
                EventDispatcher.getInstance().post(new IndexedValue(getContext(),2));
                break;
        }

        // The event always reaches SeekBar's own handling, so nothing above consumes it or alters
        // dragging.
        return super.dispatchTouchEvent(ev);
    }
}
