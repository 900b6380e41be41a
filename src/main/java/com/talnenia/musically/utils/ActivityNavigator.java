package com.talnenia.musically.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnenia.musically.activity.SystemPicActivity;
import com.talnenia.musically.activity.UserProfileActivity;

import app.media.AppNavigator;

/**
 * Opens the profile-side screens for the older views and helpers. Most go through AppNavigator,
 * which opens the same screens with the same extras.
 */
public class ActivityNavigator {

    public static void openSplash(Context context) {
        AppNavigator.openSplash(context);
    }

    /**
     * loginType is the sign-up type the profile photo screen finishes (e.g. -3 for Twitter).
     */
    public static void openProfilePhoto(Context context, int loginType) {
        AppNavigator.openProfilePhoto(context, loginType);
    }

    /**
     * The user's profile, loaded from the server by the user id.
     */
    public static void openMusicalByIdRemote(Context context, Long userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public static void openFans(Context context, Long userId) {
        AppNavigator.openFansList(context, userId);
    }

    public static void openFansList(Context context, Long userId) {
        AppNavigator.openFansList(context, userId);
    }

    public static void openFollowFriends(Context context, Long userId) {
        AppNavigator.openFollowFriends(context, userId);
    }

    public static void openYoutubeChannel(Context context, String channelId) {
        AppNavigator.openYouTubeChannel(context, channelId);
    }

    public static void openYouTubeChannel(Context context, String channelId) {
        AppNavigator.openYouTubeChannel(context, channelId);
    }

    /**
     * The picked picture comes back on EventBus (SystemPicActivity posts its path), not as a result.
     */
    public static void openSystemPic(Activity activity) {
        activity.startActivity(new Intent(activity, SystemPicActivity.class));
    }
}
