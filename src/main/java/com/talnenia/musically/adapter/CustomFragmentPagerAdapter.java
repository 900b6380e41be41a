/*
 * Backs a pager with the list of BaseFragment pages passed in at construction. The page count and
 * each page come straight from that list. Tab titles are handed off to an optional TitleProvider.
 */
package com.talnenia.musically.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnenia.musically.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * 自定义FragmentPagerAdapter 用于管理多个fragment
 * 
 *
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private TitleProvider titleProvider;

    public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        // The caller's list is kept by reference and replaces the initial empty list, so later
        // changes to it are seen by this adapter.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within 0 to getCount()-1, otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titleProvider != null) {
            return titleProvider.getTitle(position);
        }
        // Without a provider, every page gets an empty title rather than null.
        return "";
    }

    public interface TitleProvider {
        /**
         * TabTitle提供者
         */
        CharSequence getTitle(int position);
    }
}
