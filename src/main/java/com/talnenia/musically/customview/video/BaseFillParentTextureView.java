/*
 * Makes a TextureVideoView whose measured size is whatever the parent offers in each direction.
 * onMeasure does not call super.onMeasure, so any sizing the parent class would apply is replaced.
 */
package com.talnenia.musically.customview.video;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.musically.activity.util.TextureVideoView;

public class BaseFillParentTextureView extends TextureVideoView
{

    public BaseFillParentTextureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BaseFillParentTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseFillParentTextureView(Context context)
    {
        super(context);
    }

    /**
     * getDefaultSize(0, spec) returns the spec size for EXACTLY and AT_MOST, and returns 0 for
     * UNSPECIFIED, so inside a scroll container the unbounded side collapses to zero.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

}
