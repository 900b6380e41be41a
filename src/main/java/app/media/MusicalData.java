/*
 * Read-write property set for one musical being prepared: its musical and track, title, cover URL,
 * volume, start and end times and a trimmed flag, with no value ranges set here.
 */
package app.media;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

public interface MusicalData {

    Musical getMusical();

    Track getTrack();

    void setMusical(Musical musical);

    void setTrack(Track track);

    String getTitle();

    void setTitle(String title);

    String getCoverUrl();

    void setCoverUrl(String coverUrl);

    float getVolume();

    void setVolume(float volume);

    int getStartTime();

    void setStartTime(int startTime);

    int getEndTime();

    void setEndTime(int endTime);

    boolean isTrimmed();

    void setTrimmed(boolean trimmed);

}
