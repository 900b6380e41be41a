/*
 * Builds a people-discovery screen with a tab strip above a swipeable pager of four
 * DiscoverPeopleFragment pages, each titled from a string resource. initComponents sets the title,
 * fills the pager and then styles the tab strip and attaches it to the pager. Because
 * initViewPager runs first, the pager already has its adapter when the tab strip is given the
 * pager.
 */
package com.talnenia.musically.friends.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musuikit.widget.slidingtablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Discover people screen with one tab per category.
 */
public class DiscoverPeopleActivity extends BaseTitlebarFragmentActivity {

    /**
     * Assigned by DiscoverPeopleActivity_ViewBinding, which throws if the layout has no view with
     * this id.
     */
    @BindView(R.id.discover_people_tabs)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.discover_people_view_pager)
    ViewPager mViewPager;

    private PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discover_people;
    }

    @Override
    protected void initComponents() {
        setTitleRes(R.string.discover_people);
        initViewPager();
        usesCustomTitleBar();
    }

    private void usesCustomTitleBar() {
        mTabLayout.setCustomTabView(R.layout.discover_people_tab_view, R.id.tab_text);
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.user_profile_red_color));
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * Fill pager
     */
    private void initViewPager() {
        // Uses the activity's support fragment manager, so the pages are child fragments of this
        // activity rather than of another fragment.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // Each tab gets its own new fragment instance. The four pages are the same class with no
        // arguments, so here they differ only by their title.
        pagerAdapter.addFragment(getString(R.string.discover_people_suggested), new DiscoverPeopleFragment());
        pagerAdapter.addFragment(getString(R.string.discover_people_comedy), new DiscoverPeopleFragment());
        pagerAdapter.addFragment(getString(R.string.discover_people_style), new DiscoverPeopleFragment());
        pagerAdapter.addFragment(getString(R.string.discover_people_animals), new DiscoverPeopleFragment());
        // The adapter is filled before it is set, so the pager sees all four pages on its first
        // layout.
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Fill pager with text and views
     *
     */
    class PagerAdapter extends FragmentPagerAdapter {

        /**
         * titles and fragments are parallel lists: index i in one belongs to index i in the other.
         * addFragment is the only code that appends, and it adds to both, so their sizes stay
         * equal.
         */
        private List<String> titles;
        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<>();
            fragments = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from fragments alone. getPageTitle relies on titles having the
            // same size to avoid an index error.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Appends a title and page at the same index. No notifyDataSetChanged is called here, so
         * pages are added before the adapter reaches the pager.
         */
        void addFragment(String title, Fragment fragment) {
            titles.add(title);
            fragments.add(fragment);
        }
    }
}
