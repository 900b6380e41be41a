/*
 * Text input field whose typeface comes from the chat_typeface attribute, resolved through
 * AvenirFont. Code-only construction skips attribute reading, leaving the platform default
 * typeface in place.
 */
package com.talnenia.chatsdk.chat.common.uis.ownfonttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talnenia.chatsdk.R;

public class AvenirEditText extends EditText {

    /**
     * Zero unless the attribute is set, which resolves to AVENIR.
     */
    private int fontIndex;

    public AvenirEditText(Context context) {
        super(context);
    }

    public AvenirEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public AvenirEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Chat_AvenirTextView, 0, 0);
        if (typedArray != null) {
            // Counts only attributes given in the layout, so unset ones never reach the check
            // below.
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.Chat_AvenirTextView_chat_typeface) {
                    fontIndex = typedArray.getInt(attr, 0);
                }
            }

            // Applied on every attribute-based construction, with index 0 when nothing was set.
            setTypeface(AvenirFont.getAvenir(fontIndex).getTypeface());
            // Released after the last read; reading it afterwards is not allowed.
            typedArray.recycle();
        }
    }
}
