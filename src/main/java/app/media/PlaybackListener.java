/*
 * Callbacks for a musical update, save progress and finish, text messages and pausing.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;

public interface PlaybackListener {
    void onMusicalUpdated(Musical musical);

    void onSaveProgress(int message, int progress, boolean finished);

    void onSaveFinished();

    void onMessage(String message);

    void onPaused();
}
