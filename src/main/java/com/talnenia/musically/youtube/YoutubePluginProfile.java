/*
 * Forwards GoogleModule calls to the YoutubeAccountManager singleton and turns channel results
 * into EventBus posts. initYoutube must run before the other calls.
 */
package com.talnenia.musically.youtube;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import app.media.EventBus;
import com.talnenia.musically.muscenter.module.api.GoogleModule;
import com.talnenia.musically.network.retrofitmodel.youtube.YoutubeChannel;

public class YoutubePluginProfile implements GoogleModule {

    @Override
    public void initChannel(FragmentActivity activity, String channelId) {
        YoutubeAccountManager.getInstance().loadChannel(activity, channelId, new YoutubeAccountManager.ChannelCallback() {

            @Override
            public void onNoChannel() {
                // The no-channel outcome is posted as null rather than skipped.
                EventBus.getInstance().post(null);
            }

            @Override
            public void onChannelLoaded(YoutubeChannel youtubeChannel) {
                // The loaded channel is posted as the event itself.
                EventBus.getInstance().post(youtubeChannel);
            }
        });
    }

    @Override
    public void initYoutube(Application context) {
        YoutubeAccountManager.getInstance().initCredential(context);
    }

    @Override
    public void youtubeChangeAccount(Activity activity) {
        YoutubeAccountManager.getInstance().startAccountChooser(activity);
    }

    /**
     * An auth error is handled exactly like an account change, by reopening the account chooser.
     */
    @Override
    public void handleGoogleAuthError(Activity activity) {
        YoutubeAccountManager.getInstance().startAccountChooser(activity);
    }
}
