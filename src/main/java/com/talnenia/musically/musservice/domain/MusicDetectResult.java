/*
 * Holds the outcome of a music detection request, namely a result code, the matched track's
 * metadata and an expiry value, which fromDTO copies from a MusicDetectResultDTO. A converted
 * Track and a TrackLicense are kept alongside but are filled only through their setters.
 */
package com.talnenia.musically.musservice.domain;

import java.io.Serializable;

import net.torberen.mus.dto.MusicDetectResultDTO;
import net.torberen.mus.dto.TrackDTO;

public class MusicDetectResult implements Serializable {
    /**
     * These are the result codes. setResult accepts any int unchecked, so a DTO code outside these
     * three is stored unchanged.
     */
    public static final int RESULT_USABLE = 1;
    public static final int RESULT_UNUSABLE = 2;
    public static final int RESULT_FAILED = 3;
    private int result;
    private TrackDTO track;// track meta data
    /**
     * Boxed, so it stays null until it is set.
     */
    private Long expiredAt;
    private Track convertTrack;
    private TrackLicense mTrackLicense;

    public MusicDetectResult() {

    }

    public MusicDetectResult(int result) {
        this.result = result;
    }

    public static MusicDetectResult fromDTO(MusicDetectResultDTO dto) {
        // Starts as RESULT_FAILED, so a null DTO yields a failed result with no track and a null
        // expiry.
        MusicDetectResult result = new MusicDetectResult(RESULT_FAILED);
        if (dto != null) {
            result.setResult(dto.getResult());
            result.setTrackDTO(dto.getTrack());
            result.setExpiredAt(dto.getExpiredAt());
        }
        return result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public TrackDTO getTrack() {
        return track;
    }

    public void setTrackDTO(TrackDTO track) {
        this.track = track;
    }

    public Long getExpiredAt() {
        return expiredAt;
    }
    
    public void setExpiredAt(Long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setConvertTrack(Track convertTrack) {
        this.convertTrack = convertTrack;
    }

    /**
     * Returns the track set through setConvertTrack if any; otherwise builds a new Track from the
     * track DTO on every call, so each caller gets a distinct object. Null when neither exists.
     */
    public Track getConvertTrack() {
        if (convertTrack != null) {
            return convertTrack;
        }
        return getTrack() == null ? null : Track.fromTrackDto(getTrack());
    }

    public TrackLicense getTrackLicense() {
        return mTrackLicense;
    }

    public void setTrackLicense(TrackLicense trackLicense) {
        this.mTrackLicense = trackLicense;
    }
}
