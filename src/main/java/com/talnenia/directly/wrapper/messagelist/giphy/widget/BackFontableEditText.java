/*
 * A font-capable edit text that reports a key event to a one-shot listener before the input method
 * gets it.
 */
package com.talnenia.directly.wrapper.messagelist.giphy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.talnenia.musically.uikit.fonttext.FontableEditTextView;

public class BackFontableEditText extends FontableEditTextView {

    public BackFontableEditText(Context context) {
        super(context);
    }

    public BackFontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackFontableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnBackKeyClickListener{
        public void onBackKeyClick();
    }

    OnBackKeyClickListener backKeyListener;

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(backKeyListener!=null){
            backKeyListener.onBackKeyClick();
            backKeyListener = null;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener){
        this.backKeyListener = listener;
    }
}
