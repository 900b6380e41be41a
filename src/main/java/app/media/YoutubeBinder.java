package app.media;

import android.accounts.AccountManager;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.youtube.YoutubeChannel;
import com.talnenia.musically.youtube.YoutubeAccountManager;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Links the current user's Google account and its YouTube channel to the profile, and unlinks
 * them. authorize opens the Google account chooser with request code 1000; the screen hands that
 * result to onAuthorizationResult. The callback gets the channel title, or the account name when
 * the account has no channel, once the server has stored the link.
 */
public class YoutubeBinder {

    public static final int REQUEST_AUTHORIZE = 1000;

    private final FragmentActivity activity;
    private final AccountBindCallback callback;
    private final GoogleAccountCredential credential;

    public YoutubeBinder(FragmentActivity activity, AccountBindCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.credential = GoogleAccountCredential.usingOAuth2(activity.getApplicationContext(),
                Arrays.asList(YoutubeAccountManager.SCOPES));
    }

    public void authorize() {
        activity.startActivityForResult(credential.newChooseAccountIntent(), REQUEST_AUTHORIZE);
    }

    /**
     * A result without an account name (the chooser was cancelled) ends in onCancel.
     */
    public void onAuthorizationResult(Intent data) {
        final String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (StringUtils2.isBlank(accountName)) {
            callback.onCancel();
            return;
        }
        YoutubeAccountManager.getInstance().loadChannel(activity, accountName, new YoutubeAccountManager.ChannelCallback() {
            @Override
            public void onNoChannel() {
                save(accountName, null);
            }

            @Override
            public void onChannelLoaded(YoutubeChannel channel) {
                save(accountName, channel);
            }
        });
    }

    private void save(final String accountName, final YoutubeChannel channel) {
        final String channelId = channel == null ? null : channel.getId();
        final String channelTitle = channel == null ? null : channel.getTitle();
        RetrofitApiClient.getInstance().getService(APIService.class)
                .saveYoutubeContent(accountName, accountName, channelId, channelTitle, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
                    @Override
                    public void onNext(MusResponse<Boolean> response) {
                        if (response == null || !response.isSuccess()) {
                            callback.onCancel();
                            return;
                        }
                        updateCurrentUser(accountName, channelId, channelTitle);
                        callback.onResult(StringUtils2.isNotBlank(channelTitle) ? channelTitle : accountName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onCancel();
                    }
                });
    }

    /**
     * Removes the link on the server, then clears it from the stored user.
     */
    public void unbind() {
        RetrofitApiClient.getInstance().getService(APIService.class)
                .deleteYoutubeContent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
                    @Override
                    public void onNext(MusResponse<Boolean> response) {
                        if (response != null && response.isSuccess()) {
                            updateCurrentUser(null, null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private static void updateCurrentUser(String accountName, String channelId, String channelTitle) {
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null) {
            user.setGoogleAccount(accountName);
            user.setYoutubeChannelId(channelId);
            user.setYoutubeChannelTitle(channelTitle);
            DaoFactory.getResourceDao().update(user);
        }
    }
}
