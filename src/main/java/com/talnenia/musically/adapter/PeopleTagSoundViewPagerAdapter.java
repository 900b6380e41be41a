/*
 * Three-page search pager for people, hashtags and sounds. The fragments are created with the
 * adapter, and the constructor loads titles from string resources in the same order, so index i of
 * both lists describes one page.
 */
package com.talnenia.musically.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnenia.musically.R;
import com.talnenia.musically.fragment.SearchPeopleFragment;
import com.talnenia.musically.fragment.SearchSoundsFragment;
import com.talnenia.musically.fragment.SearchTagFragment;
import com.talnenia.musically.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.media.AppGlobals;
import android.support.v4.app.FragmentManager;

public class PeopleTagSoundViewPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles = new ArrayList<>();
    private SearchPeopleFragment peopleFragment = new SearchPeopleFragment();
    private SearchTagFragment tagFragment = new SearchTagFragment();
    private SearchSoundsFragment soundsFragment = new SearchSoundsFragment();
    /**
     * This array order sets the page order and must match the order of titles in initTitles.
     */
    private BaseFragment[] fragments = {peopleFragment, tagFragment, soundsFragment};

    public PeopleTagSoundViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        initTitles();
    }

    private void initTitles(){
        // Titles are read once, through the context from AppGlobals, when the adapter is built and
        // are never reloaded.
        titles.add(AppGlobals.getContext().getString(R.string.search_people));
        titles.add(AppGlobals.getContext().getString(R.string.search_hashtags));
        titles.add(AppGlobals.getContext().getString(R.string.search_sound));
    }

    public BaseFragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public Fragment getItem(int i) {
        return getFragment(i);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position outside 0 to 2 throws from the list lookup.
        return titles.get(position);
    }
}
