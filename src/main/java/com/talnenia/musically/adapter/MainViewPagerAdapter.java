/*
 * Builds the main pager's page list once, in the constructor, in this order: feeds, discovery if
 * the configured tab yields a fragment, messages, and the current user's profile if a user id is
 * known. The page count is the list size, so there are two to four pages, and positions shift when
 * a page is left out. release drops every fragment reference; getFragment and getCount must not be
 * called after it, because the list is then null.
 */
package com.talnenia.musically.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnenia.musically.feeds.FeedsPageContainerFragment;
import com.talnenia.musically.fragment.MessagePageFragment;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.init.MusInfoStructureManager;
import com.talnenia.musically.profile.ui.UserProfileFragment;

import java.util.ArrayList;

import app.media.AppGlobals;
import app.media.ErrorEventReporter;
import app.media.EventReporter;
import android.support.v4.app.FragmentManager;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<MusFragment> fragments = new ArrayList<>(4);
    private FeedsPageContainerFragment feedsFragment = new FeedsPageContainerFragment();
    private MessagePageFragment messageFragment = new MessagePageFragment();
    private UserProfileFragment profileFragment;

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(feedsFragment);
        // The discovery page is built from the configured tab; a null result is reported and that
        // page is skipped.
        MusFragment discoveryFragment = MusInfoStructureManager.createFragment(MusInfoStructureManager.getInstance().getDiscoveryTab());
        if (discoveryFragment != null) {
            fragments.add(discoveryFragment);
        } else {
            EventReporter.reportFragmentNullEvent("getFragmentByInfo: " + MusInfoStructureManager.getInstance().getDiscoveryTab());
        }
        fragments.add(messageFragment);
        Long userId = AppGlobals.getCurrentUserId();
        // Without a current user id there is no profile page, and the loss is reported as an
        // error.
        if (userId != null) {
            profileFragment = UserProfileFragment.newInstanceByUserId(userId);
            fragments.add(profileFragment);
        } else {
            ErrorEventReporter.report(new Exception("user_id_loss"), "ERROR_USER_ID_LOSS");
        }
    }

    public MusFragment getFragment(int position) {
        // Positions index the list as built; with no discovery page, position 1 is the messages
        // page.
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        return getFragment(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void release()
    {
        fragments = null;
        feedsFragment = null;
        messageFragment = null;
        profileFragment = null;
    }
}
