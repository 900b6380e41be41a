/*
 * Radio button that sets its typeface from the chat_typeface attribute through AvenirFont. Without
 * attributes, as in the code-only constructor, nothing is applied and the default typeface stays.
 */
package com.talnenia.chatsdk.chat.common.uis.ownfonttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.talnenia.chatsdk.R;

public class AvenirRadioButton extends RadioButton {

    /**
     * Left at 0 when the attribute is absent, meaning AVENIR.
     */
    private int fontIndex;

    public AvenirRadioButton(Context context) {
        super(context);
    }

    public AvenirRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public AvenirRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Chat_AvenirTextView, 0, 0);
        if (typedArray != null) {
            // Loops over present attributes only, so a layout without chat_typeface skips the
            // assignment.
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.Chat_AvenirTextView_chat_typeface) {
                    fontIndex = typedArray.getInt(attr, 0);
                }
            }

            // Always applied here; for example, index 2 selects BLOD_AVENIR and its bold default
            // style.
            setTypeface(AvenirFont.getAvenir(fontIndex).getTypeface());

            // Recycling returns the array to the framework, so it comes after all reads.
            typedArray.recycle();
        }
    }
}
