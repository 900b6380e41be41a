/*
 * View utilities: a global double-click guard, keyboard hiding, and numbered presets for
 * visibility, enabled state and alpha. isFastClick keeps the last accepted click time in one
 * static field shared by every caller, so all views using it are throttled together.
 */
package com.talnenia.chatsdk.chat.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.ChatAccountManager;

public class ViewHelper {
    private static long lastClickTime = 0;
    private static final int CLICK_INTERVAL = 650;

    private static final int ALPHA_WHITE_COLOR = R.color.live_alpha_white;

    /**
     * Only accepted clicks update lastClickTime, so rapid clicks are measured against the last
     * accepted one. For example, with an accepted click at 1000 ms, a click at 1400 returns true
     * and one at 1700 returns false and is stored.
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        long interval = currentClickTime - lastClickTime;
        // A zero or negative interval, from the same millisecond or a clock moved back, counts as
        // a normal click.
        if (interval > 0 && interval < CLICK_INTERVAL)
            return true;
        lastClickTime = currentClickTime;
        return false;
    }

    public static void hideKeyboard(View view) {
        // The input method service is taken from the account manager's context instead of the
        // view's context.
        Context context = ChatAccountManager.getInstance().getContext();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @param state 0 :  visible, disabled, half transparent
     *              1 :  visible and enabled
     *              2 :  gone and enabled
     *              3 :  invisible and enabled
     *              4 :  visible, half transparent
     *              5 :  visible and disabled
     */
    public static void setViewState(View view,int state){

        if (view == null)
            return;

        // Unknown state values leave the view unchanged.
        switch (state) {
            case 0:
                view.setVisibility(View.VISIBLE);
                view.setEnabled(false);
                view.setAlpha(0.5f);
                break;

            case 1:
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);
                view.setAlpha(1.f);
                break;

            case 2:
                view.setVisibility(View.GONE);
                view.setEnabled(true);
                view.setAlpha(1.f);
                break;

            case 3:
                view.setVisibility(View.INVISIBLE);
                view.setEnabled(true);
                view.setAlpha(1.f);
                break;

            case 4:
                // State 4 leaves the enabled flag as it was.
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.5f);
                break;

            case 5:
                // State 5 leaves alpha as it was.
                view.setEnabled(false);
                view.setVisibility(View.VISIBLE);
                break;
        }
    }
}
