package app.media;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import rx.Observable;

/**
 * View helpers shared by the screens: fast-click guards, the soft keyboard, view states, album
 * spin stops, dialog sizes and click streams.
 */
public class ClickGuard {
    private static final int CLICK_INTERVAL = 650;
    private static final int DOUBLE_CLICK_INTERVAL = 500;

    private static long lastClickTime = 0;
    private static long lastDoubleClickTime = 0;

    /**
     * Shared by all callers: a call within 650 ms of the last accepted one returns true and does
     * not move the window.
     */
    public static synchronized boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        long interval = currentClickTime - lastClickTime;
        if (interval > 0 && interval < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * Like isFastClick, with its own 500 ms window.
     */
    public static synchronized boolean isFastDoubleClick() {
        long currentClickTime = System.currentTimeMillis();
        long interval = currentClickTime - lastDoubleClickTime;
        if (interval > 0 && interval < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastDoubleClickTime = currentClickTime;
        return false;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard when a list starts to fling.
     */
    public static void onListFling(View view) {
        hideKeyboard(view);
    }

    public static void guardView(View view) {
        hideKeyboard(view);
    }

    /**
     * Hides the keyboard before the view's screen closes.
     */
    public static void throttle(View view) {
        hideKeyboard(view);
    }

    /**
     * Stops the view's running animation.
     */
    public static void guard(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    public static void reset(View view) {
        guard(view);
    }

    /**
     * Stops the view's running animation after the given delay in milliseconds.
     */
    public static void stopAnimation(final View view, int delayMillis) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
            }
        }, delayMillis);
    }

    public static void guard(View view, int delayMillis) {
        stopAnimation(view, delayMillis);
    }

    /**
     * @param state 0 :  visible, disabled, half transparent
     *              1 :  visible and enabled
     *              2 :  gone and enabled
     *              3 :  invisible and enabled
     *              4 :  visible, half transparent
     *              5 :  visible and disabled
     */
    public static void setViewState(View view, int state) {
        if (view == null) {
            return;
        }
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
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.5f);
                break;
            case 5:
                view.setEnabled(false);
                view.setVisibility(View.VISIBLE);
                break;
        }
    }

    public static void applyState(View view, int state) {
        setViewState(view, state);
    }

    public static void setViewsState(int state, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setViewState(view, state);
        }
    }

    public static void guard(int state, View[] views) {
        setViewsState(state, views);
    }

    /**
     * Sizes the dialog's window in pixels; call after show().
     */
    public static void setDialogSize(Dialog dialog, int width, int height) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public static void guardDialog(Dialog dialog, int width, int height) {
        setDialogSize(dialog, width, height);
    }

    /**
     * Inflates the layout into the parent and attaches it.
     */
    public static View inflate(Context context, ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, true);
    }

    public static Observable<Void> clicks(View view) {
        return ClickObservables.clicks(view);
    }
}
