package com.talnenia.musically.activity.util;

import android.view.View;

import app.media.ViewStates;

/**
 * Applies one of the view state codes of {@link ViewStates} to a view.
 */
public class ViewStateUtils {

    public static void applyState(View view, int state) {
        ViewStates.setViewState(view, state);
    }

    public static void setState(View view, int state) {
        ViewStates.setViewState(view, state);
    }
}
