package com.talnenia.musically.musuikit.ownfonttextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnenia.lively.uikit.widget.ownfonttextview.AvenirFont;
import com.talnenia.musically.musuikit.R;

/**
 * TextView whose typeface comes from the typeface attribute (an AvenirFont index, 0 when absent).
 * The single-argument constructor reads no attributes and keeps the platform typeface.
 */
public class AvenirTextView extends TextView {

    private int typefaceIndex;

    public AvenirTextView(Context context) {
        super(context);
    }

    public AvenirTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public AvenirTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    /**
     * Uses the same index mapping as the typeface attribute; other values give AVENIR.
     */
    public void setTypeface(int fontIndex) {
        setTypeface(AvenirFont.fromIndex(fontIndex).getTypeface());
    }

    public void setDefaultTypeface() {
        setTypeface(AvenirFont.AVENIR.getTypeface());
    }

    public void setBoldTypeface() {
        setTypeface(AvenirFont.BLOD_AVENIR.getTypeface());
    }
}
