package com.talnenia.musically.muscenter.module.api;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.talnenia.musically.muscenter.channel.MusicCenterModule;

/**
 * The Google (YouTube) module: account, credential and channel.
 */
public interface GoogleModule extends MusicCenterModule {
    void initChannel(FragmentActivity activity, String channelId);

    void initYoutube(Application context);

    void youtubeChangeAccount(Activity activity);

    void handleGoogleAuthError(Activity activity);
}
