package com.talnenia.musically.musuikit.ownfonttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talnenia.lively.uikit.widget.ownfonttextview.AvenirFont;
import com.talnenia.musically.musuikit.R;

/**
 * EditText whose typeface comes from the typeface attribute of the AvenirTextView styleable (0 when
 * absent). The single-argument constructor reads no attributes.
 */
public class AvenirEditText extends EditText {

    private int typefaceIndex;

    public AvenirEditText(Context context) {
        super(context);
    }

    public AvenirEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public AvenirEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvenirTextView, 0, 0);
        if (array != null) {
            final int N = array.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.AvenirTextView_typeface) {
                    typefaceIndex = array.getInt(attr, 0);
                }
            }
            setTypeface(AvenirFont.fromIndex(typefaceIndex).getTypeface());
            array.recycle();
        }
    }
}
