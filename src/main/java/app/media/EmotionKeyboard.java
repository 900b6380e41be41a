/*
 * Coordinates the soft keyboard and an emotion panel below the edit box, so that the content area
 * above keeps its height while one replaces the other. Build it with create, then call
 * bindContentView, bindEditText and bindPanel before any show or hide call, since those read
 * contentView, editText and panel. During a switch the content's LinearLayout height is locked
 * with weight 0, the panel and keyboard are swapped, and weight 1 is restored after a delay. The
 * keyboard height is measured from the visible window frame, saved to SharedPreferences and reused
 * to size the panel.
 */
package app.media;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.LinearLayout;

import com.talnenia.directly.ui.widget.emoji.EmojiEditText;

/**
 * 用于在键盘弹出，表情面板弹出/关闭后，
 * <ol>
 *     <li>保证编辑框能滚动到正确的位置</li>
 *     <li>保持编辑输入框高度不变</li>
 *     <li>保存键盘高度</li>
 * </ol>
 */
public class EmotionKeyboard {

    /** 保存键盘的高度，用于后续切换键盘和弹出表情面板使用 */
    private SharedPreferences prefs;
    private Activity activity;
    private EmojiEditText editText;
    private View contentView, panel;
    private InputMethodManager inputMethodManager;
    /**
     * showPanel sets this true when a measured or saved keyboard height sized the panel, and false
     * when the panel fell back to 40% of the screen height.
     */
    private boolean keyboardShown = false;
    /** For texting auto scrolling */
    private int lastLineCount = 0;

    private EmotionKeyboard() {}

    public static EmotionKeyboard create(Activity activity) {
        EmotionKeyboard helper = new EmotionKeyboard();
        helper.activity = activity;
        helper.inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        helper.prefs = activity.getSharedPreferences("EmotionKeyboard", Activity.MODE_PRIVATE);

        return helper;
    }

