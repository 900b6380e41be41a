/*
 * Shows the song chart as a pager with up to two tabs, a global chart and a local one, depending
 * on two flags saved in AppPrefs. Whenever a page is selected or the screen resumes, the page
 * tracker is updated so the chart page on top matches the visible tab, and onPause pops it again.
 * currentPage2 holds the selected position; position 1 with a local chart counts as the local
 * page, and anything else counts as the global page.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.fragment.SongChartFragment;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.widget.PagerSlidingTabStrip;

import app.media.AppPrefs;

public class SongChartActivity extends MusSwipeBackActivity {

    @BindView(R.id.img_back)
    ImageView mCloseImageView;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.pager_header)
    PagerSlidingTabStrip mTabs;

    private ChartPagerAdapter pagerAdapter;
    private boolean hasGlobalChart;
    private boolean hasLocalChart;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song_chart);
        ButterKnife.bind(this);
        hideLoading();
    }

    /**
     * Reads both chart flags, attaches the adapter and tab strip, and opens on position 1 when
     * both charts exist. currentPage2 is set to 1 in every case, so a lone local chart at position
     * 0 still tracks as local, and a lone global chart tracks as global because hasLocalChart is
     * false. The listener is added after setCurrentItem, so the initial selection does not call
     * trackChartPage; onResume does that.
     */
    private void hideLoading() {
        hasGlobalChart = AppPrefs.getInstance().isSongChartHasGlobal();
        hasLocalChart = AppPrefs.getInstance().isSongChartHasLocal();
        pagerAdapter = new ChartPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabs.setViewPager(mViewPager);
        if (pagerAdapter.getCount() == 2) {
            mViewPager.setCurrentItem(1);
        }
        currentPage2 = 1;
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Before pushing the page for this position, the other chart page is popped if it is current,
     * so switching tabs replaces the tracker entry instead of stacking a second one.
     */
    private void trackChartPage(int position) {
        if (position == 1 && hasLocalChart) {
            if (MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage().getValue() == SPage.PAGE_SONG_CHART_GLOBAL.getValue()) {
                MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage.PAGE_SONG_CHART_GLOBAL);
            }
            MusicallyApplication.getInstance().getPageStackTracker().pushPage(SPage.PAGE_SONG_CHART_LOCAL);
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SONGCHART_GLOBAL").send();
        } else {
            if (MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage().getValue() == SPage.PAGE_SONG_CHART_LOCAL.getValue()) {
                MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage.PAGE_SONG_CHART_LOCAL);
            }
            MusicallyApplication.getInstance().getPageStackTracker().pushPage(SPage.PAGE_SONG_CHART_GLOBAL);
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SONGCHART_LOCAL").send();
        }
    }

    private int currentPage2;

    class ChartPagerAdapter extends FragmentPagerAdapter {
        public ChartPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = SongChartFragment.newInstance(getPageTitle(position).toString());
            return fragment;
        }

        @Override
        public int getCount() {
            // Both flags give 2 pages, exactly one gives 1, and neither gives 0.
            return hasGlobalChart && hasLocalChart ? 2 : hasGlobalChart || hasLocalChart ? 1 : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled global when a global chart exists. Otherwise, and at position
            // 1, the saved local name is used when a local chart exists.
            return position == 0 && hasGlobalChart ? getString(R.string.cap_global) : (hasLocalChart ? AppPrefs.getInstance().getSongChartLocalName() : getString(R.string.cap_global));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackChartPage(currentPage2);
    }

    /**
     * Pops the same page that trackChartPage pushed for currentPage2 in onResume or on the last
     * tab change.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentPage2 == 1 && hasLocalChart) {
            MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage.PAGE_SONG_CHART_LOCAL);
        } else {
            MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage.PAGE_SONG_CHART_GLOBAL);
        }
    }

    @OnClick(R.id.img_back)
    public void clickCloseIcon() {
        super.finish();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // Do nothing.
        }

        @Override
        public void onPageSelected(final int position) {
            // Stores the position so onPause and the next onResume act on the tab now visible.
            currentPage2 = position;
            trackChartPage(position);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Do nothing.
        }
    };

}
