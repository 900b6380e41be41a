/*
 * Profile screen for a user who is not logged in. It reads a user id and handle from the launching
 * intent, then shows a profile fragment for them. The extras are read before the fragment step
 * because that step checks them.
 */
package com.talnenia.musically.unlogin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.unlogin.fragment.UnLoginUserProfileFragment;

import app.media.AppPrefs;
import app.media.StringUtils2;
import android.support.v4.app.FragmentTransaction;

public class UnLoginUserProfileActivity extends MusSwipeBackActivity {

    private long userId;
    private String userHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        hideLoading();
        showProfileFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPrefs.getInstance().setUnloginToMainFromWhere("from_profile");
    }

    /**
     * Despite its name, this method only copies the USER_ID and USER_HANDLE extras into fields;
     * absent extras leave userId at 0 and userHandle null.
     */
    private void hideLoading() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("USER_ID")) {
                userId = intent.getLongExtra("USER_ID", 0L);
            }
            if (intent.hasExtra("USER_HANDLE")) {
                userHandle = intent.getStringExtra("USER_HANDLE");
            }
        }
    }

    private void showProfileFragment() {

        // Example: an id of 0 with a blank handle adds no fragment, leaving profile_container
        // empty; an id of 42 alone is enough.
        if (userId > 0 || !StringUtils2.isBlank(userHandle)) {
            FragmentTransaction fragmentTx = this.getSupportFragmentManager().beginTransaction();

            fragmentTx.replace(R.id.profile_container, UnLoginUserProfileFragment.newInstance(userId, userHandle));
            fragmentTx.commit();
        }
    }
}
