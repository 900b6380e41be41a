/*
 * Opens a user profile screen by placing a UserProfileFragment in the profile container. onCreate
 * first reads a serialized User from the intent and then a numeric user id. A User object, when
 * present, takes precedence when the fragment is built. Otherwise a positive id is used, and with
 * neither, only an error is logged. onResume reports a profile-view event for every profile except
 * the signed-in user's own.
 */
package com.talnenia.musically.profile;

import android.content.Intent;
import android.os.Bundle;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.profile.ui.UserProfileFragment;

import app.media.AppGlobals;
import app.media.UmengEventTracker;
import android.support.v4.app.FragmentTransaction;
import app.media.MusLogger;
import app.media.NumberParser;
import app.media.StringUtils2;

public class ProfileActivity extends MusSwipeBackActivity
{
    /**
     * Filled from the intent in onCreate. It stays 0 when the intent gives no usable id.
     */
    private long userId;
    private User user;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // hideLoading returns whatever User was serialized under the "USER" extra, or null.
        user = hideLoading();
        if (user == null)
        {
            userId = getUserIdFromIntent();
        }
        // The id is read from the intent whether or not a User was found, so userId is set in both
        // cases.
        userId = getUserIdFromIntent();
        loadProfileFragment();
    }

    private User hideLoading()
    {
        return (User) getIntent().getSerializableExtra("USER");
    }

    /**
     * Returns the id and also stores it in userId. A non-blank "id" string is parsed, with 0
     * passed as the default: "42" gives 42, and "abc" gives the default 0. Otherwise the long
     * "USER_ID" extra is used, also defaulting to 0. With no intent the method returns 0 and
     * userId is left unchanged.
     */
    private long getUserIdFromIntent()
    {
        long result = 0;
        Intent get_intent = getIntent();
        if (get_intent != null)
        {
            String id_str = get_intent.getStringExtra("id");
            if (StringUtils2.isNotBlank(id_str))
            {
                userId = NumberParser.parseLongOrDefault(id_str, 0L);
            }
            else
            {
                userId = get_intent.getLongExtra("USER_ID", 0L);
            }

            result = userId;
        }

        return result;
    }

    /**
     * A User object wins over the id. An id of 0 or below without a User adds no fragment, so the
     * container stays empty.
     */
    private void loadProfileFragment()
    {
        UserProfileFragment fragment = null;
        if (user != null)
        {
            fragment = UserProfileFragment.newInstance(user);
        }
        else if (userId > 0)
        {
            fragment = UserProfileFragment.newInstanceByUserId(userId);
        }

        if (fragment != null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.profile_container, fragment);
            transaction.commit();
        }
        else
        {
            MusLogger.error("ProfileActivity", "user id is error");
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
        // The check-profile event is sent only when the shown profile is not the signed-in user's.
        if (!AppGlobals.isCurrentUser(Long.valueOf(userId)))
        {
            UmengEventTracker.getInstance().trackCheckProfile(this);
        }
    }
}
