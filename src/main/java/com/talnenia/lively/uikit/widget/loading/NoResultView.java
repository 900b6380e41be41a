/*
 * Empty-result placeholder: a LinearLayout that inflates its fixed layout into itself during
 * construction and has no setters or state of its own.
 */
package com.talnenia.lively.uikit.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talnenia.lively.uikit.R;

/**
 * Every constructor inflates the same layout and attaches it under this view.
 */
public class NoResultView extends LinearLayout{

    public NoResultView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0.
        this(context, attrs, 0);
    }



    public NoResultView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing true adds the inflated views as children of this LinearLayout.
            inflater.inflate(R.layout.live_layout_noresult_view, this,
                    true);

    }

    public NoResultView(Context context) {
        // This constructor does not go through the attribute constructor, so it repeats the
        // inflation itself.
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.live_layout_noresult_view, this,
                true);
    }


}
