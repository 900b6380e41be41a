/*
 * Text view that applies a typeface from the chat_typeface attribute and offers two ways to change
 * it later in code. XML values and setTypeface(int) both go through AvenirFont.getAvenir, so
 * invalid indices fall back to AVENIR in both.
 */
package com.talnenia.chatsdk.chat.common.uis.ownfonttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnenia.chatsdk.R;

public class AvenirTextView extends TextView {

    /**
     * 0 unless the attribute sets it, selecting AVENIR.
     */
    private int fontIndex;

    public AvenirTextView(Context context) {
        super(context);
    }

    public AvenirTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public AvenirTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Chat_AvenirTextView, 0, 0);
        if (typedArray != null) {
            final int N = typedArray.getIndexCount();
            // Visits only attributes the layout defines, so an absent chat_typeface keeps the 0
            // default.
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.Chat_AvenirTextView_chat_typeface) {
                    fontIndex = typedArray.getInt(attr, 0);
                }
            }

            // Applied even with no attribute; for example, index 6 yields MEDIUM.
            setTypeface(AvenirFont.getAvenir(fontIndex).getTypeface());

            // Recycled after the last read, as required before the array is released.
            typedArray.recycle();
        }
    }

    public void applyDefaultTypeface() {
        // Goes straight to the normal default style, the same result as setTypeface(0).
        super.setTypeface(AvenirTypefaces.getInstance().getAvenirTypeface());
    }

    /**
     * Overloads setTypeface with an index; values outside 0 to 6 resolve to AVENIR.
     */
    public void setTypeface(int fontIndex) {
        setTypeface(AvenirFont.getAvenir(fontIndex).getTypeface());
    }
}
