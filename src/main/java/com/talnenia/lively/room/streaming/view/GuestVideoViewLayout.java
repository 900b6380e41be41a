/*
 * A LinearLayout subtype with no added behavior, giving guest video views their own view class.
 */
package com.talnenia.lively.room.streaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GuestVideoViewLayout extends LinearLayout {
    public GuestVideoViewLayout(Context context) {
        super(context);
    }

    public GuestVideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
