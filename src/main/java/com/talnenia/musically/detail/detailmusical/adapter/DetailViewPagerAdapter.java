/*
 * Builds one DetailMusicalFragment per tab key and hands them to a ViewPager as a fixed list.
 * setupTabs runs from the constructor. It first records where the "popular" and "recent" keys sit,
 * then creates the fragments in tab order. Only the fragment at selectedIndex receives the
 * preselected MusicalPage. That fragment, and the popular tab (or the recent tab when there is no
 * popular one), are created eager rather than lazy. getSelectedMusical reads back from that same
 * popular-or-recent fragment.
 */
package com.talnenia.musically.detail.detailmusical.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talnenia.musically.detail.detailmusical.DetailMusicalFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import android.support.v4.app.FragmentManager;

public class DetailViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * One fragment per tab position, replaced with a new list on every setupTabs call; getItem
     * indexes straight into it.
     */
    private LinkedList<Fragment> fragments;
    private List<String> tabTitles;
    private List<String> tabKeys;
    private int sourceType;
    private Serializable detailData;
    private MusicalPage selectedPage;
    private int selectedIndex;
    /**
     * -1 means the key is absent; both indices are reset before each rescan so a previous tab set
     * cannot leak through.
     */
    private int popularIndex = -1;
    private int recentIndex = -1;

    public DetailViewPagerAdapter(FragmentManager fragmentManager, int sourceType, Serializable detailData,
                                  List<String> tabKeys, List<String> tabTitles, MusicalPage selectedPage, int selectedIndex, String source) {
        super(fragmentManager);
        setupTabs(sourceType, detailData, tabKeys, tabTitles, selectedPage, selectedIndex, source);
    }


    /**
     * tabKeys and tabTitles are read by the same index, so titles must be at least as long as
     * keys. If a key repeats, the later position wins because the scan keeps overwriting. Example:
     * keys ["recent","popular"] with selectedIndex 0 gives fragment 0 the page and no lazy load,
     * and fragment 1 no lazy load as the popular tab.
     */
    public void setupTabs(int sourceType, Serializable detailData, List<String> tabKeys, List<String> tabTitles,
                          MusicalPage selectedPage, int selectedIndex, String source) {
        this.sourceType = sourceType;
        this.detailData = detailData;
        this.selectedPage = selectedPage;
        this.tabKeys = tabKeys;
        this.tabTitles = tabTitles;
        this.selectedIndex = selectedIndex;
        fragments = new LinkedList<Fragment>();
        popularIndex = -1;
        recentIndex = -1;
        // Both indices are found in a full pass first, because the second loop needs popularIndex
        // while handling tabs that come before it.
        for (int i = 0; i < this.tabKeys.size(); i++) {
            String tabKey = this.tabKeys.get(i);
            if ("popular".equals(tabKey)) {
                popularIndex = i;
            }
            if ("recent".equals(tabKey)) {
                recentIndex = i;
            }
        }
        for (int i = 0; i < this.tabKeys.size(); i++) {
            // Tabs other than the selected one get a null page and must load their own data.
            MusicalPage page = null;
            boolean lazyLoad = true;
            if (i == this.selectedIndex) {
                page = this.selectedPage;
                lazyLoad = false;
            }
            // the popular tab, or the recent tab when there is no popular one, is never lazy
            if (popularIndex != -1 && i == popularIndex) {
                lazyLoad = false;
            }
            if (popularIndex == -1 && recentIndex != -1 && i == recentIndex) {
                lazyLoad = false;
            }
            DetailMusicalFragment fragment = DetailMusicalFragment.newInstance(this.sourceType, this.detailData, this.tabKeys.get(i), this.tabTitles.get(i),
                    page, lazyLoad, source);
            fragments.add(fragment);
        }
    }

    /**
     * Left empty, so the superclass never detaches a fragment when its page scrolls out of range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Ignores selectedIndex: returns the first musical of the popular fragment, else of the recent
     * one, else null when neither key exists.
     */
    public Musical getSelectedMusical() {
        if (popularIndex != -1) {
            DetailMusicalFragment popularFragment = (DetailMusicalFragment) fragments.get(popularIndex);
            return popularFragment.getFirstMusical();
        } else if (recentIndex != -1) {
            DetailMusicalFragment recentFragment = (DetailMusicalFragment) fragments.get(recentIndex);
            return recentFragment.getFirstMusical();
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // One fragment exists per key, so this count always matches the fragments list.
        return this.tabKeys == null ? 0 : this.tabKeys.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

}
