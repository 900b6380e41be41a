package com.talnenia.musically.activity.util;

import android.view.View;

import app.media.ViewStates;

/**
 * The view state codes of {@link ViewStates} (0 disabled, 1 shown, 2 gone, 3 invisible, 4 half
 * transparent, 5 shown and disabled) under the names the older screens call them by.
 */
public class ViewUtils {

    public static void setViewState(View view, int state) {
        ViewStates.setViewState(view, state);
    }

    public static void setViewState(int state, View... views) {
        ViewStates.setViewStates(state, views);
    }

    public static void setViewsState(int state, View... views) {
        ViewStates.setViewStates(state, views);
    }

    public static void setViewsVisibility(int state, View... views) {
        ViewStates.setViewStates(state, views);
    }

    public static void setVisibility(int state, View... views) {
        ViewStates.setViewStates(state, views);
    }

    public static void setupTabs(int state, View... views) {
        ViewStates.setViewStates(state, views);
    }

    public static void setStyle(View view, int state) {
        ViewStates.setViewState(view, state);
    }

    public static void setAvatarType(View view, int state) {
        ViewStates.setViewState(view, state);
    }

    public static boolean isHidden(View view) {
        return !ViewStates.isVisible(view);
    }
}
