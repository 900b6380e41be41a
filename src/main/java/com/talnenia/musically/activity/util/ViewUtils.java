package com.talnenia.musically.activity.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;

import app.media.ScreenUtils;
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

    public static void applyState(int state, View... views) {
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

    /**
     * The footer of a list that shows nothing yet: a spinner while loading, otherwise the notice
     * that the user's account is private or that there are no musicals. A null view is created.
     */
    public static IconTextView bindPlaceholderText(User user, IconTextView footerView, Context context, boolean loading) {
        if (footerView == null) {
            footerView = new IconTextView(context);
        }
        footerView.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPx(20);
        footerView.setPadding(padding, padding, padding, padding);
        if (loading) {
            footerView.setText("{fa-spinner spin}");
        } else if (user != null && user.getSecret()) {
            footerView.setText(R.string.private_account);
        } else {
            footerView.setText(R.string.no_musical_yet);
        }
        return footerView;
    }
}
