/*
 * Switches the bottom of a chat screen between the soft keyboard and an emoji panel of the same
 * height. The keyboard's height is measured from the window's visible frame and saved to private
 * preferences whenever it is positive. That height sizes the panel, with the saved value and then
 * 40% of the screen height as fallbacks. Around a switch the content view is pinned to its current
 * pixel height with weight 0, then given weight 1 again after 200 ms. setPanelView,
 * bindContentView and bindEditText must run before the first touch or emoji-button click, since
 * those handlers use all three.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.common.utils.ScreenUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

public class EmotionKeyboard {

    private Activity activity;
    private InputMethodManager inputMethodManager;
    private SharedPreferences prefs;

    private View panelView;
    private EmojiEditText editText;
    private View contentView;

    /**
     * True only when showPanel last sized the panel from a real keyboard height, live or saved;
     * false after the 40% fallback and before any panel was shown.
     */
    private boolean panelShown = false;
    /**
     * Line count from the previous change, compared to detect growth.
     */
    private int lastLineCount = 0;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard create(Activity activity) {
        EmotionKeyboard emotionInputDetector = new EmotionKeyboard();
        emotionInputDetector.activity = activity;
        emotionInputDetector.inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The private preferences file keeps the measured keyboard height between
        // launches.
        emotionInputDetector.prefs = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);
        return emotionInputDetector;
    }

    public EmotionKeyboard bindContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        // The argument must be an EmojiEditText, or this cast throws.
        this.editText = (EmojiEditText) editText;

        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int lineCount = EmotionKeyboard.this.editText.getLineCount();

                // Fires only when the text gains lines, e.g. wrapping from 1 to 2; shrinking just
                // updates the stored count.
                if(lineCount > lastLineCount && listener != null) {
                    listener.onInputChanged();
                }

                lastLineCount = lineCount;
            }
        });

        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up while the panel is visible, or while panelShown is false, the panel
                // gives way to the keyboard; every other touch event only notifies the listener.
                if (event.getAction() == MotionEvent.ACTION_UP && (panelView.isShown() || !panelShown)) {
                    if (panelShown) {
                        restoreContentWeight();
                    }
                    setPanelVisible(true);
                    // expandContent waits another 200 ms on its own, so the content's weight
                    // returns about 400 ms after the tap.
                    EmotionKeyboard.this.editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expandContent();
                            if(listener != null) {
                                listener.onInputChanged();
                            }
                        }
                    }, 200);
                } else {
                    if(listener != null) {
                        listener.onInputChanged();
                    }
                }
                // Returning false lets the EditText handle the touch as usual.
                return false;
            }
        });
        return this;
    }



    public EmotionKeyboard bindEmojiButton(View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel visible: hide it and open the keyboard. Panel hidden with the keyboard up:
                // pin the content and swap the keyboard for the panel. Both hidden: show the panel
                // with no weight change.
                if (panelView.isShown()) {
                    // To show keyboard
                    restoreContentWeight();
                    setPanelVisible(true);
                    expandContent();
                } else {
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", "CLICK_EMOJI")
                            .send();
                    if (isKeyboardVisible()) {
                        // To show panel
                        restoreContentWeight();
                        showPanel();
                        expandContent();
                    } else {
                        // To only show panel without adjusting content
                        showPanel();
                    }

                    if(listener != null) {
                        listener.onInputChanged();
                    }
                }
            }
        });
        return this;
    }

    public EmotionKeyboard setPanelView(View panelView) {
        this.panelView = panelView;
        return this;
    }

    /**
     * Call after bindEditText, because hideSoftKeyboard reads the edit text's window token.
     */
    public EmotionKeyboard adjustInputMode() {
        // Allow adjusting content with input panel
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Explicitly hide Keyboard
        hideSoftKeyboard();

        return this;
    }

    /**
     * Returns true only when it hid a visible panel, and it leaves the keyboard closed; false
     * means nothing changed.
     */
    public boolean hidePanelIfShown() {
        if (panelView.isShown()) {
            setPanelVisible(false);
            return true;
        }
        return false;
    }

    public void showPanel() {
        // Fallback chain: with the keyboard closed the live height is 0, and a saved 820 gives an
        // 820 px panel with panelShown true; with nothing saved on a 1920 px screen the panel is
        // 768 px and panelShown is false.
        int softInputHeight = getKeyboardHeight();
        if (softInputHeight == 0) {
            softInputHeight = getSavedKeyboardHeight();
        }

        if (softInputHeight == 0) {
            // Fall back to 40% of the screen height
            softInputHeight = (int) (ScreenUtils.getScreenHeight() * 0.4);
            panelShown = false;
        } else {
            panelShown = true;
        }
        // The keyboard is hidden before the panel takes its place.
        hideSoftKeyboard();
        panelView.getLayoutParams().height = softInputHeight;
        panelView.setVisibility(View.VISIBLE);
        if(listener != null) {
            listener.onPanelToggled(true);
        }
    }

    /**
     * Hides the panel if shown and, when keepBoardVisible is true, opens the keyboard in its
     * place; it does nothing, and calls no listener, when the panel is already hidden.
     */
    public void setPanelVisible(boolean keepBoardVisible) {
        if (panelView.isShown()) {
            panelView.setVisibility(View.GONE);
            if(listener != null) {
                listener.onPanelToggled(false);
            }
            if (keepBoardVisible) {
                showSoftKeyboard();
            }
        }
    }

    private void restoreContentWeight() {
        PercentLinearLayout.LayoutParams layoutParams = (PercentLinearLayout.LayoutParams) contentView.getLayoutParams();
        // Freezes the content at its current pixel height with weight 0, so the layout does not
        // redistribute space while keyboard and panel swap.
        layoutParams.height = contentView.getHeight();
        layoutParams.weight = 0.0f;
    }

    private void expandContent() {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                PercentLinearLayout.LayoutParams layoutParams = (PercentLinearLayout.LayoutParams) contentView.getLayoutParams();
                // Runs 200 ms later, once the keyboard or panel has appeared, and gives the
                // content its share of leftover space again.
                layoutParams.weight = 1.0f;
            }
        }, 200);
    }

    private void showSoftKeyboard() {
        editText.requestFocus();
        // Posted to the view's queue, so the keyboard request runs after the current event, once
        // focus has moved.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    private void hideSoftKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private boolean isKeyboardVisible() {
        // Counts the keyboard as open whenever the measured gap is non-zero; the measurement also
        // updates the saved height.
        return getKeyboardHeight() != 0;
    }

    private int getKeyboardHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // e.g. root height 1920 and visible bottom 1100 give 820; on API 20+ a 126 px navigation
        // bar is subtracted, leaving 694.
        int heightDiff = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            heightDiff -= getNavigationBarHeight();
        }

        if (heightDiff > 0) {
            // Every positive reading overwrites the saved height, so later fallbacks use the most
            // recent measurement.
            prefs.edit().putInt("soft_input_height", heightDiff).apply();
        }

        return heightDiff;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Real minus usable display height, e.g. 1920 - 1794 = 126 px; it is 0 when no bar takes
        // space. getRealMetrics needs API 17, and the only caller checks for API 20 first.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public int getSavedKeyboardHeight() {
        // Returns 0 until getKeyboardHeight has measured a positive height on this device; after
        // that, the value survives restarts.
        return prefs.getInt("soft_input_height", 0);
    }

    public void setStateListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    /**
     * Public and may be null; every notification checks it first.
     */
    public KeyboardStateListener listener;

    public interface KeyboardStateListener {
        void onPanelToggled(boolean isShown);
        void onInputChanged();
    }
}
