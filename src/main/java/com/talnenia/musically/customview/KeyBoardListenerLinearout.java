/*
 * Infers soft keyboard opening and closing from how this LinearLayout's bottom edge moves between
 * layout passes, and reports it to one listener as -1 (first layout), -3 (opened) or -2 (closed).
 * The first layout pass records the bottom as the baseline, and later passes only raise it. A
 * bottom above the baseline counts as open, and a return to exactly the baseline counts as closed.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * KeyboardListenerLinearLayout
 * 键盘状态监听
 */
public class KeyBoardListenerLinearout extends LinearLayout {
    //Logger
    private static final String TAG = KeyBoardListenerLinearout.class.getSimpleName();

    //基准高度，用来判断layout变化
    private int baseHeight;
    private KeyboardStateListener stateListener;

    //是否已通知键盘弹出
    private boolean openNotified = false;

    //初始化标识
    private boolean initialized = false;
    //键盘弹起标识
    private boolean keyboardOpen = false;


    public KeyBoardListenerLinearout(Context context) {
        super(context);
    }

    public KeyBoardListenerLinearout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardListenerLinearout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置键盘变化监听
     *
     * @param listener 键盘状态变化
     */
    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        stateListener = listener;
    }

    /**
     * 改变模式后触发的事件
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!initialized) {
            //设定background高度
            initialized = true;
            // The baseline is the bottom coordinate b within the parent, not the view's height.
            baseHeight = b;

            //背景初始化完成
            if (stateListener != null) {
                // A listener set after the first layout never receives -1.
                stateListener.onStateChanged(-1);
            }
        } else {
            // The baseline only grows: bottoms of 1800 then 1900 leave it at 1900, and a later
            // 1800 reads as keyboard open.
            baseHeight = baseHeight < b ? b : baseHeight;
        }

        //设置输入法唤起状态
        if (initialized && baseHeight > b) {
            keyboardOpen = true;
            // Layout can run many times while open, for example bottoms of 1000 then 1050, and
            // openNotified keeps -3 to a single call.
            if (stateListener != null && !openNotified) {
                stateListener.onStateChanged(-3);
                openNotified = true;
            }
        }

        //设置输入法关闭状态
        if (initialized && keyboardOpen && baseHeight == b) {
            keyboardOpen = false;
            if (stateListener != null) {
                stateListener.onStateChanged(-2);
                // The reset sits inside the listener check, so without a listener openNotified
                // keeps its last value.
                openNotified = false;
            }
        }
    }


    public interface KeyboardStateListener {
        /**
         * 状态监听器
         *
         * @param state -1 第一次初始化
         *              -2 键盘收起
         *              -3 键盘弹出
         */
        void onStateChanged(int state);
    }
}
