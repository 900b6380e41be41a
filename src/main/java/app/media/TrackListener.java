/*
 * Results from LocalMusicSaver: stage progress, a saved musical with its track, or an ending
 * without a save.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

public interface TrackListener {
    void onTrackSaved(Musical musical, Track track);

    void onSaveProgress(int message, int progress, boolean finished);

    void onSaveFinished();
}
