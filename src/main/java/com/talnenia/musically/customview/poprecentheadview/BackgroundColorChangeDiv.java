/*
 * A RelativeLayout subclass that adds no behavior of its own; its three constructors only forward
 * to the parent.
 */
package com.talnenia.musically.customview.poprecentheadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BackgroundColorChangeDiv extends RelativeLayout {

    public BackgroundColorChangeDiv(Context context) {
        super(context);
    }

    /**
     * The context-and-attributes form is the one LayoutInflater calls when this view is declared
     * in XML.
     */
    public BackgroundColorChangeDiv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundColorChangeDiv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
