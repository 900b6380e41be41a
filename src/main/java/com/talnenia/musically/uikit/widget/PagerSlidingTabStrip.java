package com.talnenia.musically.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.musically.musuikit.smarttablayout.SmartTabLayout;

/**
 * The tab strip over a ViewPager: one tab per page titled by the adapter's page title, with the
 * indicator following the pager (see SmartTabLayout).
 */
public class PagerSlidingTabStrip extends SmartTabLayout {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
