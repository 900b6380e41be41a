/*
 * Pages a set of fragments, each registered with its tab title through addFragment. Titles and
 * fragments sit in two parallel lists, so index i of one always matches index i of the other.
 */
package com.talnenia.musically.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import android.support.v4.app.FragmentManager;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * This overrides destroyItem without calling super, so the adapter never detaches fragments
     * that leave the kept range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // do nothing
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
        return titles.get(position);
    }


    /**
     * Both lists grow together to keep positions aligned, and fragments should be added before the
     * pager first reads the count.
     */
    public void addFragment(Fragment fragment, String title) {
        titles.add(title);
        fragments.add(fragment);
    }

}
