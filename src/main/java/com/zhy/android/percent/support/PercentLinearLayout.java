/*
 * A LinearLayout whose children may declare percent sizes, parsed from XML into its LayoutParams.
 * Before each measure the helper rewrites child sizes from the parent specs, and after layout it
 * restores the originals. Inside a ScrollView the height spec is UNSPECIFIED, so a base height is
 * substituted: the content view's measured height, or the screen height when the context is not an
 * Activity.
 */
package com.zhy.android.percent.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PercentLinearLayout extends LinearLayout {

    private PercentLayoutHelper helper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        // Returns the default display's full height in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Called during inflation so each child gets percent-aware params; without it children would
     * carry no percent info.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restoring after layout means the next measure starts from the XML sizes, not the ones
        // already scaled.
        helper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the helper modify the PercentLayoutParams, if applicable
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int tmpHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeH, modeH);

        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int tmpWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeW, modeW);

        // Under a ScrollView the given height is not a usable base for percent heights. For
        // example, if the content view measured 1600 px, the helper receives a 1600 px spec, still
        // marked UNSPECIFIED.
        if (modeH == MeasureSpec.UNSPECIFIED && getParent() != null && getParent() instanceof ScrollView) {

            if (getContext() instanceof Activity) {
                // This is the content view's height from its last measure, which is 0 if it has
                // not been measured yet.
                View M = ((Activity) getContext()).findViewById(android.R.id.content);
                tmpHeightMeasureSpec = MeasureSpec.makeMeasureSpec(M.getMeasuredHeight(), modeH);
            } else {
                tmpHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getScreenHeight(), modeH);//强制给一个高宽
            }

        }

        // Only the helper sees the substituted height; super.onMeasure gets the original specs.
        helper.adjustChildren(tmpWidthMeasureSpec, tmpHeightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the helper reports it changed child params after the first pass, measuring again
        // applies them.
        if (helper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public static class LayoutParams extends LinearLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {

        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // The percent values are parsed from the same attributes as the standard ones.
            layoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return layoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Width and height are read by the helper instead of the default handling.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
