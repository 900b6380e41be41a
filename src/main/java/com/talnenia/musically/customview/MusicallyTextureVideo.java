/*
 * A TextureVideoView that sizes itself to the space its parent offers, whatever the video's
 * proportions.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.musically.activity.util.TextureVideoView;

/**
 * Video view that takes the full size given by its parent.
 */
public class MusicallyTextureVideo extends TextureVideoView {

    public static String IS_PLAYED = "ISPLAYED";
    public static String DISPLAYED = "DISPLAYED";

    public MusicallyTextureVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MusicallyTextureVideo(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the fallback size, an EXACTLY or AT_MOST spec yields the spec's size, and
        // UNSPECIFIED yields 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
