package com.talnenia.musically.uikit.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The soft shadow under a title bar: a gradient from a light black at the top to transparent at
 * the bottom. Without an exact height it is 3 dp high.
 */
public class MuseShadowView extends View {

    private static final int SHADOW_TOP_COLOR = 0x1F000000;

    private static final int DEFAULT_HEIGHT_DP = 3;

    public MuseShadowView(Context context) {
        super(context);
        init();
    }

    public MuseShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MuseShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {SHADOW_TOP_COLOR, 0x00000000}));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : Math.round(DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
