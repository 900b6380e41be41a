/*
 * Makes a TextureVideoView whose width comes from the parent spec and whose height is always twice
 * that width. The height spec is ignored.
 */
package com.talnenia.musically.customview.video;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.musically.activity.util.TextureVideoView;

public class MusicalVideBaseX extends TextureVideoView {

    public MusicalVideBaseX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MusicalVideBaseX(Context context) {
        super(context);
    }

    public MusicalVideBaseX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        // Example: an exact width of 540 gives a measured size of 540 by 1080.
        int height = width * 2;
        setMeasuredDimension(width, height);
    }
}
