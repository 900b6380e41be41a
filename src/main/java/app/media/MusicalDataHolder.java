/*
 * Plain mutable MusicalData in which each getter returns what its setter last stored. Values are
 * assigned as given, with no checks, so nulls and any numbers pass through unchanged.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

public class MusicalDataHolder implements MusicalData {

    /**
     * Before any setter is called, fields hold Java defaults: null for objects, 0 for volume and
     * times, and false for trimmed.
     */
    private Musical musical;
    private Track track;
    private String title;
    private String coverUrl;
    private float volume;
    private int startTime;
    /**
     * Nothing here keeps endTime after startTime or keeps either value non-negative; callers that
     * need that order must check it themselves.
     */
    private int endTime;
    private boolean trimmed;

    @Override
    public Musical getMusical() {
        return musical;
    }

    @Override
    public Track getTrack() {
        return track;
    }

    @Override
    public void setMusical(Musical musical) {
        this.musical = musical;
    }

    @Override
    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public int getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean isTrimmed() {
        return trimmed;
    }

    @Override
    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

}
