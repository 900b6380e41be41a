/*
 * Detects the soft keyboard opening or closing by reading the visible display frame of an
 * activity's decor view on each global layout. When the visible height changes by more than 200
 * pixels, the Callback receives the size of the change. Registration happens in the constructor.
 * stopListening removes the listener and clears the view and callback.
 */
package app.media;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityWatcher {
    /**
     * Baseline visible height. A value of 0 means no baseline yet, so the first layout only
     * records it.
     */
    private int lastHeight;
    private View rootView;
    private Callback listener;
    private GlobalLayoutListener layoutListener = new GlobalLayoutListener();

    public KeyboardVisibilityWatcher(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setCallback(Callback callback) {
        this.listener = callback;
    }

    public void stopListening() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        rootView = null;
        listener = null;
    }

    public static KeyboardVisibilityWatcher attach(Activity activity, Callback callback) {
        KeyboardVisibilityWatcher listener = new KeyboardVisibilityWatcher(activity);
        listener.setCallback(callback);
        return listener;
    }

    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            if (lastHeight == 0) {
                lastHeight = height;
                return;
            }
            if (lastHeight != height) {
                // The baseline moves only on a change of more than 200 pixels. For example, a drop
                // from 1800 to 1100 reports shown with 700. A drop from 1800 to 1700 is ignored
                // and keeps the 1800 baseline, so small shrinks add up until the total passes 200.
                if (lastHeight - height > 200) {//excute shown
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }
                    lastHeight = height;
                } else if (height - lastHeight > 200) {//excute hidden
                    if (listener != null) {
                        listener.onKeyboardHidden(height-lastHeight);
                    }
                    lastHeight = height;
                }
            }
        }
    }

    public static interface Callback {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
