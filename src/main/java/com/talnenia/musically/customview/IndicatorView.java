/*
 * A row of dot views that follows the current page of a ViewPager. The caller sets count with
 * setCount and then calls setViewPager. That call builds one IndicatorItem per page and registers
 * a listener whose onPageSelected selects the dot at position modulo count, so a pager with more
 * items than count still maps onto count dots. The first dot can use its own pair of drawables.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talnenia.musically.R;

public class IndicatorView extends LinearLayout {
    /**
     * Number of dots. It must be set before setViewPager, which does nothing while count is 0 or
     * less.
     */
    public int count = 0;
    public Drawable unselectedDrawable;
    public Drawable selectedDrawable;
    public Drawable firstUnselectedDrawable;
    public Drawable firstSelectedDrawable;
    public int itemHeight;
    public int itemWidth;
    public int itemSpacing;

    private ViewPager viewPager;

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int value) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            IndicatorView.this.setSelected(position);
        }
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index in the styleable: 0 is width, 1 height, 2 spacing, and 3 to
        // 6 are the unselected, selected, first-unselected and first-selected drawables.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyle, 0);
        unselectedDrawable = typedArray.getDrawable(3);
        selectedDrawable = typedArray.getDrawable(4);
        firstUnselectedDrawable = typedArray.getDrawable(5);
        firstSelectedDrawable = typedArray.getDrawable(6);
        itemHeight = typedArray.getDimensionPixelSize(1, 0);
        itemWidth = typedArray.getDimensionPixelSize(0, 0);
        itemSpacing = typedArray.getDimensionPixelOffset(2, 0);
        // A missing or zero size falls back to the unselected drawable's intrinsic size; without
        // that drawable, the size stays 0.
        if (unselectedDrawable != null) {
            if (itemHeight <= 0)
                itemHeight = unselectedDrawable.getIntrinsicHeight();

            if (itemWidth <= 0)
                itemWidth = unselectedDrawable.getIntrinsicWidth();
        }
        typedArray.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        if (getCount() <= 0)
            return;

        // Existing dots are removed before the pager checks, so passing a null pager or one
        // without an adapter leaves the row empty.
        removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null)
            return;

        // With a single page, no dots are built and no listener is registered.
        if (getCount() > 1) {
            viewPager.addOnPageChangeListener(new PageChangeListener());
            buildIndicators();
        }
    }

    private void buildIndicators() {
        // The modulo maps the pager index onto the dots; for example, with count 3 and current
        // item 7, dot 1 starts selected.
        int currentIndex = viewPager.getCurrentItem() % getCount();

        IndicatorItem indicatorItem = null;
        LinearLayout.LayoutParams lp = null;
        for (int i = 0; i < getCount(); ++i) {
            indicatorItem = new IndicatorItem(getContext(), i);
            lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Spacing is added as a right margin to every dot except the last.
            if (i < getCount() - 1)
                lp.setMargins(0, 0, itemSpacing, 0);
            indicatorItem.setLayoutParams(lp);
            addView(indicatorItem);
            if (i == currentIndex) {
                indicatorItem.setSelected(true);
            } else {
                indicatorItem.setSelected(false);
            }
        }
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
    }

    private int getCount() {
        return count;
    }

    private void setSelected(int position) {
        // For example, with count 4 and position 9, child 1 is selected and every other child is
        // cleared.
        int selectPosition = position % getCount();
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).setSelected(selectPosition == i ? true : false);
        }
    }

    /**
     * Changes its background whenever its selected state changes. Position 0 prefers the
     * first-item drawables and falls back to the general ones when those are null.
     */
    class IndicatorItem extends View {
        private int position;

        public IndicatorItem(Context context, int pos) {
            super(context);
            position = pos;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
                if (position == 0 && firstSelectedDrawable != null)
                    setBackground(firstSelectedDrawable);
                else
                    setBackground(selectedDrawable);
            } else {
                if (position == 0 && firstUnselectedDrawable != null)
                    setBackground(firstUnselectedDrawable);
                else
                    setBackground(unselectedDrawable);
            }
        }
    }
}