    public EmotionKeyboard bindContentView(View view) {
        this.contentView = view;
        return this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        // The cast requires the bound view to be an EmojiEditText; any other EditText throws
        // ClassCastException.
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
                // The listener fires only when the line count grows, for example from 2 to 3; when
                // lines are deleted, lastLineCount is just updated.
                int lineCount = EmotionKeyboard.this.editText.getLineCount();
                if (lineCount > lastLineCount && listener != null) {
                    listener.onKeyboardContentChanged();
                }

                lastLineCount = lineCount;
            }
        });

        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This branch runs only on ACTION_UP, while the panel shows or while
                // keyboardShown is false.
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        (panel.isShown() ||
                        !keyboardShown)) {
                    // When keyboardShown is true the panel had the keyboard's height, so locking
                    // keeps the content steady while the panel hides and the keyboard takes its
                    // place.
                    if (keyboardShown) lockContentHeight();
                    hidePanel(true);

                    // 延迟立即归还 contentView
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // restoreContentWeight posts a further 200 ms delay, so the weight
                            // returns to 1 about 400 ms after the touch.
                            restoreContentWeight();

                            if (listener != null) {
                                listener.onKeyboardContentChanged();
                            }
                        }
                    }, 200L);
                } else if (listener != null) {
                    listener.onKeyboardContentChanged();
                }
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                return false;
            }
        });

        return this;
    }

    public void toggleEmotion(int index) {
        // The bound panel must implement EmotionPanel; otherwise toggling does nothing.
        if (!(this.panel instanceof EmotionPanel)) {
            // Disabled
            return;
        }

        if (panel.isShown()) {
            // Tapping the index that is already selected closes the panel and brings back the
            // keyboard; a different index only switches the selection.
            if (((EmotionPanel) panel).getSelectedIndex() == index) {
                /** Case where emotion panel is already showing and selected again */
                lockContentHeight();
                hidePanel(true);
                restoreContentWeight();
            } else {
                ((EmotionPanel) panel).setSelectedIndex(index);
            }
        } else {
            // With the keyboard up, the content is locked before the swap so it does not stretch
            // into the gap; restoreContentWeight is not called on this path.
            if (isKeyboardShowing()) {
                lockContentHeight();
                showPanel();
            } else {
                showPanel();
            }

            if (listener != null) {
                listener.onKeyboardContentChanged();
            }
            ((EmotionPanel) panel).setSelectedIndex(index);
        }
    }

    public EmotionKeyboard bindPanel(View panel) {
        this.panel = panel;

        return this;
    }

    /**
     * 配置 Activity 的软键盘显示模式
     */
    public EmotionKeyboard initSoftInputMode() {
        // Keep the keyboard hidden and let the window resize for it
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 隐藏键盘
        hideKeyboard();
        return this;
    }

    public boolean hidePanelIfShown() {
        if (panel.isShown()) {
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1;
            hidePanel(false);
            return true;
        }
        return false;
    }

    /**
     * 显示表情面板
     */
    public void showPanel() {
        // The height is chosen in this order: the current keyboard height, then the last saved
        // height, then 40% of the screen height (768 px on a 1920 px screen).
        int softInputHeight = measureKeyboardHeight();
        if (softInputHeight == 0) {
            softInputHeight = getSavedKeyboardHeight();
        }

        if (softInputHeight == 0) {  // Still 0, use 40% of screen height
            softInputHeight = (int) (ScreenUtils.getScreenHeight() * 0.4d);
            keyboardShown = false;
        } else {
            keyboardShown = true;
        }

        // 隐藏键盘，显示表情面板
        hideKeyboard();
        panel.getLayoutParams().height = softInputHeight;
        panel.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onPanelStateChanged(true);
        }
    }

    public void hidePanel(boolean showKeyboard) {
        // The listener is told only when the panel was actually visible, so repeated calls send no
        // extra false events.
        if (panel.isShown()) {
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onPanelStateChanged(false);
            }
        }

        if (showKeyboard) {
            showKeyboard();
        }
    }

    /**
     * Locks the content area and set its weight to 0, which means it'll be locked to its
     * original height.
     */
    public void lockContentHeight() {
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) contentView.getLayoutParams());
        // Pins the content to its current pixel height; weight 0 stops the LinearLayout from
        // stretching it when the keyboard or panel changes the space left over.
        params.height = contentView.getHeight();
        params.weight = 0;
    }

    /**
     * Restores the content area weight to 1 after a 200ms delay.
     */
    public void restoreContentWeight() {
        // The completion callback runs once and is then cleared, so a callback given to
        // setCompleteCallback fires only after the next restore.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params =
                        ((LinearLayout.LayoutParams) contentView.getLayoutParams());
                params.weight = 1;

                if (completeCallback != null) {
                    completeCallback.onComplete();
                    completeCallback = null;
                }
            }
        }, 200L);
    }

    /**
     * 编辑框获取焦点，并显示键盘
     */
    private void showKeyboard() {
        // 编辑框获取焦点
        editText.requestFocus();
        // 显示键盘
        editText.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers showSoftInput until the focus request made just before has been
                // handled on the UI queue.
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Check the current status of keyboard, see if it's opened */
    public boolean isKeyboardShowing() {
        return measureKeyboardHeight() != 0;
    }

    /**
     * 测量键盘的高度
     * @return 返回 0 说明键盘是隐藏状态
     */
    private int measureKeyboardHeight() {
        // 获取当前界面可视部分
        Rect r = new Rect();
        // The visible frame excludes areas covered by the keyboard, so root height minus frame
        // bottom gives the keyboard height. Example: a root of 1920, a frame bottom of 1100 and no
        // navigation bar give 820.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 获取屏幕的高度
        int screenHeight =
                activity.getWindow().getDecorView().getRootView().getHeight();
        // 计算键盘的高度
        int heightDifference = screenHeight - r.bottom;

        // 有些机型会将虚拟按键计算高度高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // When SDK Level >= 20, the softInputHeight will contain the height of softButtonsBar (if has)
            heightDifference -= getNavigationBarHeight();
        }

        // Only positive heights are saved, so a hidden keyboard never overwrites the last known
        // height; negative results are returned as 0.
        if (heightDifference > 0) {
            prefs.edit().putInt("soft_input_height", heightDifference).apply();
        }
        return Math.max(heightDifference, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        // The navigation bar height is the real display height minus the usable height, for
        // example 2040 − 1920 = 120, and 0 when they match.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * @return 返回保存的键盘高度
     */
    public int getSavedKeyboardHeight() {
        // Returns 0 until measureKeyboardHeight has seen a positive height.
        return prefs.getInt("soft_input_height", 0);
    }

    /**
     * Updates are pushed through this listener
     */
    public KeyboardListener listener;

    public interface KeyboardListener {
        /**
         * Whenever the panel is changed between on and off
         */
        void onPanelStateChanged(boolean isOn);

        /**
         * Whenever the keyboard status or panel status is changed
         */
        void onKeyboardContentChanged();
    }

    /**
     * Completion callback, used to let caller know that we're done with animation
     */
    OnCompleteCallback completeCallback;

    /**
     * Callback
     */
    public interface OnCompleteCallback {
        /**
         * On complete, eg., animation ends
         */
        void onComplete();
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setCompleteCallback(OnCompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }
}
