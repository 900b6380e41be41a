/*
 * Chooses at run time between API 16 View methods and older equivalents, so callers can post
 * per-frame work and set backgrounds on any SDK level.
 */
package com.talnenia.musically.musuikit.pulltorefresh.internal;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompatHelper {

    public static void postOnAnimation(View view, Runnable runnable) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompatApi16.postOnAnimation(view, runnable);
        } else {
            // Before API 16, a 16 ms delay stands in for roughly one frame at 60 fps.
            view.postDelayed(runnable, 16);
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompatApi16.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Keeps the API 16 calls in their own class, reached only after the SDK check passes.
     */
    @TargetApi(16)
    static class ViewCompatApi16 {
        public static void setBackground(View view, Drawable background) {
            view.setBackground(background);
        }

        public static void postOnAnimation(View view, Runnable runnable) {
            view.postOnAnimation(runnable);
        }
    }

}
