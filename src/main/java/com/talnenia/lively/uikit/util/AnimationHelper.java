/*
 * Static view helpers: a double-tap guard, clearing a view's animation, hiding or toggling the
 * soft keyboard through the app context's InputMethodManager, and setting visibility, enabled
 * state and alpha from a numbered state code. The two colour fields are read from resources when
 * the class loads, so AppContext must be usable before this class is first touched.
 */
package com.talnenia.lively.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnenia.lively.common.util.AppContext;
import com.talnenia.lively.uikit.R;

public class AnimationHelper {
    /**
     * Shared by every caller, so taps on two different views within the window also count as a
     * double click.
     */
    private static long lastClickTime = 0;
    private static final int alphaWhiteColor = AppContext.getResources().getColor(R.color.live_alpha_white);
    private static final int whiteColor = AppContext.getResources().getColor(android.R.color.white);

    /**
     * Only a click that returns false records its time. Clicks at 1000, 1400 and 1700 ms give
     * false (stores 1000), true (400 ms), then false (700 ms, stores 1700). A clock that moved
     * backwards gives a difference of zero or less, which is treated as a new single click.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > 0 && timeD < 650)
            return true;
        else
            lastClickTime = time;
        return false;
    }

    public static void clearViewAnimation(View view) {
        if (view != null
                && (view.getAnimation() != null)) {
            view.clearAnimation();
        }
    }

    public static void hideKeyboard(View v) {
        Context context = AppContext.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard() {
        Context context = AppContext.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Codes 0 to 3 set visibility, enabled state and alpha all together; code 4 leaves the enabled
     * state and code 5 leaves alpha as they were, so their result depends on the view's previous
     * state. Any other code changes nothing.
     */
    public static void setViewState(View view, int stateFlags) {
        if (view == null) {
            return;
        }

        switch (stateFlags) {
            case 0: // disabled
                view.setVisibility(View.VISIBLE);
                view.setEnabled(false);// set the view to disabled;
                view.setAlpha(0.5f);// make the view translucent
                break;
            case 1: // enabled
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);// set the view enable
                view.setAlpha(1f);// change the view back
                break;
            case 2: // gone
                view.setVisibility(View.GONE);
                view.setEnabled(true);
                view.setAlpha(1f);
                break;
            case 3: // invisible, keeps its space
                view.setVisibility(View.INVISIBLE);
                view.setEnabled(true);
                view.setAlpha(1f);
                break;
            case 4: // translucent
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.5f);
                break;
            case 5: // loading
                view.setEnabled(false);
                view.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Null entries are passed through and skipped by setViewState.
     */
    public static void setViewsState(final int stateFlag, final View... views) {
        for (View view : views) {
            setViewState(view, stateFlag);
        }
    }
}
