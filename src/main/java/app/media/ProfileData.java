/*
 * Holds a user's musical page and latest live-or-channel record with no setters. The no-argument
 * constructor leaves both null, and ProfileLoader returns that empty form when loading fails.
 */
package app.media;

import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.musically.muscenter.api.data.MusicalPage;

public class ProfileData {

    private MusicalPage musicalPage;
    private LatestLiveOrChannelDTO latestLiveOrChannel;

    public ProfileData() {
    }

    public ProfileData(LatestLiveOrChannelDTO dto, MusicalPage musicalPage) {
        this.musicalPage = musicalPage;
        latestLiveOrChannel = dto;
    }

    public MusicalPage getMusicalPage() {
        return musicalPage;
    }

    public LatestLiveOrChannelDTO getLatestLiveOrChannel() {
        return latestLiveOrChannel;
    }

}
