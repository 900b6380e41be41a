package com.talnenia.musically.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image turns half transparent while it is pressed, as touch feedback.
 */
public class MusAlphaImageView extends ImageView {

    private static final int PRESSED_IMAGE_ALPHA = 0x80;

    private static final int NORMAL_IMAGE_ALPHA = 0xFF;

    public MusAlphaImageView(Context context) {
        super(context);
    }

    public MusAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusAlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setImageAlpha(pressed ? PRESSED_IMAGE_ALPHA : NORMAL_IMAGE_ALPHA);
    }
}
