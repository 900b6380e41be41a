// Stand-in for percent-support-extends' PercentLayoutHelper: sizes and margins of children given as percents of the parent.
package com.zhy.android.percent.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PercentLayoutHelper {
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Reads layout_width and layout_height, taking 0 when one is missing. */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
            int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Reads the percent attributes of a child ("layout_widthPercent" and the like, valued "50%",
     * "50%w" or "50%h"). Every value is present; one that is not given stays unset (negative).
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        if (attrs == null) {
            return info;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("layout_widthPercent".equals(name)) {
                info.widthPercent.parse(value, true);
            } else if ("layout_heightPercent".equals(name)) {
                info.heightPercent.parse(value, false);
            } else if ("layout_marginPercent".equals(name)) {
                info.leftMarginPercent.parse(value, true);
                info.topMarginPercent.parse(value, false);
                info.rightMarginPercent.parse(value, true);
                info.bottomMarginPercent.parse(value, false);
            } else if ("layout_marginLeftPercent".equals(name)) {
                info.leftMarginPercent.parse(value, true);
            } else if ("layout_marginTopPercent".equals(name)) {
                info.topMarginPercent.parse(value, false);
            } else if ("layout_marginRightPercent".equals(name)) {
                info.rightMarginPercent.parse(value, true);
            } else if ("layout_marginBottomPercent".equals(name)) {
                info.bottomMarginPercent.parse(value, false);
            }
        }
        return info;
    }

    /** Turns the percents of each child into pixels of the parent's measure specs. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = infoOf(params);
            if (info != null) {
                info.fillLayoutParams(params, widthHint, heightHint);
                info.fillPadding(host.getChildAt(i), widthHint, heightHint);
                info.fillTextSize(host.getChildAt(i), widthHint, heightHint);
            }
        }
    }

    /** Puts back the sizes the children had before adjustChildren. */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = infoOf(params);
            if (info != null) {
                info.restoreLayoutParams(params);
            }
        }
    }

    /**
     * For a child whose percent size came out too small and that was wrap_content before, goes
     * back to wrap_content; returns whether the parent must measure again.
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            PercentLayoutInfo info = infoOf(params);
            if (info == null) {
                continue;
            }
            if ((child.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL
                    && info.widthPercent.isSet() && info.preservedWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
            if ((child.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL
                    && info.heightPercent.isSet() && info.preservedHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
        }
        return needsSecondMeasure;
    }

    private static PercentLayoutInfo infoOf(ViewGroup.LayoutParams params) {
        return params instanceof PercentLayoutParams ? ((PercentLayoutParams) params).getPercentLayoutInfo() : null;
    }

    /** Layout params that carry percent info. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** The percents of one child, and its sizes before they were applied. */
    public static class PercentLayoutInfo {
        /** One percent value: a fraction (0.5 for 50%) of the parent's width or height; negative when unset. */
        public static class PercentVal {
            public float percent = -1f;
            public boolean isBaseWidth;

            PercentVal(boolean isBaseWidth) {
                this.isBaseWidth = isBaseWidth;
            }

            boolean isSet() {
                return percent >= 0;
            }

            int of(int width, int height) {
                return (int) (percent * (isBaseWidth ? width : height));
            }

            void parse(String value, boolean defaultBaseWidth) {
                if (value == null) {
                    return;
                }
                String text = value.trim().toLowerCase();
                boolean baseWidth = defaultBaseWidth;
                if (text.endsWith("%w")) {
                    baseWidth = true;
                    text = text.substring(0, text.length() - 1);
                } else if (text.endsWith("%h")) {
                    baseWidth = false;
                    text = text.substring(0, text.length() - 1);
                }
                if (!text.endsWith("%")) {
                    return;
                }
                try {
                    percent = Float.parseFloat(text.substring(0, text.length() - 1)) / 100f;
                    isBaseWidth = baseWidth;
                } catch (NumberFormatException e) {
                    percent = -1f;
                }
            }
        }

        public final PercentVal widthPercent = new PercentVal(true);
        public final PercentVal heightPercent = new PercentVal(false);
        public final PercentVal leftMarginPercent = new PercentVal(true);
        public final PercentVal topMarginPercent = new PercentVal(false);
        public final PercentVal rightMarginPercent = new PercentVal(true);
        public final PercentVal bottomMarginPercent = new PercentVal(false);
        /** Text size of a TextView child, set from code; based on the height. */
        public final PercentVal textSizePercent = new PercentVal(false);
        /** Paddings of the child, set from code; like the library, all based on the width. */
        public final PercentVal paddingLeftPercent = new PercentVal(true);
        public final PercentVal paddingRightPercent = new PercentVal(true);
        public final PercentVal paddingTopPercent = new PercentVal(true);
        public final PercentVal paddingBottomPercent = new PercentVal(true);

        private boolean filled;
        int preservedWidth;
        int preservedHeight;
        private int preservedLeftMargin;
        private int preservedTopMargin;
        private int preservedRightMargin;
        private int preservedBottomMargin;

        void fillLayoutParams(ViewGroup.LayoutParams params, int width, int height) {
            if (filled) {
                restoreLayoutParams(params);
            }
            filled = true;
            preservedWidth = params.width;
            preservedHeight = params.height;
            if (widthPercent.isSet()) {
                params.width = widthPercent.of(width, height);
            }
            if (heightPercent.isSet()) {
                params.height = heightPercent.of(width, height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                preservedLeftMargin = margins.leftMargin;
                preservedTopMargin = margins.topMargin;
                preservedRightMargin = margins.rightMargin;
                preservedBottomMargin = margins.bottomMargin;
                if (leftMarginPercent.isSet()) {
                    margins.leftMargin = leftMarginPercent.of(width, height);
                }
                if (topMarginPercent.isSet()) {
                    margins.topMargin = topMarginPercent.of(width, height);
                }
                if (rightMarginPercent.isSet()) {
                    margins.rightMargin = rightMarginPercent.of(width, height);
                }
                if (bottomMarginPercent.isSet()) {
                    margins.bottomMargin = bottomMarginPercent.of(width, height);
                }
            }
        }

        /** Sets each padding that has a percent; the others keep the child's own. */
        void fillPadding(View child, int width, int height) {
            if (!paddingLeftPercent.isSet() && !paddingTopPercent.isSet()
                    && !paddingRightPercent.isSet() && !paddingBottomPercent.isSet()) {
                return;
            }
            child.setPadding(
                    paddingLeftPercent.isSet() ? paddingLeftPercent.of(width, height) : child.getPaddingLeft(),
                    paddingTopPercent.isSet() ? paddingTopPercent.of(width, height) : child.getPaddingTop(),
                    paddingRightPercent.isSet() ? paddingRightPercent.of(width, height) : child.getPaddingRight(),
                    paddingBottomPercent.isSet() ? paddingBottomPercent.of(width, height) : child.getPaddingBottom());
        }

        /** Sets the text size of a TextView child that has a percent, in pixels. */
        void fillTextSize(View child, int width, int height) {
            if (textSizePercent.isSet() && child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePercent.of(width, height));
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (!filled) {
                return;
            }
            filled = false;
            params.width = preservedWidth;
            params.height = preservedHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = preservedLeftMargin;
                margins.topMargin = preservedTopMargin;
                margins.rightMargin = preservedRightMargin;
                margins.bottomMargin = preservedBottomMargin;
            }
        }
    }
}
