/*
 * Does nothing for every callback of three interfaces and answers every ExportParams query with
 * null, zero or false. One onSaveProgress and one onSaveFinished serve both PlaybackListener and
 * TrackListener, since their signatures match. Passed to LocalMusicSaver.setParams, it leaves a
 * null path and title and zero mode, volume and quality.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

public class NoOpMusicListener implements PlaybackListener, ExportParams, TrackListener {

    @Override
    public void onPaused() {

    }

    @Override
    public void onSaveProgress(int message, int progress, boolean finished) {

    }

    @Override
    public void onSaveFinished() {

    }

    @Override
    public void onTrackSaved(Musical musical, Track track) {

    }

    @Override
    public void onMusicalUpdated(Musical musical) {

    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public float getVolume() {
        return 0;
    }

    @Override
    public int getQuality() {
        return 0;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onMessage(String message) {

    }
}
