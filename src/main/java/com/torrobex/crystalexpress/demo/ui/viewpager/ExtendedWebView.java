package com.torrobex.crystalexpress.demo.ui.viewpager;

import android.content.Context;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    /**
     * if scroll direction > 0, check if scroll down
     * if scroll direction < 0, check if scroll up
     *
     * @param direction
     * @return true if there is something scrollable in the inputed direction.
     */
    public boolean canScrollInDirection(int direction) {
        // Reports whether vertical content remains past the current position: negative direction
        // checks upward, zero or positive checks downward.
        boolean ret = false;
        int offset = computeVerticalScrollOffset();
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // A zero range means the content fits within the view, so neither direction can scroll.
        if (range == 0) {
            ret = false;
        } else {
            if (direction < 0) {
                ret = !(offset <= 0);
            } else {
                // Allows one pixel of slack at the bottom. With a range of 1000 - 400 = 600, an
                // offset of 599 counts as the end.
                ret = !(offset >= (range - 1));
            }
        }

        return ret;
    }
}
