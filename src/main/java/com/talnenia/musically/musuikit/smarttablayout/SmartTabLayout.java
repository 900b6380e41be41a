package com.talnenia.musically.musuikit.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager. Each tab is made by the TabProvider (or is a plain title from
 * the adapter); the selected tab is marked by an indicator line under it that follows the pager's
 * scroll. Tapping a tab selects its page and tells the OnTabClickListener.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /** Creates the view of one tab. */
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    private static final int INDICATOR_COLOR = 0xFFFFFFFF;
    private static final int INDICATOR_THICKNESS_DP = 2;
    private static final int INDICATOR_WIDTH_DP = 20;
    private static final int CENTER_LINE_COLOR = 0x33FFFFFF;
    private static final int CENTER_LINE_WIDTH_DP = 1;

    private final TabStrip tabStrip;

    private ViewPager viewPager;

    private TabProvider tabProvider;

    private OnTabClickListener onTabClickListener;

    private final PageListener pageListener = new PageListener();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(TabProvider provider) {
        tabProvider = provider;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void setIsShowTabIndicator(boolean show) {
        tabStrip.showIndicator = show;
        tabStrip.invalidate();
    }

    /**
     * Whether a thin line is drawn between neighbouring tabs.
     */
    public void setNeedShowCenterLine(boolean show) {
        tabStrip.showCenterLine = show;
        tabStrip.invalidate();
    }

    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = tabProvider != null ? tabProvider.createTabView(tabStrip, i, adapter) : null;
            if (tabView == null) {
                tabView = createDefaultTabView(adapter.getPageTitle(i));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClicked(position);
                    }
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, lp);
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(INDICATOR_COLOR);
        return textView;
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selected = tabStrip.getChildAt(tabIndex);
        if (selected == null) {
            return;
        }
        int target = selected.getLeft() + Math.round(positionOffset * selected.getWidth());
        target -= (getWidth() - selected.getWidth()) / 2;
        scrollTo(Math.max(target, 0), 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tabs' container; draws the indicator and the lines between tabs.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint centerLinePaint = new Paint();
        private final float density;

        boolean showIndicator = true;
        boolean showCenterLine = true;

        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            density = getResources().getDisplayMetrics().density;
            indicatorPaint.setColor(INDICATOR_COLOR);
            centerLinePaint.setColor(CENTER_LINE_COLOR);
            centerLinePaint.setStrokeWidth(CENTER_LINE_WIDTH_DP * density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            int height = getHeight();
            if (showCenterLine) {
                float inset = height / 4f;
                for (int i = 0; i < count - 1; i++) {
                    float x = getChildAt(i).getRight();
                    canvas.drawLine(x, inset, x, height - inset, centerLinePaint);
                }
            }
            if (!showIndicator || count == 0 || selectedPosition >= count) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float center = (selected.getLeft() + selected.getRight()) / 2f;
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                float nextCenter = (next.getLeft() + next.getRight()) / 2f;
                center += selectionOffset * (nextCenter - center);
            }
            float halfWidth = INDICATOR_WIDTH_DP * density / 2f;
            float thickness = INDICATOR_THICKNESS_DP * density;
            canvas.drawRect(center - halfWidth, height - thickness, center + halfWidth, height,
                    indicatorPaint);
        }
    }
}
