/*
 * Radio button variant of AvenirButton with the same typeface handling: construction from XML
 * reads the typeface attribute from the AvenirTextView styleable and applies the matching
 * AvenirFont.
 */
package com.talnenia.lively.uikit.widget.ownfonttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.talnenia.lively.uikit.R;

public class AvenirRadioButton extends RadioButton {

    private int typefaceIndex;

    public AvenirRadioButton(Context context) {
        // No attribute set is available here, so the radio button keeps its default typeface.
        super(context);
    }

    public AvenirRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public AvenirRadioButton(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AvenirTextView,
                0, 0);

        if (array != null) {
            final int N = array.getIndexCount();
            int attr;
            for (int i = 0; i < N; ++i) {
                attr = array.getIndex(i);
                // An absent attribute leaves the index at 0, which gives AVENIR; typeface 6, for
                // example, gives MEDIUM.
                if (attr == R.styleable.AvenirTextView_typeface) {
                    typefaceIndex = array.getInt(attr, 0);
                }
            }
            setTypeface(AvenirFont.fromIndex(typefaceIndex).getTypeface());
            // Recycled once the index is read; the array must not be used after this.
            array.recycle();
        }
    }

}
