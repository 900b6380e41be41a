package com.talnenia.musically.uikit.fonttext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText drawn in the app's regular font, as FontableTextView with style type 0.
 */
public class FontableEditTextView extends EditText {

    public FontableEditTextView(Context context) {
        super(context);
        setTypeface(FontStyles.typefaceOf(0));
    }

    public FontableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontStyles.typefaceOf(0));
    }

    public FontableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontStyles.typefaceOf(0));
    }
}
