/*
 * Serves a fixed list of fragments to a view pager, one page per list entry in list order, and
 * asks an optional title provider for each tab label.
 */
package com.talnenia.musically.feeds.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnenia.musically.fragment.base.MusFragment;

import java.util.ArrayList;

import android.support.v4.app.FragmentManager;

public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<MusFragment> fragments = new ArrayList<>();

    private PageTitleProvider titleProvider;

    public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<MusFragment> fragments) {
        super(fm);
        // The caller's list itself is held rather than the empty default, so getCount and getItem
        // read its current contents.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titleProvider != null) {
            return titleProvider.getPageTitle(position);
        }
        // Without a provider every tab title is the empty string.
        return "";
    }

    public interface PageTitleProvider {
        CharSequence getPageTitle(int position);
    }
}
