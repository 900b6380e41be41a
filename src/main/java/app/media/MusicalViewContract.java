/*
 * Pairs the two halves of a musical playback screen. MusicalView, a Presenter subtype, controls
 * video playback, binds the musical and user and runs checks, while MusicalPresenter, an MvpView
 * over MusicalView, handles follow actions, loading display and subscriptions. UserListener
 * reports taps on a user.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;

import rx.Subscription;

public interface MusicalViewContract {
    interface MusicalView extends Presenter {
        void startPlayback();

        void seekTo(long position);

        void setPlayListener(MusicallyVideoView.MusicalStatusListener listener);

        void setStateListener(MusicallyVideoView.UnLoginListener listener);

        void bindMusical(Musical musical);

        void bindUser(User user);

        void setProgress(Integer progress);

        /**
         * Takes a listener instead of returning a user.
         */
        void fetchUserInfo(Long userId, UserListener listener);

        void updateTitle(String title, boolean isFollow);

        /**
         * Checks a musical privacy value given as an int.
         */
        boolean checkPermission(int musicalPrivacy);

        void showMusical(Musical musical);

        /**
         * updateMusical appears on both interfaces, so each side can be told of a changed musical.
         */
        void updateMusical(Musical musical);

        void pauseVideo();

        void playVideo();

        void stopVideo();

        boolean isPlaying();

        boolean isMuted();

        Musical getMusical();

        String getMusicalCaption();

        float getVideoRatio();

        void dismissProgress();
    }

    interface MusicalPresenter extends MvpView<MusicalView> {

        void refreshMusical(Musical musical);

        void updateMusical(Musical musical);

        void onFollowClicked(User user);

        void onFollowStateChanged(User user);

        /**
         * Receives the failure together with the user whose follow change failed.
         */
        void onFollowFailed(Throwable throwable, User user);

        void addSubscription(Subscription subscription);

        void setLoading(boolean loading);

        void showLoadingView();

        void hideLoadingView();

        void setLoadingProgress(int progress);

        void showDuetPermissionDialog(String nickName);

        Context getMyContext();
    }

    interface UserListener {
        void onUserClick(User user);
    }

}
