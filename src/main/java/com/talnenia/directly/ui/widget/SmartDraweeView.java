/*
 * Subclasses Fresco's SimpleDraweeView without adding behaviour; both constructors only pass their
 * arguments to the superclass.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class SmartDraweeView extends SimpleDraweeView {
    public SmartDraweeView(Context context) {
        super(context);
    }

    public SmartDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
}
