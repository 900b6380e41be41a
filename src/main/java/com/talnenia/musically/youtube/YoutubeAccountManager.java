/*
 * Holds one Google OAuth credential for the profile and YouTube scopes, lets an Activity choose
 * the account, and fetches the signed-in user's own channel on a background task that reports
 * through ChannelCallback. initCredential must run first, because the chooser and loadChannel both
 * use the credential. When the channel request fails with a recoverable Play services or
 * authorization error, the error's intent is launched from the remembered Activity with request
 * code 5003 or 5002. The account picker uses 5001.
 */
package com.talnenia.musically.youtube;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.talnenia.musically.R;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.network.retrofitmodel.youtube.YoutubeChannel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Process-wide singleton. It keeps a weak reference to the most recent Activity passed to startAccountChooser or
 * loadChannel, and that Activity is the one used to launch recovery screens.
 */
public class YoutubeAccountManager {
    /**
     * Created eagerly when the class loads.
     */
    private static YoutubeAccountManager INSTANCE = new YoutubeAccountManager();
    public static final String[] SCOPES = {"profile", "https://www.googleapis.com/auth/youtube"};
    private GoogleAccountCredential credential;
    /**
     * Transport and JSON factory are shared by every YouTube client built in loadChannel.
     */
    final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = new JacksonFactory();
    private WeakReference<Activity> activityRef;

    public static YoutubeAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null if no Activity was ever stored or it has been collected.
     */
    private Activity currentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }


    /**
     * The reference is stored even for a null or finishing Activity. Any exception, including one
     * from a credential not yet initialised, is printed and swallowed.
     */
    public void startAccountChooser(Activity activity) {
        try {
            this.activityRef = new WeakReference<Activity>(activity);
            if (activity != null && !activity.isFinishing()) {
                // 5001: account picker request
                activity.startActivityForResult(credential.newChooseAccountIntent(), 5001);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the credential. The back-off governs retries when fetching a token fails.
     */
    public void initCredential(Application application) {
        // Initialize credentials and service object.
        credential = GoogleAccountCredential.usingOAuth2(application, Arrays.asList(SCOPES));
        credential.setBackOff(new ExponentialBackOff());
    }

    /**
     * channelId is used as the account name. If the name the credential keeps is blank,
     * onNoChannel fires at once on the caller's thread and no request is made.
     */
    public void loadChannel(FragmentActivity activity, String channelId, final ChannelCallback callback) {
        this.activityRef = new WeakReference<Activity>(activity);
        credential.setSelectedAccountName(channelId);
        if (TextUtil.isBlankString(credential.getSelectedAccountName())) {
            if (callback != null) {
                callback.onNoChannel();
            }
            return;
        }
        AsyncTask<Void, Void, YoutubeChannel> task;
        task = new AsyncTask<Void, Void, YoutubeChannel>() {

            @Override
            protected YoutubeChannel doInBackground(Void... arg0) {

                YouTube youtube = new YouTube.Builder(
                        httpTransport, jsonFactory, credential).setApplicationName(ContextUtils.app().getString(R.string.application_name))
                        .build();

                try {
                    // setMine(true) asks for the authorised account's channels with the id and
                    // snippet parts. Only the first item is used.
                    ChannelListResponse result = youtube.channels().list("id,snippet")
                            .setMine(true).execute();
                    if (result.getItems() == null || result.getItems().isEmpty()) {
                        return null;
                    }
                    Channel channel = result.getItems().get(0);
                    YoutubeChannel youtubeChannel = new YoutubeChannel();
                    youtubeChannel.setId(channel.getId());
                    youtubeChannel.setTitle(channel.getSnippet().getTitle());
                    return youtubeChannel;
                } catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
                    Activity current = currentActivity();
                    if (current != null && !current.isFinishing()) {
                        // 5003: Google Play services request
                        current.startActivityForResult(availabilityException.getIntent(),
                                5003);
                    }
                } catch (UserRecoverableAuthIOException userRecoverableException) {
                    Activity current = currentActivity();
                    if (current != null && !current.isFinishing()) {
                        // 5002: authorization request
                        current.startActivityForResult(userRecoverableException.getIntent(),
                                5002);
                    }
                } catch (IOException e) {
                }
                return null;
            }


            @Override
            protected void onPostExecute(YoutubeChannel channel) {
                super.onPostExecute(channel);
                if (channel != null) {
                    if (callback != null) {
                        callback.onChannelLoaded(channel);
                    }
                } else {
                    if (callback != null) {
                        callback.onNoChannel();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Each loadChannel call invokes at most one of these, once, and only when a callback was
     * passed.
     */
    public interface ChannelCallback {
        void onNoChannel();

        void onChannelLoaded(YoutubeChannel channel);
    }

}
