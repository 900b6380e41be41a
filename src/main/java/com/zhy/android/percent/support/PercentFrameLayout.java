/*
 * Extends FrameLayout so that children can be sized by percentage attributes. Each child's
 * LayoutParams parses its percent info from XML. During measuring, the shared helper rewrites the
 * child params from the parent's measure specs, and the frame is then measured. After layout, the
 * helper restores the original params, so each pass starts again from the values given in XML.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    /**
     * Every constructor builds the helper with this layout as its host, so all three constructors
     * share the same measure and restore logic.
     */
    private final PercentLayoutHelper percentHelper;

    public PercentFrameLayout(Context context) {
        super(context);
        percentHelper = new PercentLayoutHelper(this);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentHelper = new PercentLayoutHelper(this);
    }


    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        percentHelper = new PercentLayoutHelper(this);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get the percent-aware LayoutParams, so their percent attributes are
        // parsed.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before the first measure pass; the second pass happens only when handleMeasuredStateTooSmall() returns true.
        percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Must follow super.onLayout, after the children have been placed with the adjusted sizes.
        percentHelper.restoreOriginalParams();
    }

    /**
     * Per-child layout information for layouts that support margins.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // The helper reads width and height here instead of the base class, so the percent
            // layout decides how those two attributes are fetched.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
