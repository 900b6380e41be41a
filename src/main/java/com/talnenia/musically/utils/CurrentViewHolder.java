package com.talnenia.musically.utils;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds the view that is on screen now, for views that repeat its drawing (GaoSiBgView, the blur
 * source behind the comments). The view is held weakly, so a closed screen is not kept alive.
 */
public class CurrentViewHolder {

    private static WeakReference<View> currentView;

    public static void setCurrentView(View view) {
        currentView = view == null ? null : new WeakReference<View>(view);
    }

    /**
     * Null when no view was set or the view held has been collected.
     */
    public static View getCurrentView() {
        WeakReference<View> ref = currentView;
        return ref == null ? null : ref.get();
    }
}
