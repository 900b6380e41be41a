/*
 * Watches the activity's visible window frame on every global layout pass to work out the soft
 * keyboard height, and notifies registered listeners when that height changes. The first pass
 * records the frame bottom as the keyboard-free baseline, and later passes compare against it.
 */
package com.talnenia.lively.uikit.widget.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private List<KeyboardListener> listeners;

    private int previousKeyboardHeight = -1;
    private int keyboardHeight = -1;
    protected int initialBottom = 0;
    protected boolean keyboardVisible = false;

    private Context context;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for the layout listener, which casts it to Activity; inflating this view with any
        // other kind of context fails there.
        this.context = context;

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ((Activity) SoftKeyboardSizeWatchLayout.this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (initialBottom == 0) {
                    initialBottom = r.bottom;
                }
                // For example, a baseline of 1920 and a visible bottom of 1100 give a height of
                // 820, which is reported as shown.
                keyboardHeight = initialBottom - r.bottom;

                // Listeners are only notified on a change after the first layout pass.
                if (previousKeyboardHeight != -1 && keyboardHeight != previousKeyboardHeight) {
                    // Any height of zero or less counts as hidden, including a negative height
                    // when the frame grows past the baseline.
                    if (keyboardHeight > 0) {
                        keyboardVisible = true;
                        if (listeners != null) {
                            for (KeyboardListener listener : listeners) {
                                listener.onKeyboardShown(keyboardHeight);
                            }
                        }
                    } else {
                        keyboardVisible = false;
                        if (listeners != null) {
                            for (KeyboardListener listener : listeners) {
                                listener.onKeyboardHidden();
                            }
                        }
                    }
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }

    /**
     * The list is created on first use. Adding the same listener twice means it is notified twice
     * per change.
     */
    public void addKeyboardListener(KeyboardListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<KeyboardListener>();
        }
        listeners.add(listener);
    }
}
