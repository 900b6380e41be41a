/*
 * Lists what a live player screen offers its presenter: playback control, player state queries,
 * toasts by resource id, live display and the closing summary.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.Live;

public interface LivePlayerView extends Validatable {
    void stopPlayback();

    void showAnchorInfo();

    void pausePlayer();

    boolean isPlaying();

    boolean isLoading();

    void refreshPlayer();

    void onLiveClosed(long liveId, long viewerCount, long likeCount, long coinCount);

    void playLive(Live live);

    void showToast(int resId);

    void showLive(Live live);
}
