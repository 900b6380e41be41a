/*
 * List view that measures itself tall enough for every row, so it never scrolls on its own and can
 * sit inside a scrolling parent.
 */
package com.talnenia.musically.musuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不能滚动的ListView
 */
public class ExpandListView extends ListView {

    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This size is the largest that fits beside the two mode bits of a measure spec. Passed as
        // the height spec with AT_MOST, it lets the list report its full content height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, widthSpec);
    }

}
