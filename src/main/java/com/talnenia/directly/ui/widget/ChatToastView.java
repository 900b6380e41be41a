package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * A toast that shows a given view at a fixed size. One instance can be reused: each setTarget
 * replaces the view shown before.
 */
public class ChatToastView extends Toast {

    private final FrameLayout container;

    public ChatToastView(Context context) {
        super(context);
        container = new FrameLayout(context);
        setView(container);
    }

    /**
     * Shows the view at width x height pixels; the view is taken out of any parent it had.
     */
    public void setTarget(View view, int width, int height) {
        container.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(width, height));
    }
}
