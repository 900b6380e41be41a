/*
 * Button that takes its typeface from the chat_typeface XML attribute, mapping the integer through
 * AvenirFont. Only constructors that receive attributes apply a typeface; the code-only
 * constructor keeps the platform default.
 */
package com.talnenia.chatsdk.chat.common.uis.ownfonttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.talnenia.chatsdk.R;

public class AvenirButton extends Button {

    /**
     * Starts at 0, so a missing attribute selects AVENIR.
     */
    private int fontIndex;

    public AvenirButton(Context context) {
        super(context);
    }

    public AvenirButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public AvenirButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Chat_AvenirTextView, 0, 0);
        if (typedArray != null) {
            // Iterates only over attributes actually present, so the chat_typeface branch runs
            // only when the layout sets it.
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.Chat_AvenirTextView_chat_typeface) {
                    fontIndex = typedArray.getInt(attr, 0);
                }
            }

            // Runs even without the attribute; for example, fontIndex 0 gives the normal default
            // style.
            setTypeface(AvenirFont.getAvenir(fontIndex).getTypeface());

            // Recycled only after every read, since the array must not be used once returned.
            typedArray.recycle();
        }
    }


}
