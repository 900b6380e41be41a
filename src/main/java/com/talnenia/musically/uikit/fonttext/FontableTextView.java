package com.talnenia.musically.uikit.fonttext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app's font. The style type picks the weight: 0 regular (the default),
 * 1 medium, 2 bold.
 */
public class FontableTextView extends TextView {

    private int fontStyleType;

    public FontableTextView(Context context) {
        super(context);
        setFontStyleType(0);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontStyleType(0);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFontStyleType(0);
    }

    public void setFontStyleType(int fontStyleType) {
        this.fontStyleType = fontStyleType;
        setTypeface(FontStyles.typefaceOf(fontStyleType));
    }

    public int getFontStyleType() {
        return fontStyleType;
    }
}
