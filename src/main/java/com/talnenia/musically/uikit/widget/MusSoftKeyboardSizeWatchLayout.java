package com.talnenia.musically.uikit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.talnenia.musically.musuikit.resize.ResizeRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A ResizeRelativeLayout (as the screens that share a layout with it bind it) that watches the soft
 * keyboard: after each layout pass it compares the bottom of the visible window frame with the one
 * seen first, and tells its listeners when that difference (the keyboard height) changes.
 */
public class MusSoftKeyboardSizeWatchLayout extends ResizeRelativeLayout {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        /**
         * @param keyboardHeight the height the keyboard had while shown
         */
        void onKeyboardHidden(int keyboardHeight);
    }

    private final List<KeyboardListener> listeners = new ArrayList<>();

    /**
     * -1 means no layout pass has run yet.
     */
    private int previousKeyboardHeight = -1;
    private int shownKeyboardHeight = 0;
    private int initialBottom = 0;

    private final Rect visibleFrame = new Rect();

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public MusSoftKeyboardSizeWatchLayout(Context context) {
        super(context);
        init();
    }

    public MusSoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusSoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindowVisibleDisplayFrame(visibleFrame);
                // The first pass's visible bottom is the keyboard-hidden baseline.
                if (initialBottom == 0) {
                    initialBottom = visibleFrame.bottom;
                }
                int keyboardHeight = initialBottom - visibleFrame.bottom;
                if (previousKeyboardHeight != -1 && keyboardHeight != previousKeyboardHeight) {
                    if (keyboardHeight > 0) {
                        shownKeyboardHeight = keyboardHeight;
                        for (KeyboardListener listener : new ArrayList<>(listeners)) {
                            listener.onKeyboardShown(keyboardHeight);
                        }
                    } else {
                        for (KeyboardListener listener : new ArrayList<>(listeners)) {
                            listener.onKeyboardHidden(shownKeyboardHeight);
                        }
                    }
                }
                previousKeyboardHeight = keyboardHeight;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    public void addKeyboardListener(KeyboardListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
