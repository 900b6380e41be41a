/*
 * Two-page sound picker with online sound search at position 0 and local sounds at position 1.
 * Both pages are created with the adapter and receive the same caption tag as arguments. Page
 * titles come from setTitles, which copies the given list. isBusy reports whether either page
 * currently holds search state.
 */
package com.talnenia.musically.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.fragment.LocalSoundFragment;
import com.talnenia.musically.fragment.NetSoundFragment;
import com.talnenia.musically.fragment.base.MusFragment;

import java.util.ArrayList;

import android.support.v4.app.FragmentManager;

public class NetLocalMusicAdapter extends FragmentPagerAdapter {
	private MusFragment[] fragments = new MusFragment[2];
	private NetSoundFragment netSoundFragment = new NetSoundFragment();
	private LocalSoundFragment localSoundFragment = new LocalSoundFragment();
    private ArrayList<String> titles = new ArrayList<>();

	public NetLocalMusicAdapter(FragmentManager fm, String tag) {
		super(fm);
		fragments[0] = netSoundFragment;
		fragments[1] = localSoundFragment;
		Bundle bundle = new Bundle();
		bundle.putString(NetLocalActivity.captionTag, tag);
		// Both fragments receive the same Bundle object, and each reads the tag under
		// NetLocalActivity.captionTag.
		fragments[0].setArguments(bundle);
		fragments[1].setArguments(bundle);
	}

    public void setTitles(ArrayList<String> tabTitles){
        this.titles.clear();
        this.titles.addAll(tabTitles);
    }

	public MusFragment getFragment(int position){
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
        // titles starts empty, so setTitles must first be given at least two entries, or this
        // lookup throws.
        return titles.get(position);
    }

    public void release()
    {

	}

	public boolean isBusy(){
		// True when the online page is showing results or the local page has search content.
		return netSoundFragment.isResultShowing() || localSoundFragment.hasSearchContent();
	}
}
